/*
 * Crops the image named by the "path" extra to its centred square and scales it down to at most
 * 480 pixels a side, then shows it. On confirm it writes the crop as a JPEG into the cache
 * directory and returns that file's path as the "path" result extra with RESULT_OK. Cancel
 * finishes without setting a result, and a failed decode shows a message and finishes at once.
 */
package com.cynetia.customview.lockview.upLoadUserImage.com.byl.clipheadphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetia.R;
import com.cynetia.utils.BitmapUtil;
import com.cynetia.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：读取 extra "path" 的图片，取中间的正方形，保存后以 extra "path" 返回裁剪后的文件
 */
public class ClipActivity extends Activity {

    /**
     * Largest side, in pixels, of the saved image; smaller crops keep their own size.
     */
    private static final int CLIP_SIZE = 480;

    private Bitmap clipBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_image_activity);
        Bitmap source = BitmapUtil.decodeFile(getIntent().getStringExtra("path"));
        if (source == null) {
            ToastUtils.showToast("图片读取失败");
            finish();
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        // Worked example: a 1024x768 source gives side 768, and the square starts at x =
        // (1024-768)/2 = 128, y = 0.
        clipBitmap = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // With the example above, 768 > 480, so the crop is scaled to 480x480 with filtering.
        if (side > CLIP_SIZE) {
            clipBitmap = Bitmap.createScaledBitmap(clipBitmap, CLIP_SIZE, CLIP_SIZE, true);
        }
        ((ImageView) findViewById(R.id.iv_clip_image)).setImageBitmap(clipBitmap);
        findViewById(R.id.tv_clip_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_clip_confirm).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_clip_cancel:
                    finish();
                    break;
                case R.id.tv_clip_confirm:
                    saveClipImage();
                    break;
            }
        }
    };

    private void saveClipImage() {
        // Fixed name in the cache directory, so each confirm overwrites the previous crop.
        File file = new File(getCacheDir(), "clip_head_photo.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            ToastUtils.showToast("图片保存失败");
            return;
        } finally {
            // out stays null when the file could not be opened; the close runs after both a
            // successful write and the early return.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening and writing did not throw.
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
