/*
 * Sets up the assets help center screen: onCreateView inflates its layout and injects views once,
 * then returns that same root view on every later call. It takes the XListView listener role, but
 * here its refresh and load-more callbacks only set a flag or dismiss the shared progress dialog,
 * and no data is requested.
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

public class AssetsHelpCenterFragment extends BaseFragment implements XListView.OnXListViewListener {
	/*************************************************************
	 ((((((((((((((((((((((((((((Mutable Fields)))))) )))))))))))))))))))))))))))))))))))))))))))))))))
	 *************************************************************/
    private View rootView;
    private boolean isLoaded = false;
    private boolean isRefreshing = false;

	/*************************************************************
	 ((((((((((((((((((((((((((((View Fields))))) )))))))))))))))))))))))))))))))))))))))))))))))))))))
	 *************************************************************/
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeTitleLayout;

	/*************************************************************
	 ((((((((((((((((((((((((((((Override Methods / Implements))) )))))))))))))))))))))))))))))))))))))))))
	 *************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The view is built only once; later calls detach rootView from its previous parent before
	 * returning it, since a view can have just one parent.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.assets_help_center_fragment, null);
			x.view().inject(this, rootView);
            initData();
            setupViews();
            addClick();
		}
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
	}

	private void addClick() {
	}

	private void setupViews() {

    }

    private void initData() {

    }

    /**
     * Only records that a refresh started; no request is sent from here.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
    }

    /**
     * Closes the shared progress dialog held by DialogHelper.
     */
    @Override
    public void onLoadMore() {
        DialogHelper.dismissDialog();
    }


    private void refreshData() {
        DialogHelper.dismissDialog();
    }
}
