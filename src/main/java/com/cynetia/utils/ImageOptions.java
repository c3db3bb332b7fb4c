/*
 * Builds and caches Universal Image Loader settings: two display option sets and one loader
 * configuration. Each is created on its first request and then reused.
 */
package com.cynetia.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.cynetia.R;

/**
 * 图片参数设置类
 */
public class ImageOptions {

    private static DisplayImageOptions displayOptions = null;
    private static DisplayImageOptions plainDisplayOptions = null;
    private static ImageLoaderConfiguration imageLoaderConfig = null;

    /**
     * 以 background_pic 作为默认图片的显示参数
     */
    public static DisplayImageOptions getDisplayOptions() {
        if(displayOptions != null) {
            return displayOptions;
        } else {
            // Shows background_pic while loading, for empty URIs and on failure, and decodes as
            // RGB_565, which drops alpha. The later EXACTLY scale type replaces IN_SAMPLE_INT.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.background_pic)
                    .showImageForEmptyUri(R.drawable.background_pic)
                    .showImageOnFail(R.drawable.background_pic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设定图片缩放方式
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)//制定图片解码类型
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .resetViewBeforeLoading(false)
                    .build();
        }

        return displayOptions;
    }

    public static DisplayImageOptions getPlainDisplayOptions() {
        if(plainDisplayOptions != null) {
            return plainDisplayOptions;
        } else {
            // Same caching and scaling as getDisplayOptions, but with no placeholder images and
            // ARGB_8888 decoding, which keeps transparency at twice the memory per pixel.
            plainDisplayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设定图片缩放方式
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)//制定图片解码类型
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .resetViewBeforeLoading(false)
                    .build();
        }

        return plainDisplayOptions;
    }

    public static ImageLoaderConfiguration getImageLoaderConfig(Context context) {
        if(imageLoaderConfig != null) {
            return imageLoaderConfig;
        } else {
            // Connection timeout 2000 ms, read timeout 10000 ms. The context of the first call is
            // kept, and later calls return this same configuration.
            imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                    .imageDownloader(new BaseImageDownloader(context, 2000, 10000))
                    .build();
            return imageLoaderConfig;
        }
    }
}
