/*
 * Shows the safety help center layout, inflating and injecting it only on the first onCreateView
 * and returning the same root view afterwards. As the XListView listener, onRefresh marks a
 * refresh as pending and onLoadMore closes the dialog managed by DialogHelper.
 */
package com.cynetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynetia.R;
import com.cynetia.base.BaseFragment;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.DialogHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SafetyHelpCenterFragment extends BaseFragment implements
		XListView.OnXListViewListener {

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;

	private View rootView;
	private boolean isLoading = false;
	private boolean isRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.safety_help_center_fragment,
					null);
			x.view().inject(this, rootView);
			initView();
			initData();
			addClick();
		}

		// A reused root view may still be attached to the container of an earlier view. It is
		// removed from there first, because a view can have only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void addClick() {

	}

	private void initData() {

	}

	private void initView() {

	}

	@Override
	public void onRefresh() {
		isRefresh = true;
	}

	@Override
	public void onLoadMore() {
		DialogHelper.dismissDialog();
	}

	private void stopLoading() {
		DialogHelper.dismissDialog();
	}

}
