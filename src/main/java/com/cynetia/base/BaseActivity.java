/*
 * Base for the app's activities: each instance registers with BaseAplication on create, is marked
 * current on resume and is unregistered on destroy, so the application can track open screens.
 * adjustTitleHeight lowers a title bar before KitKat. setStatusBarTint makes the status bar
 * translucent on KitKat and above and colours it through SystemBarTintManager.
 */
package com.cynetia.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cynetia.R;
import com.cynetia.utils.StringUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Activity基类: 登记到BaseAplication, 状态栏着色, 调整标题栏高度
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseAplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseAplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate; a subclass that overrides onDestroy must call super
        // or it stays registered.
        BaseAplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 调整标题栏高度: 低于4.4(无沉浸式状态栏)时使用较低的标题高度
     */
    public void adjustTitleHeight(LinearLayout titleLayout) {
        // Before KitKat the status bar can't be translucent, so the title takes
        // R.dimen.low_title_height; from KitKat on, the height from the layout file is kept.
        if (!StringUtils.isBlank(titleLayout) && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.low_title_height);
            titleLayout.setLayoutParams(params);
        }
    }

    /**
     * 状态栏着色
     */
    public void setStatusBarTint(int resId) {
        // Translucency needs API 19; below it only the tint manager runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(resId);
    }

    @TargetApi(19)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears just FLAG_TRANSLUCENT_STATUS and leaves the other window flags as
            // they are.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
