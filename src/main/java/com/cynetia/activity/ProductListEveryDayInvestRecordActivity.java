/*
 * Shows a paged list of investment records for the product whose id is taken from the first row of
 * AppDataStore's every-day detail, fetching 15 rows per request from
 * appfina_findFinanceUser.action. onCreate builds the views, shows a progress dialog and calls
 * requestRecords. Each successful reply goes through handleResponse, which appends rows to
 * recordList, builds the adapter on the first non-empty page and advances pageIndex.
 * Pull-to-refresh resets pageIndex to 0 and sets refreshing, so the next non-empty reply replaces
 * the list instead of extending it. Errors and no-network only stop the list's refresh and
 * load-more indicators.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ProductInvestRecordAdapter2;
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

/**
 * 投资记录（天天赚）
 *
 */
public class ProductListEveryDayInvestRecordActivity extends SwipeBackActivity implements
		XListView.OnXListViewListener{
	@ViewInject(R.id.tv_home_page_left_option)
	TextView leftOptionView;
	@ViewInject(R.id.tv_home_page_ceter_option)
	TextView centerTitleView;
	@ViewInject(R.id.tv_home_page_right_option)
	TextView rightOptionView;
	@ViewInject(R.id.product_invest_list)
	XListView investListView;
	@ViewInject(R.id.ll_root_my_money_indent_activity)
	RelativeLayout rootLayout;
	@ViewInject(R.id.ll_more_message_notice_title)
	LinearLayout noticeLayout;

	private boolean loadingMore = false;
	private boolean refreshing = false;
	/**
	 * Stays true until the first non-empty page arrives; handleResponse uses it to choose between
	 * creating the adapter and updating it.
	 */
	private boolean firstLoad = true;
	/**
	 * Holds every row fetched since the last refresh. It is created in initViews and handed to the
	 * adapter, which is then updated with the same list.
	 */
	private List<ProductListMarkInvestRecordBean.Rows> recordList;
	/**
	 * Sent as the start parameter. It counts non-empty pages received since the last refresh, so
	 * it is 2 after two pages, not 30.
	 */
	private int pageIndex = 0;
	ProductInvestRecordAdapter2 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_invest_record);
		x.view().inject(this);
		// initViews must run before requestRecords, because handleResponse appends to the
		// recordList it creates.
		initViews();
		initExtras();
		addClick();
		DialogHelper.showProcessDialog();
		requestRecords();
	}

	/**
	 * 投资记录
	 */
	private void requestRecords() {

		// The shared store must already hold the every-day detail with at least one row before
		// this screen opens, or this lookup has nothing to read.
		String id= com.cynetia.data.AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;//天天赚id
		RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
		params.addBodyParameter("id",id);
		params.addBodyParameter("start", "" + pageIndex);
		// The page size is fixed at 15 rows per request.
		params.addBodyParameter("limit", "15");
		// Only onSuccess2 changes data. The error and no-network paths just end the list's loading
		// indicators.
		ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
			@Override
			public void onProgress(long count, long current, boolean isDownloading) {
			}

			@Override
			public void onSuccess2(JSONObject object) {
				ProductListEveryDayInvestRecordActivity.this.handleResponse(object);
			}

			@Override
			public void onError2(HttpException arg0) {
				ProductListEveryDayInvestRecordActivity.this.stopLoading();
			}

			@Override
			public void onNoNetwork() {
				ProductListEveryDayInvestRecordActivity.this.stopLoading();
			}

			@Override
			public void onFinished2() {
			}
		});
	}

	private void handleResponse(JSONObject object) {
		DialogHelper.dismissDialog();
		String responseInfo = object.toString();
		// Rows is read as a string only to test for emptiness; the whole object is parsed with
		// Gson in the other branch.
		String Rows = object.optString("Rows");
		if (StringUtils.isEmpty2(Rows)) {
			ToastUtils.showToast(getResources().getString(R.string.not_data));
			// The empty-record background and an empty adapter appear only while nothing has been
			// loaded, so an empty later page keeps the rows already shown. firstLoad stays true
			// here.
			if (StringUtils.isBlank(recordList)) {
				rootLayout.setPadding(0,0,0,0);
				rootLayout.setBackgroundResource(R.drawable.not_record);
				setupListView();
			}
			stopLoading();
		} else {
			List<ProductListMarkInvestRecordBean.Rows> list = new ArrayList<ProductListMarkInvestRecordBean.Rows>();
			ProductListMarkInvestRecordBean responseBean = new Gson().fromJson(responseInfo, ProductListMarkInvestRecordBean.class);
			list = responseBean.Rows;
			// Old rows are cleared only once new rows arrive. An empty refresh reply leaves
			// refreshing set and the old rows in place.
			if (refreshing) {
				recordList.clear();
				refreshing = false;
			}
			recordList.addAll(list);
			// The first page builds the adapter around recordList; later pages pass the same list
			// to setRows.
			if (firstLoad) {
				firstLoad = false;
				setupListView();
				stopLoading();
			} else {
				adapter.setRows(recordList);
				stopLoading();
			}
			// Advanced only for non-empty pages, so after an empty page the next load-more sends
			// the same start again.
			pageIndex++;
			// Removes the padding and the empty-record background that the empty branch may have
			// set earlier.
			rootLayout.setPadding(0,0,0,0);
			rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}

	private void addClick() {
		leftOptionView.setOnClickListener(clickListener);
		rightOptionView.setOnClickListener(clickListener);
	}

	private void initExtras() {
	}

	private void initViews() {
		centerTitleView.setText("\u6295\u8d44\u8bb0\u5f55");
		leftOptionView.setBackgroundResource(R.drawable.left_arrows);
		recordList = new ArrayList<ProductListMarkInvestRecordBean.Rows>();
		adjustTitleHeight(noticeLayout);
	}

	private void setupListView() {
		adapter = new ProductInvestRecordAdapter2(this, recordList);
		investListView.setPullLoadEnable(true);
		investListView.setAdapter(adapter);
		investListView.setPullRefreshEnable(true);
		// The listener is attached only here, so onRefresh and onLoadMore reach this activity only
		// after the first reply.
		investListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		// Restarting at page 0 together with refreshing makes the next reply replace recordList
		// rather than extend it.
		pageIndex = 0;
		requestRecords();
	}

	@Override
	public void onLoadMore() {
		// Requests the page at the current pageIndex without touching refreshing, so its rows are
		// appended.
		loadingMore = true;
		requestRecords();
	}

	/**
	 * Ends both indicators together, because the same path serves refresh, load-more and the
	 * initial load.
	 */
	private void stopLoading() {
		investListView.stopRefresh();
		investListView.stopLoadMore();
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops the tap when StringUtils.isFastClick reports a rapid repeat.
			if (StringUtils.isFastClick()) {
				return;
			}
			switch (v.getId()) {
			case R.id.tv_home_page_left_option:
				finish();
				break;
			// The right header button opens the MoreMessageNotice screen.
			case R.id.tv_home_page_right_option:
				Intent intent = new Intent();
				intent.setClass(ProductListEveryDayInvestRecordActivity.this, MoreMessageNotice.class);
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
		StringUtils.setRippleBackground(rightOptionView);
	}

}
