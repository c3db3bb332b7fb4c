/*
 * Shows the user's purchased holdings as a paged list and lets an order in it be paid or
 * cancelled. onCreate shows a progress dialog and requests the first page after a 1000 ms delay.
 * Each reply goes to handleHoldingsResponse, which merges it into the shared rows list under the
 * start counter and the refreshing and firstLoad flags; pull gestures on the list drive the
 * counter through onRefresh and onLoadMore. payOrder and cancelOrder store the chosen row in
 * selectedRow before posting their request. A successful pay-order reply becomes a parameter map
 * for the SDK object held by BaseAplication, and b turns a JSON result string into messages for
 * the handler.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.NonPaymentAdapter;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.UserInfo;
import com.cynetia.bean.UserMoneyIndentBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.ErrorCodeMap;
import com.cynetia.customview.listview.XListView;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;
import com.torsazo.b.b;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 已申购产品
 */
public class MyMoneyIndentActivity extends SwipeBackActivity implements XListView.OnXListViewListener, b {

    private NonPaymentAdapter adapter;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    //返回键
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOptionView;
    //标题
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOptionView;
    //消息
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOptionView;
    // 列表
    @ViewInject(R.id.lv_product_list)
    private XListView productListView;
    @ViewInject(R.id.ll_root_my_money_indent_activity)
    private LinearLayout rootLayout;
    private boolean loadingMore = false;
    /**
     * Set by onRefresh so that the next non-empty page replaces the accumulated rows instead of
     * being appended; handleHoldingsResponse clears it after that reset.
     */
    private boolean refreshing = false;
    /**
     * True until the first non-empty page arrives; that page clears rows and wires up the list
     * through setupListView, while later pages are only appended. Handler case 0 sets it back to
     * true.
     */
    private boolean firstLoad = true;

