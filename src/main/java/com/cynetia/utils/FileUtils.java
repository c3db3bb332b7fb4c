/*
 * Small file-system helpers: one makes sure an app cache subdirectory exists, and the others list
 * a directory's regular files and its visible first-level subdirectories.
 */
package com.cynetia.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/**
	 * 获取缓存目录
	 * 缓存目录为/data/data/{package}/cache/{appCacheDirName}/
	 * @param context
	 * @param appCacheDirName  上一级目录名
	 * @return
	 */
	public static String getCacheDirectory(Context context, String appCacheDirName) {
		File appCacheDir = context.getCacheDir();
		// For appCacheDirName "img", this gives "<cacheDir>/img/" with a trailing slash; the path
		// is returned even if mkdirs fails.
		String directory = appCacheDir.getAbsolutePath() + "/" + appCacheDirName + "/";
		File cacheDir =  new File(directory);
		// 若不存在，则创建
		if(!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		return directory;
	}
	
	/**
	 * 搜集指定目录下的文件
	 * @param directory
	 * @return
	 */
	public static List<File> collectFiles(String directory) {
		List<File> files = new ArrayList<File>();
		SecurityManager securityManager = new SecurityManager();
		
		File dir = new File(directory);
		securityManager.checkRead(directory);
		// directory must name an existing directory, because the listFiles result is iterated
		// directly. Only regular files directly inside it end up in the returned list.
		for(File f : dir.listFiles()) {
			if(f.isFile()) {
				files.add(f);
			} else {
				listSubDirectories(f.getAbsolutePath());
			}
		}

		return files;
	}
	
	/**
	 * 列出指定目录的一级子目录，目录名不以"."开头
	 * @param directory
	 * @return
	 */
	public static List<String> listSubDirectories(String directory) {
		List<String> subDirs = new ArrayList<String>();
		SecurityManager securityManager = new SecurityManager();

		File dir = new File(directory);
		securityManager.checkRead(directory);
		
		// A path that is not a directory yields an empty list. For entries "a/", ".git/" and
		// "b.txt", only the absolute path of "a" is returned.
		if(dir.isDirectory()) {
			File[] files = dir.listFiles();
			for(File f : files) {
				if(!f.isDirectory()) {
					continue;
				} else {
					if(f.getName().startsWith(".")) {
						continue;
					} else {
						subDirs.add(f.getAbsolutePath());
					}
				}
			}
		}
		
		return subDirs;
	}
}
