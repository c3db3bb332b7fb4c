/*
 * Lists investment records in pages of 15 from appfina_findFinanceUser.action, sending only start
 * and limit. onCreate creates the record list, sets the title and back arrow, shows a progress
 * dialog and requests the first page. handleResponse parses each non-empty reply with Gson,
 * appends its rows, builds the adapter on the first page and advances pageIndex. Refresh resets
 * pageIndex to 0 and flags refreshing, so the next non-empty reply replaces the list. Load-more
 * requests the following page. Failures and empty replies only stop the list indicators, and an
 * empty reply also shows a no-data toast.
 */
package com.cynetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ProductInvestRecordAdapter;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.ProductListMarkInvestRecordBean;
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

public class ProductListMarkInvestRecordActivity extends SwipeBackActivity implements XListView.OnXListViewListener {
	@ViewInject(R.id.tv_title_arrows)
	TextView titleArrowView;
	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.product_invest_list)
	XListView investListView;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeLayout;

	private boolean loadingMore = false;
	private boolean refreshing = false;
	/**
	 * Stays true until the first non-empty page; it decides whether handleResponse creates the
	 * adapter or updates it.
	 */
	private boolean firstLoad = true;
	/**
	 * Holds all rows loaded since the last refresh. It is shared with the adapter, which later
	 * receives it again through setData.
	 */
	private List<ProductListMarkInvestRecordBean.Rows> records;

	/**
	 * Counts non-empty pages since the last refresh and is sent as start. After three pages it is
	 * 3.
	 */
	private int pageIndex = 0;

	ProductInvestRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_invest_record);
		x.view().inject(this);
		// The list must exist before the first reply arrives, because handleResponse appends to it
		// without a null check.
		initData();
		initTitle();
		addClick();
		DialogHelper.showProcessDialog();
		requestRecords();
	}

	/**
	 * 投资记录
	 */
	private void requestRecords() {

		RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
		params.addBodyParameter("start", "" + pageIndex);
		// The page size is fixed at 15 rows per request.
		params.addBodyParameter("limit", "15");
		// Only onSuccess2 changes data. Errors and no-network just end the pull indicators.
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onProgress(long count, long current, boolean isDownloading) {
			}

			@Override
			public void onSuccess2(JSONObject object) {
				ProductListMarkInvestRecordActivity.this.handleResponse(object);
			}

			@Override
			public void onError2(HttpException arg0) {
				ProductListMarkInvestRecordActivity.this.stopLoading();
			}

			@Override
			public void onNoNetwork() {
				ProductListMarkInvestRecordActivity.this.stopLoading();
			}

			@Override
			public void onFinished2() {
			}
		});
	}

	private void handleResponse(JSONObject object) {
		DialogHelper.dismissDialog();
		String responseInfo = object.toString();
		String Rows = object.optString("Rows");

		// An empty Rows leaves records and pageIndex unchanged. A pending refresh therefore stays
		// flagged until a non-empty reply arrives.
		if (StringUtils.isEmpty2(Rows)) {
			ToastUtils.showToast(getResources().getString(R.string.not_data));
			stopLoading();
		} else {
			List<ProductListMarkInvestRecordBean.Rows> list = new ArrayList<ProductListMarkInvestRecordBean.Rows>();
			ProductListMarkInvestRecordBean responseBean = new Gson().fromJson(responseInfo, ProductListMarkInvestRecordBean.class);
			list = responseBean.Rows;
			// Old rows are dropped only when replacement rows are in hand.
			if (refreshing) {
				records.clear();
				refreshing = false;
			}
			records.addAll(list);
			// The first non-empty page builds the adapter around records; later pages pass the
			// same list to setData.
			if (firstLoad) {
				firstLoad = false;
				setupListView();
			} else {
				adapter.setData(records);
				stopLoading();
			}
			// Advanced only for non-empty pages, so an empty page is asked for again on the next
			// load-more.
			pageIndex++;
		}
	}

	private void addClick() {
		titleArrowView.setOnClickListener(clickListener);
	}

	private void initTitle() {
		titleView.setText(getResources().getString(R.string.invest_record));
	}

	private void initData() {
		records = new ArrayList<ProductListMarkInvestRecordBean.Rows>();
	}

	private void setupListView() {
		adapter = new ProductInvestRecordAdapter(this, records);
		investListView.setPullLoadEnable(true);
		investListView.setAdapter(adapter);
		investListView.setPullRefreshEnable(true);
		// Refresh and load-more callbacks reach this activity only after the first non-empty
		// reply, because the listener is attached only here.
		investListView.setXListViewListener(this);
		adjustTitleHeight(noticeLayout);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		// Resetting to page 0 together with refreshing makes the next reply replace the list.
		pageIndex = 0;
		requestRecords();
	}

	@Override
	public void onLoadMore() {
		// Requests the page at the current pageIndex; refreshing stays false, so its rows are
		// appended.
		loadingMore = true;
		requestRecords();
	}

	private void stopLoading() {
		investListView.stopRefresh();
		investListView.stopLoadMore();
	}

	/**
	 * Only the title arrow uses this listener, so any accepted tap closes the screen.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops the tap when StringUtils.isFastClick reports a rapid repeat.
			if (StringUtils.isFastClick()) {
				return;
			}
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

}
