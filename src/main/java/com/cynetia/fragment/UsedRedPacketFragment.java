/*
 * Lists the user's used red packets (status 2) from the vouchers endpoint, 10 per request, in an
 * XListView backed by a RedPacketAdapter3. The first onCreateView creates the list, shows the
 * dialog if none is showing and sends the first authenticated request. onDataLoaded then appends
 * rows and builds or updates the adapter, and empty or failed responses show a placeholder image
 * when nothing was loaded before. A refresh resets start to 0 and clears the list once its
 * response arrives, while load-more requests the page at the current start.
 */
package com.cynetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.RedPacketAdapter3;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.MyInvestBean;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UsedRedPacketFragment extends BaseFragment implements
		XListView.OnXListViewListener {

	private View rootView;
	@ViewInject(R.id.product_invest_list)
	XListView listView;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;
	private boolean isLoading = false;
	private boolean isRefresh = false;

	private boolean isFirstLoad = true;
	private List<MyMoneyRedPacketListBean.RowsBean> redPackets;
	private int start = 0;
	private String keyword = "";
	RedPacketAdapter3 adapter;
	private MyMoneyRedPacketListBean.RowsBean redPacket;
	/**
	 * False while the placeholder is shown, so the next page with rows builds a new
	 * RedPacketAdapter3 instead of calling setRedPackets.
	 */
	private boolean adapterIsSet = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.used_red_packet_fragment, null);
			x.view().inject(this, rootView);
			initRedPackets();
			initData();
			addClick();
		}

		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	private void requestRedPackets() {
		RequestParams params = new RequestParams(AppConfig.BASE_URL
				+ "/app/appvou_findVouchers.action");

		params.addBodyParameter("limit", "10");
		// start counts loaded pages and goes up by one per page with rows, so after two such pages
		// the next request sends start=2.
		params.addBodyParameter("start", start + "");
		params.addBodyParameter("status", "2");
		params.addBodyParameter("vouMark", "1");

		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

			@Override
			public void onNoNetwork() {
				// Only the pull indicators and the dialog are stopped; the list keeps what it
				// already had.
				finishLoading();
			}

			@Override
			public void onFinished2() {

			}

			@Override
			public void onProgress(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess2(JSONObject jsonObject) {
				onDataLoaded(jsonObject);
			}

			@Override
			public void onError2(HttpException e) {

				// setupAdapter enables pull refresh and registers this listener. When no rows
				// were loaded before, the placeholder then takes over the list with load-more off,
				// and adapterIsSet false makes the next success rebuild the real adapter.
				finishLoading();
				if (getActivity() != null && StringUtils.isBlank(redPackets)) {
					setupAdapter();
					SimpleImageAdapter noRecord = new SimpleImageAdapter(getActivity(),
							R.drawable.not_record2);
					listView.setAdapter(noRecord);
					listView.setPullLoadEnable(false);
					adapterIsSet = false;
				}
			}
		});

	}

	private void onDataLoaded(JSONObject jsonObject) {
		DialogHelper.dismissDialog();
		if (getActivity() == null) {
			return;
		}
		if (isRefresh) {
			redPackets.clear();
			isRefresh = false;
		}

		// Only a blank Rows value counts as empty here; Total is not checked.
		if (StringUtils.isBlank(jsonObject.optString("Rows"))) {
			ToastUtils.showToast(getActivity().getResources().getString(R.string.not_data));
			finishLoading();
			if (StringUtils.isBlank(redPackets)) {
				// setupAdapter runs first to enable pull refresh and register the listener. The
				// placeholder then replaces its adapter and load-more is turned off, so only pull
				// refresh stays usable.
				setupAdapter();
				SimpleImageAdapter adapter = new SimpleImageAdapter(getActivity(),
						R.drawable.not_record2);
				listView.setAdapter(adapter);
				listView.setPullLoadEnable(false);
				adapterIsSet = false;
			}
			return;
		}

		List<MyMoneyRedPacketListBean.RowsBean> rows = new ArrayList<>();
		Gson gson = new Gson();
		MyMoneyRedPacketListBean redBean = gson.fromJson(jsonObject.toString(),
				MyMoneyRedPacketListBean.class);
		rows = redBean.getRows();
		redPackets.addAll(rows);

		// A new adapter is built on the first load or after the placeholder (adapterIsSet false).
		// Otherwise the existing adapter gets the grown list.
		if (isFirstLoad) {
			isFirstLoad = false;
			setupAdapter();
		} else {
			if (adapterIsSet) {
				adapter.setRedPackets(redPackets);
			} else {
				setupAdapter();
			}
		}
		finishLoading();
		// start advances only after a page with rows, so an empty or failed response leaves the
		// same page to be requested next.
		start++;
	}

	private void addClick() {

	}

	private void initData() {
		// Checks first so a second dialog is not opened while one is already showing.
		if (!DialogHelper.isDialogShowing()) {
			DialogHelper.showProcessDialog();
		}
		requestRedPackets();
	}

	private void initRedPackets() {
		redPackets = new ArrayList<>();
	}

	private void setupAdapter() {
		// adapterIsSet is set to true even when the adapter is not built because the activity is
		// finishing.
		adapterIsSet = true;
		// getActivity() must be non-null here; both callers check it before calling.
		if (!getActivity().isFinishing()) {
			adapter = new RedPacketAdapter3(getActivity(), redPackets);
			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setAdapter(adapter);
			listView.setXListViewListener(this);
		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		start = 0;
		requestRedPackets();
	}

	@Override
	public void onLoadMore() {
		// Closes any open dialog before asking for the next page at the current start.
		DialogHelper.dismissDialog();
		requestRedPackets();
	}

	private void finishLoading() {
		DialogHelper.dismissDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Declares callbacks for selecting or removing a row by position, each passing the row as a
	 * MyInvestBean.Rows item.
	 */
	public interface ItemActionListener {
		void onItemSelected(int position, MyInvestBean.Rows item);

		void onItemRemoved(int position, MyInvestBean.Rows item);
	}

}
