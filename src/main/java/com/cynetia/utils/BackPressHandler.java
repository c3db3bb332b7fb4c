/*
 * Turns two back presses within two seconds into an app exit. The first press shows a toast and
 * schedules a reset; a second press before the reset calls exitApp on the application.
 */
package com.cynetia.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cynetia.R;
import com.cynetia.base.BaseAplication;

/**
 * 监听回退按钮
 */
public class BackPressHandler
{
    private final Activity activity;
    private BaseAplication app;

    private Handler handler;
    private Toast toast;

    /**
     * True only during the two-second window after a first back press.
     */
    private boolean backPressed;

    /**
     * Ends the window: the next back press counts as a first press again.
     */
    private Runnable exitRunnable = new Runnable()
    {
        public void run()
        {
            backPressed = false;
            if ( toast != null )
            {
                toast.cancel();
            }
        }
    };

    public BackPressHandler(Activity activity, BaseAplication app)
    {
        this.activity = activity;
        // Bound to the main looper, so the reset runs on the UI thread, where the toast lives.
        this.handler = new Handler(Looper.getMainLooper());
        this.app = app;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event)
    {
        // Other keys return false, so the activity handles them itself.
        if ((keyCode != KeyEvent.KEYCODE_BACK)) {
            return false;
        }

        if (backPressed) {
            // Removes the pending reset so that it cannot run after the exit has started.
            handler.removeCallbacks(exitRunnable);

            if (toast != null) {
                toast.cancel();
            }
            app.exitApp();
        } else {
            backPressed = true;
            // One toast is created lazily and then reused for every later first press.
            if (toast == null) {
                toast = Toast.makeText(activity,
                        R.string.back_exit_tips,
                        Toast.LENGTH_SHORT);
            }

            toast.show();

            // Opens the two-second window; a press after 2000 ms starts over.
            handler.postDelayed(exitRunnable, 2000);
        }
        return true;
    }

}
