/*
 * Applies one bundled font from the assets to any number of TextViews. It is a lazily created
 * singleton that loads the Typeface once and reuses it.
 */
package com.cynetia.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import com.cynetia.base.BaseAplication;

public class FontManager {

	// 字体文件
	private Typeface typeface = null;

	private FontManager() {

	}
	
	private static class InstanceHolder {
		private final static FontManager instance = new FontManager();
	}

	public static FontManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 装载字体
	 * 
	 * @param fontPath
	 *            字体文件路径
	 * @return
	 */
	private Typeface loadTypeface(String fontPath) {
		// Double-checked lock, so the asset is loaded only once; after that, the cached face is
		// returned whatever fontPath is passed.
		if (typeface == null) {
			synchronized (this) {
				if (typeface == null) {
					typeface = Typeface
							.createFromAsset(BaseAplication.getInstance().getAssets(), fontPath);
				}
			}
		}
		return typeface;
	}

	/**
	 * 应用字体 fonts/AvenirLTStd-Light.ttf
	 * 
	 * @param textView
	 */
	public void applyFont(TextView... textView) {
		String fontPath = "fonts/AvenirLTStd-Light.ttf";
		for (int i = 0; i < textView.length; i++) {
			// Null views in the varargs are skipped instead of failing.
			if (textView[i] != null) {
				textView[i].setTypeface(loadTypeface(fontPath));
			}
		}
	}

}
