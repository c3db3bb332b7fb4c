/*
 * Concatenates files byte for byte into one output file, in the order the array gives them,
 * through NIO channels and a buffer of about BUFFER_SIZE bytes.
 */
package com.cynetia.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;

public class FileMerger {

	public static final int BUFFER_SIZE = 8 * 1024;
	
	public static void mergeFiles(String outFile, String[] files) {
		FileChannel outChannel = null;

		System.out.println("Merge " + Arrays.toString(files) + " into "
				+ outFile);

		try {
			// Creates or truncates outFile, so an empty files array leaves an empty output file.
			outChannel = new FileOutputStream(outFile).getChannel();
			for (String f : files) {
				// 1.定义解码相关的参数
				Charset charset = Charset.forName("utf-8");
				CharsetDecoder decoder = charset.newDecoder();
				CharsetEncoder encorder = charset.newEncoder();
				
				FileChannel fc = new FileInputStream(f).getChannel();
				ByteBuffer bb = ByteBuffer.allocate(BUFFER_SIZE);
				CharBuffer cb = decoder.decode(bb);
				
				// 2.将编码得到的缓冲区作为读写缓冲，把文件内容写入输出文件
				ByteBuffer byteBuffer=encorder.encode(cb);
				// Each read fills byteBuffer; the flip limits the write to the bytes just read,
				// and the clear readies it for the next chunk until read returns -1.
				while(fc.read(byteBuffer) != -1) {
					
					bb.flip();
					byteBuffer.flip();
					outChannel.write(byteBuffer);
					
					bb.clear();
					byteBuffer.clear();
				}

				fc.close();
			}

			System.out.println("Merged!! ");
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// The IOException is rethrown unchecked with the output path in its message; the
			// finally block still closes the output channel and ignores errors on close.
			throw new RuntimeException("Merge into " + outFile + " failed", ioe);
		} finally {
            try {
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException ex) {
            }
		}
	}

}
