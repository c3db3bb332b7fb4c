/*
 * Decodes an image file at a power-of-two sample size, measuring it first with a bounds-only pass
 * so the full-size pixels are never loaded.
 */
package com.cynetia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具：从文件路径读取图片（大图按 2 的幂缩小读取）
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 1024;

    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles while the shorter side is still at least 1024 after one more halving. For
        // 4000x3000: 3000/2 = 1500 raises the size to 2, then 3000/4 = 750 stops, so the image
        // decodes at about 2000x1500.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