    /**
     * Counter sent as the start parameter. It goes up by one after each non-empty page and is
     * reset to 0 by onRefresh and by handler case 0. Example: after two pages it is 2, so a
     * load-more posts start=2 with limit 10.
     */
    private int start = 0;
    /**
     * Index into rows that handleCancelResult marks as cancelled; it changes only through
     * setPosition.
     */
    private int position;
    private List<UserMoneyIndentBean.Rows> rows;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_indent_activity);
        x.view().inject(this);
        initData();
        initTitle();
        addClick();
        // The dialog stays up through the delayed first request below; handleHoldingsResponse
        // dismisses it.
        DialogHelper.showProcessDialog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                loadHoldings();
            }
        }, 1000);
    }

    /**
     * Posts the current start counter with a fixed page size of 10 through
     * ApiRequest.postAuthenticated. A successful reply goes to handleHoldingsResponse; no network
     * or an HTTP error only stops the list's refresh and load-more indicators.
     */
    private void loadHoldings() {
        RequestParams requestParams= new RequestParams(AppConfig.BASE_URL + "/app/appacc_findUserHolding.action");
        requestParams.addBodyParameter("start", start+"");
        requestParams.addBodyParameter("limit","10");
        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                stopRefreshing();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleHoldingsResponse(result);
            }

            @Override
            public void onError2(HttpException ex) {
                stopRefreshing();
            }
        });
    }

    private void handleHoldingsResponse(JSONObject result) {
        DialogHelper.dismissDialog();
        // When StringUtils.isEmpty2 judges the Rows text empty, no page is added and start is not
        // advanced, so the next load-more posts the same counter again.
        if (StringUtils.isEmpty2(result.optString("Rows"))) {

            ToastUtils.showToast(getResources().getString(R.string.not_data));
            stopRefreshing();
            // The no-record background is set only while the accumulated list is still empty, as
            // judged by StringUtils.isBlank; rows that were already loaded stay on screen.
            if (StringUtils.isBlank(rows)){
                productListView.setPadding(0, 0, 0, 0);
                productListView.setBackgroundResource(R.drawable.not_record);
                setupListView();

                productListView.setPadding(0, 0, 0, 0);
                productListView.setBackgroundResource(R.drawable.not_record);
            }
        } else {
            List<UserMoneyIndentBean.Rows> rows=new ArrayList<>();
            Gson gson = new Gson();
            // Gson parses the whole reply into UserMoneyIndentBean, and only its Rows list is kept
            // for merging.
            rows = gson.fromJson(result.toString(), UserMoneyIndentBean.class).Rows;


            // A pull-refresh drops the accumulated rows before this page is added, so the list
            // restarts from the first page.
            if (refreshing) {
                this.rows.clear();
                refreshing = false;
            }
            if (firstLoad){
                firstLoad = false;
                this.rows.clear();
                this.rows.addAll(rows);
                setupListView();
            }else {
              this.rows.addAll(rows);
            }
            stopRefreshing();
            // The counter advances only after a non-empty page. Example: onRefresh sets it to 0,
            // page 0 loads, and start is left at 1 for the next load-more.
            start++;
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));

        }
    }

    private void addClick() {

    }

    /**
     * 标题栏处理
     */
    private void initTitle() {
        centerOptionView.setText("已投资产");
        leftOptionView.setBackgroundResource(R.drawable.left_arrows);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        rows = new ArrayList<>();
        BaseAplication baseAplication = BaseAplication.getInstance();
        baseAplication.setCurrentActivity(this);
        adjustTitleHeight(titleLayout);
    }

    /**
     * Turns on both pull-refresh and pull-load and registers this activity as the list listener.
     * onRefresh and onLoadMore are reached through these gestures only after this method has run.
     */
    private void setupListView() {
        productListView.setPullLoadEnable(true);
        productListView.setAdapter(adapter);
        productListView.setPullRefreshEnable(true);
        productListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // Setting refreshing with start at 0 makes handleHoldingsResponse replace the list with
        // the first page.
        refreshing = true;
        start = 0;
        loadHoldings();
    }

    @Override
    public void onLoadMore() {

        // start keeps the value left by the last non-empty page, so this request asks for the
        // following page.
        loadingMore = true;
        loadHoldings();
    }


    /**
     * Both indicators are stopped because either pull gesture may have started the request.
     */
    private void stopRefreshing() {
        productListView.stopRefresh();
        productListView.stopLoadMore();
    }

    /**
     * Row picked by the most recent payOrder or cancelOrder call. requestPayOrder and
     * requestCancelOrder read its id, so one of those two setters has to run first.
     */
    private UserMoneyIndentBean.Rows selectedRow;

    /**
     * Posts the selected row id, the fixed request type also used in startPayment, and the device
     * identifier from UserInfo. A success goes to handlePayResult; no network and errors are not
     * handled here.
     */
    private void requestPayOrder() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appbiz_payOrder.action");
        params.addBodyParameter("id", selectedRow.id);
        params.addBodyParameter("requestType", "PFT0003");
        params.addBodyParameter("idfa", UserInfo.getInstance().getImei());
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                handlePayResult(result);
            }

            @Override
            public void onError2(HttpException ex) {

            }
        });
    }

    public void payOrder(UserMoneyIndentBean.Rows row) {
        selectedRow = row;
        requestPayOrder();
    }

    protected void handlePayResult(JSONObject result) {
        DialogHelper.dismissDialog();
        String state = result.optString("result");
        // Only the exact string "true" starts the payment. Any other value, including an absent
        // result that optString reads as an empty string, shows the reply's msg in a one-button
        // dialog.
        if ("true".equals(state)) {
            startPayment(result);
        } else {
            // 显示失败的提示
            DialogHelper.showOneButtonFinishDialog(result.optString("msg"), null);
        }
    }

    private void startPayment(JSONObject result) {
        // Copies the pay-order reply fields into a String map under the same key names; optString
        // yields an empty string for any absent field. The map is then passed, together with this
        // activity three times, to the SDK object from BaseAplication.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("requestType", "PFT0003");
        paramMap.put("requestId", result.optString("requestId"));
        paramMap.put("merchantCode", result.optString("merchantCode"));
        paramMap.put("userIdIdentity", result.optString("userIdIdentity"));
        paramMap.put("sum", result.optString("sum"));
        paramMap.put("projectCode", result.optString("projectCode"));
        paramMap.put("projectDescription", result.optString("projectDescription"));
        paramMap.put("projectSum", result.optString("projectSum"));
        paramMap.put("giftFlag", result.optString("giftFlag"));
        paramMap.put("subledgerList", result.optString("subledgerList"));
        paramMap.put("noticeUrl", result.optString("noticeUrl"));
        paramMap.put("successReturnUrl", result.optString("successReturnUrl"));
        paramMap.put("failReturnUrl", result.optString("failReturnUrl"));
        paramMap.put("signature", result.optString("signature"));
        BaseAplication baseAplication = BaseAplication.getInstance();
        baseAplication.getSdk().a(paramMap, this, this, this);
    }

    public void cancelOrder(UserMoneyIndentBean.Rows rows) {
        selectedRow = rows;
        requestCancelOrder();
    }

    private void requestCancelOrder() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appbiz_cancleOrder.action");
        params.addBodyParameter("id", selectedRow.id);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleCancelResult(result);
            }

            @Override
            public void onError2(HttpException ex) {

            }
        });

    }

    private void handleCancelResult(JSONObject result) {
        DialogHelper.dismissDialog();
        String state = result.optString("result");
        // On success the row at the position index gets the cancelled status text, and
        // setupListView re-binds the adapter so that the list shows the change.
        if ("true".equals(state)) {
            rows.get(position).status = "订单取消";
            setupListView();
        } else {
            // 显示失败的提示
            DialogHelper.showOneButtonFinishDialog(result.optString("msg"), null);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that StringUtils.isFastClick flags are ignored. The left option finishes the
            // activity and the right option opens MoreMessageNotice.
            if (!StringUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        MyMoneyIndentActivity.this.finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        Intent intent = new Intent();
                        intent.setClass(MyMoneyIndentActivity.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOptionView);
    }

    /**
     * 支付结果回调
     */
    @Override
    public void b(String payResult) {
        // Text that is not valid JSON is logged and ignored. If the top-level result is "1",
        // nothing is sent. Otherwise the result code inside msg selects handler message 0 or 1 for
        // the two fixed codes; any other code sends message 2, carrying the ErrorCodeMap text for
        // that code or the raw code when the map has no entry.
        JSONObject result = null;
        try {
            result = new JSONObject(payResult);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (!"1".equals(result.optString("result"))) {
            if ("00000".equals(result.optJSONObject("msg").optString("result"))) {
                handler.sendEmptyMessage(0);
            } else if ("00001".equals(result.optJSONObject("msg").optString("result"))) {
                handler.sendEmptyMessage(1);
            } else {
                Message msg = Message.obtain();
                String code = result.optJSONObject("msg").optString("result");
                Object message = ErrorCodeMap.errorMessages.get(code);
                msg.obj = message != null ? message : code;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Handler created along with the activity that receives the outcomes b sends. Case 1 does
     * nothing, and case 2 shows msg.obj in a one-button dialog.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //刷新列表
                    DialogHelper.showProcessDialog();
                    // With firstLoad set and start at 0, the reload after 1000 ms rebuilds the
                    // list from the first page instead of appending to it.
                    firstLoad = true;
                    start = 0;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            loadHoldings();
                        }
                    }, 1000);
                    break;
                case 1:
                    break;
                case 2:
                    DialogHelper.showOneButtonFinishDialog(msg.obj.toString(), null);
                    break;
                default:
                    break;
            }
        }


    };

}
