/*
 * Lists either the user's trading records (queryType "0") or pending returns ("1") in one
 * XListView, with two radio buttons switching between them. A radio click or a pull-to-refresh
 * resets page to 1 and sets refreshing before sending the request. A successful reply goes to
 * handleDealRecords() or handleWaitReturnedRecords(), which clear the rows on refresh, append the
 * new ones, build the adapter on firstLoad and otherwise update it, and then advance page.
 * queryType is shared state that picks the request, the adapter and whether pull-load is on.
 * bindClickListeners() clicks the trade-record radio at start, so the first page loads with no
 * user action.
 */
package com.cynetia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cynetia.R;
import com.cynetia.adapter.DealRecordAdapter;
import com.cynetia.adapter.WaitReturnedAdapter;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.MyMoneyDealRecordBean;
import com.cynetia.bean.MyMoneyWaitReturnedBean;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.RequestUtils;
import com.cynetia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 回款查询界面
 */
public class MyMoneyReturnedQueryActivity extends BaseActivity implements
		XListView.OnXListViewListener {

	@ViewInject(R.id.tv_title_arrows)
	TextView titleArrows;

	@ViewInject(R.id.tv_title)
	TextView titleText;

	@ViewInject(R.id.product_invest_list)
	XListView listView;

	/**
	 * Created once in initData() and handed to the adapters; later loads clear it or append to it,
	 * and it is never reassigned.
	 */
	List<MyMoneyDealRecordBean.Rows> dealRecords;

	List<MyMoneyWaitReturnedBean.Rows> waitRecords;

	DealRecordAdapter dealAdapter;

	WaitReturnedAdapter waitAdapter;

	@ViewInject(R.id.bt_my_money_returned_query)
	private RadioButton returnedRadio;// 回款查询类型按钮

	@ViewInject(R.id.bt_my_money_wait_returned_query)
	private RadioButton waitReturnedRadio;// 待回款查询类型按钮

	@ViewInject(R.id.rl_root_my_money_returned)
	private RelativeLayout rootLayout;

	private boolean loadingMore = false;
	private boolean refreshing = false;
	/**
	 * While true, the next non-empty reply builds a new adapter instead of updating the current
	 * one.
	 */
	boolean firstLoad = true;
	/**
	 * Page counter starting at 1, sent as "start" for trade records; for example, a refresh sends
	 * start=1 and the next load-more sends start=2.
	 */
	int page = 1;
	/**
	 * Empty until initTitle() sets "0"; onRefresh() and onLoadMore() send nothing while it is
	 * empty.
	 */
	String queryType = "";// 查询类型(0为交易记录查询，1为待回款查询)

	/**
	 * 点击事件
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_title_arrows:
				MyMoneyReturnedQueryActivity.this.finish();
				break;
			case R.id.bt_my_money_returned_query:// 交易记录查询
				queryType = "0";
				// Resetting these before the request makes the reply handler drop the other list's
				// leftover state, clear old rows and build a fresh adapter for this type.
				firstLoad = true;
				refreshing = true;
				page = 1;
				requestDealRecords();
				break;
			case R.id.bt_my_money_wait_returned_query:// 待回款查询
				queryType = "1";
				firstLoad = true;
				refreshing = true;
				page = 1;
				requestWaitReturned();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_money_returned_query_activity);
		ViewUtils.inject(this);

		initData();

		initTitle();

		bindClickListeners();
	}

	/**
	 * 处理交易记录返回数据
	 */
	private void handleDealRecords(JSONObject responseInfo) {

		DialogHelper.dismissDialog();

		// optString returns "" when "Rows" is absent, so a missing key counts as no data.
		String resultData = responseInfo.optString("Rows");

		if (StringUtils.isBlank(resultData)) {
			ToastUtils.showToast(this.getResources().getString(R.string.not_data));
			stopListRefresh();
			if (StringUtils.isBlank(dealRecords)) {
				// 设置无记录界面
				rootLayout.setBackgroundResource(R.drawable.not_record);
				setupAdapter();
			}

		} else {

			List<MyMoneyDealRecordBean.Rows> rows = new ArrayList<MyMoneyDealRecordBean.Rows>();

			Gson gson = new Gson();

			MyMoneyDealRecordBean dealRecord = gson.fromJson(
					responseInfo.toString(), MyMoneyDealRecordBean.class);

			rows = dealRecord.Rows;

			// Old rows are cleared only once per refresh; the flag is then cleared so later pages
			// append.
			if (refreshing) {
				dealRecords.clear();
				refreshing = false;
			}
			dealRecords.addAll(rows);

			if (firstLoad) {
				firstLoad = false;
				setupAdapter();
			} else {
				dealAdapter.updateRows(dealRecords);
				stopListRefresh();
			}

			// page advances only after a non-empty reply, so after an empty reply the next load
			// asks for the same page again.
			page++;
			rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}

	}

	/**
	 * 处理待回款返回数据
	 */
	final void handleWaitReturnedRecords(JSONObject responseInfo) {

		DialogHelper.dismissDialog();

		String resultData = responseInfo.optString("Rows");
		// optInt gives 0 when "Total" is absent, and a total of 0 counts as no data even when
		// "Rows" has text.
		int totalRows = responseInfo.optInt("Total");

		if (StringUtils.isBlank(resultData) || totalRows == 0) {
			ToastUtils.showToast(this.getResources().getString(R.string.not_data));
			stopListRefresh();
			if (StringUtils.isBlank(waitRecords)) {
				// 设置无记录界面
				rootLayout.setBackgroundResource(R.drawable.not_record);
				setupAdapter();
			}
		} else {

			List<MyMoneyWaitReturnedBean.Rows> rows = new ArrayList<MyMoneyWaitReturnedBean.Rows>();

			Gson gson = new Gson();

			MyMoneyWaitReturnedBean dealRecord = gson.fromJson(
					responseInfo.toString(), MyMoneyWaitReturnedBean.class);

			rows = dealRecord.Rows;

			if (refreshing) {
				waitRecords.clear();
				refreshing = false;
			}
			waitRecords.addAll(rows);

			if (firstLoad) {
				firstLoad = false;
				setupAdapter();
			} else {
				waitAdapter.updateData(waitRecords);
				stopListRefresh();
			}

			page++;
			rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}

	}

	/**
	 * 交易记录查询
	 */
	final void requestDealRecords() {
		
		RequestParams params = new RequestParams();

		String url = "/app/apptrad_findTradingRecord.action";
		// Asks for 7 rows per call; "start" carries the page counter itself (1, 2, 3…), not a row
		// offset.
		params.addBodyParameter("limit", "7");
		params.addBodyParameter("start", "" + page);
		params.addBodyParameter("type", "3");

		RequestUtils.sendRequest(params, url, HttpMethod.POST,
				new RequestCallBack<JSONObject>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						
						DialogHelper.dismissDialog();
						
						if (refreshing) {
							refreshing = false;
							stopListRefresh();
						} else {
							loadingMore = false;
							stopListRefresh();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<JSONObject> responseInfo) {
						
						JSONObject result = responseInfo.result;

						String success = result.optString("success");

						// Responses whose success is not "true" only end the loading state.
						if ("true".equals(success)) {
							handleDealRecords(result);
						} else {
							loadingMore = false;
							stopListRefresh();
						}
					}

				});
	}

	/**
	 * 设定点击事件
	 */
	private void bindClickListeners() {

		titleArrows.setOnClickListener(clickListener);
		returnedRadio.setOnClickListener(clickListener);
		waitReturnedRadio.setOnClickListener(clickListener);

		// Runs clickListener for the trade-record radio and loads the first page, so it must
		// follow setOnClickListener.
		returnedRadio.performClick();
	}

	private void initTitle() {

		titleText.setText("回款计划");

		// onCreate() calls this before bindClickListeners(), whose simulated click sets "0" again.
		queryType = "0";
	}

	/**
	 * 待回款查询
	 */
	final void requestWaitReturned() {
		RequestParams params = new RequestParams();

		// No paging parameters are sent; pull-load stays off for this type in setupAdapter() and
		// stopListRefresh().
		String url = "/app/appacc_findReturn.action";

		RequestUtils.sendRequest(params, url, HttpMethod.POST,
				new RequestCallBack<JSONObject>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						if (refreshing) {
							refreshing = false;
							stopListRefresh();
						} else {
							loadingMore = false;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<JSONObject> responseInfo) {
						JSONObject result = responseInfo.result;

						String success = result.optString("success");

						if ("true".equals(success)) {
							handleWaitReturnedRecords(result);
						} else {
							stopListRefresh();
						}
					}

				});
	}

	private void initData() {

		dealRecords = new ArrayList<MyMoneyDealRecordBean.Rows>();
		waitRecords = new ArrayList<MyMoneyWaitReturnedBean.Rows>();

		BaseAplication.getInstance().addActivity(this);
	}

	private void setupAdapter() {

		// A new adapter wraps the shared list each time; the XListView listener is attached only
		// on the "0" branch.
		if ("0".equals(queryType)) {
			dealAdapter = new DealRecordAdapter(this, dealRecords);

			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
			listView.setAdapter(dealAdapter);
			listView.setXListViewListener(this);
		} else {
			waitAdapter = new WaitReturnedAdapter(this, waitRecords);

			listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(false);
			listView.setAdapter(waitAdapter);
		}
	}

	/**
	 * Restores the pull modes for the current queryType, then ends both the header and footer
	 * animations.
	 */
	final void stopListRefresh() {

		if ("1".equals(queryType)) {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
		} else {
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
		}

		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		page = 1;

		if ("0".equals(queryType)) {
			requestDealRecords();
		} else if ("1".equals(queryType)) {
			requestWaitReturned();
		}

	}

	@Override
	public void onLoadMore() {
		loadingMore = true;

		if ("0".equals(queryType)) {
			requestDealRecords();
		} else if ("1".equals(queryType)) {
			requestWaitReturned();
		}
	}

}
