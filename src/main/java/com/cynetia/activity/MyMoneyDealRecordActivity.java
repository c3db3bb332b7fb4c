/*
 * Shows the user's trading records page by page in an XListView. onCreate shows a progress dialog
 * and requests page 1. Each non-empty reply appends its rows and advances page. Pull-to-refresh
 * resets page to 1 and sets refreshing, so the next reply clears the list first; load-more simply
 * requests the current page. The adapter and list listener are created by setupList on the first
 * reply that needs them, and later replies only update the adapter.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.DealRecordAdapter;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyMoneyDealRecordBean;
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

public class MyMoneyDealRecordActivity extends SwipeBackActivity implements
		XListView.OnXListViewListener {

	@ViewInject(R.id.product_invest_list_record)
	XListView recordList;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout titleLayout;

	DealRecordAdapter adapter;

	@ViewInject(R.id.tv_home_page_left_option)
	private TextView leftOptionText;
	@ViewInject(R.id.tv_home_page_ceter_option)
	private TextView centerOptionText;
	@ViewInject(R.id.tv_home_page_right_option)
	private TextView rightOptionText;
	private boolean loadingMore = false;
	private boolean refreshing = false;
	/**
	 * Stays true until setupList has built the adapter, which updateRows needs before it can be
	 * called.
	 */
	private boolean firstLoad = true;
	/**
	 * Sent as start. It begins at 1 and grows by one per non-empty reply, so after pages 1 and 2
	 * arrive the next load-more asks for start=3.
	 */
	private int page = 1;
	private List<MyMoneyDealRecordBean.Rows> rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_deal_records_activity);
		x.view().inject(this);
		initData();
		initTitleBar();
		addClick();
		DialogHelper.showProcessDialog();
		loadRecords();
	}
	
	private void loadRecords(){
		RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/apptrad_findTradingRecord.action");
		params.addBodyParameter("limit", "10");
		params.addBodyParameter("start", page + "");
		params.addBodyParameter("type", "-1");
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			
			@Override
			public void onSuccess2(JSONObject resultJsonObject) {
				handleRecords(resultJsonObject);
			}
			
			@Override
			public void onProgress(long total, long current, boolean isDownloading) {
				
			}
			
			@Override
			public void onNoNetwork() {
				stopRefreshing();
			}
			
			@Override
			public void onFinished2() {
			}
			
			@Override
			public void onError2(HttpException ex) {
				stopRefreshing();
			}
		});
	}

	private void handleRecords(JSONObject resultJsonObject) {
		DialogHelper.dismissDialog();
		// When isEmpty2 reports the Rows text empty (optString gives "" for a missing key), the
		// reply counts as no data.
		if (StringUtils.isEmpty2(resultJsonObject.optString("Rows"))) {
			ToastUtils.showToast(getResources().getString(R.string.not_data));
			stopRefreshing();
			// Only when nothing has been loaded at all does the list get built empty, with the
			// not_record background, so pull-to-refresh still works on an empty screen.
			if (StringUtils.isBlank(rows)) {
				recordList.setPadding(0, 0, 0, 0);
				recordList.setBackgroundResource(R.drawable.not_record);
				setupList();
				firstLoad = false;
				recordList.setPadding(0, 0, 0, 0);
				recordList.setBackgroundResource(R.drawable.not_record);
			}
		}else {
			new ArrayList<MyMoneyDealRecordBean.Rows>();
			List<MyMoneyDealRecordBean.Rows> rowsBeans = new Gson().fromJson(resultJsonObject.toString(), MyMoneyDealRecordBean.class).Rows;
			// A refresh clears the old rows before appending, so refreshed page 1 replaces the
			// list instead of duplicating it.
			if (refreshing) {
				this.rows.clear();
				refreshing = false;
			}
			this.rows.addAll(rowsBeans);
			if (firstLoad) {
				firstLoad = false;
				setupList();
			}else {
				adapter.updateRows(rows);
				stopRefreshing();
			}
			// page advances only after a non-empty reply, so an empty page is requested again on
			// the next load-more.
			page++;
			recordList.setPadding(0, 0, 0, 0);
			recordList.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}
	
	private void addClick() {
		rightOptionText.setOnClickListener(clickListener);
		leftOptionText.setOnClickListener(clickListener);
	}
	
	private void initTitleBar() {
		leftOptionText.setBackgroundResource(R.drawable.left_arrows);
		centerOptionText.setText("资金记录");
	}


	private void initData() {
		rows = new ArrayList<MyMoneyDealRecordBean.Rows>();
		BaseAplication.getInstance().setCurrentActivity(this);
	}

	private void setupList() {
		adapter = new DealRecordAdapter(this, rows);
		recordList.setPullLoadEnable(true);
		recordList.setAdapter(adapter);
		recordList.setPullRefreshEnable(true);
		recordList.setXListViewListener(this);
		adjustTitleHeight(titleLayout);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		// Refresh starts again from page 1; handleRecords clears the old rows once the reply
		// arrives.
		page =1;
		loadRecords();
	}

	@Override
	public void onLoadMore() {
		loadingMore = true;
		loadRecords();
	}
	
	/**
	 * Both indicators are stopped because the same request path serves refresh and load-more.
	 */
	private void stopRefreshing() {
		recordList.stopRefresh();
		recordList.stopLoadMore();
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (StringUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			case R.id.tv_home_page_right_option:
				Intent intent = new Intent();
				intent.setClass(MyMoneyDealRecordActivity.this, MoreMessageNotice.class);
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		StringUtils.setRippleBackground(rightOptionText);
	}
}
