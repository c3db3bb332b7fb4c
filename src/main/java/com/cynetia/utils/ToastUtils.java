/*
 * Shows short toasts through a single static Toast, only when an application context exists. The
 * Toast is built with the current activity on first use and given new text afterwards.
 */
package com.cynetia.utils;

import android.widget.Toast;

import com.cynetia.base.BaseAplication;

public class ToastUtils {
	
	private static Toast toast = null;

	public static void showToast(String content) {
		if (!StringUtils.isEmpty3(BaseAplication.getInstance().getApplicationContext())) {
			// 代表第一次显示吐司
			if (toast == null) {
				toast = Toast.makeText(BaseAplication.getInstance().getCurrentActivity(), content, Toast.LENGTH_SHORT);
			} else {
				toast.setText(content);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			toast.show();
		}
	}
}
