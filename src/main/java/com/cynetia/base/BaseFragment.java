package com.cynetia.base;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment{

	/**
	 * Overrides onResume() only to delegate to the superclass, adding nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}


}
