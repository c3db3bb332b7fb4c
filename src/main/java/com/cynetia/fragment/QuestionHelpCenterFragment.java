/*
 * Inflates the help center layout once and returns the same view on later calls, first detaching
 * it from any earlier parent. Pull to refresh only sets the refreshing flag, and load more only
 * dismisses the progress dialog.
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

/**
 * Title:Question help center Fragment
 */
public class QuestionHelpCenterFragment extends BaseFragment implements XListView.OnXListViewListener {

	private View rootView;
	private boolean loaded = false;
	private boolean refreshing = false;

	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.question_help_center_fragment, null);
			x.view().inject(this, rootView);
			initData();
			initViews();
			addClick();
		}
		// 缓存的rootView需要判断是否已经被加过parent
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view that still has a parent cannot be added to another, so the cached view is removed
		// from its old parent first.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void addClick() {
	}

	private void initViews() {

	}

	private void initData() {

	}

	@Override
	public void onRefresh() {
		refreshing = true;
	}

	/**
	 * 清除加载进度
	 */
	private void dismissLoading() {
		DialogHelper.dismissDialog();
	}

	@Override
	public void onLoadMore() {
		dismissLoading();
	}
}
