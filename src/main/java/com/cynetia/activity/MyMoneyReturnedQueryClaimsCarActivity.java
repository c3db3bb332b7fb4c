/*
 * Shows the claim information for one car-loan record, the one whose id arrives in the "id" extra.
 * loadData, called once from onCreate, asks portfolioView for a single row to fill the top list.
 * Only when that reply holds rows does loadRepayEntries ask countRepayEntry for the repayment list
 * below it. The product and label extras fill the name line and, when needlabel is set, a
 * one-character tag. This screen has no pull-to-refresh or load-more, so page and reloading never
 * change from their first values apart from the single increment.
 */
package com.cynetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ClaimsAdapter;
import com.cynetia.adapter.ReturnCarPlanAdapter;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.base.BaseAplication;
import com.cynetia.base.SwipeBackActivity;
import com.cynetia.bean.MyClaimsBean;
import com.cynetia.bean.MyMoneyReturnCarPaln;
import com.cynetia.constant.AppConfig;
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
 * 车贷债权列表
 */
public class MyMoneyReturnedQueryClaimsCarActivity extends SwipeBackActivity {

    @ViewInject(R.id.product_invest_list)
    ListView listView;
    /**
     * Filled from the countRepayEntry response, separately from the claims shown in listView.
     */
    @ViewInject(R.id.product_invest_list2)
    ListView repayListView;
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.product_invest_list_name)
    TextView nameText;
    ClaimsAdapter listAdapter;
    ReturnCarPlanAdapter repayAdapter;
    public String recordId;
    public String label;
    /**
     * Read from the "needlabel" extra, defaulting to false; when true, the first character of
     * label is shown in detailLayout.
     */
    public boolean needLabel;
    public String product;
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;
    @ViewInject(R.id.rg_my_money_returned)
    private RelativeLayout returnedGroup;
    @ViewInject(R.id.rl_product_list_details_diya_activity_icon)
    private RelativeLayout detailLayout;
    @ViewInject(R.id.tv_product_list_details_diya_activity_icon)
    private TextView detailLabel;
    private MyClaimsBean.RowsBean selectedRow;
    private List<MyClaimsBean.RowsBean> rows;
    /**
     * Created in initViews; each successful repayment response appends to it and gets a new
     * ReturnCarPlanAdapter.
     */
    private List<MyMoneyReturnCarPaln.DataBean> repayRows;
    private boolean refreshing = false;
    private boolean reloading = false;
    private boolean firstPage = true;
    private boolean hasMore = true;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_money_returned_query_claims_car_activity);
        x.view().inject(this);
        initViews();
        readIntent();
        addClick();
        // loadData runs after initViews because its handlers append to rows and repayRows, which
        // initViews creates.
        loadData();
    }

    private void addClick() {
        // 返回按钮
        leftOption.setOnClickListener(clickListener);
        // 消息通知按钮
        rightOption.setOnClickListener(clickListener);
    }

    private void readIntent() {
        Intent intent = getIntent();
        recordId = intent.getStringExtra("id");
        label = intent.getStringExtra("label");
        needLabel = intent.getBooleanExtra("needlabel", false);
        product = intent.getStringExtra("product");
        leftOption.setBackgroundResource(R.drawable.left_arrows);
        nameText.setText(product);
        if (needLabel) {
            detailLayout.setVisibility(View.VISIBLE);
            // label must be non-null and non-empty whenever needlabel is true, or subSequence
            // throws. Example: "AB" is shown as "A".
            detailLabel.setText(label.subSequence(0, 1));
        } else {
            detailLayout.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // This progress dialog is dismissed by stopLoading, or in handleRepayEntries when the
        // repayment entries come back with success "true".
        DialogHelper.showProcessDialog();
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/apppview_portfolioView.action");
        params.addBodyParameter("start", page + "");
        // Only one row is requested; with page still 0 the start value is "0".
        params.addBodyParameter("limit", "1");
        params.addBodyParameter("id", recordId);
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                stopLoading();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long progress, long total, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject json) {
                handleData(json);
            }

            @Override
            public void onError2(HttpException e) {
                // On error the top list shows the not_record image, and the repayment request is
                // never made because it is started only from handleData.
                stopLoading();
                setupList();
                listView.setAdapter(new SimpleImageAdapter(MyMoneyReturnedQueryClaimsCarActivity.this, R.drawable.not_record));
                hasMore = false;
            }
        });
    }

    private void handleData(JSONObject response) {
        if (reloading) {
            rows.clear();
            reloading = false;
        }
        // Rows are used only when Rows is non-blank and Total is non-zero. Otherwise a toast is
        // shown, and the not_record image appears if nothing was loaded before.
        if (!StringUtils.isBlank(response.optString("Rows")) && response.optInt("Total") != 0) {
            List<MyClaimsBean.RowsBean> invests = new ArrayList<>();
            Gson googleJson = new Gson();
            MyClaimsBean myClaimsBean = googleJson.fromJson(response.toString(), MyClaimsBean.class);
            invests = myClaimsBean.Rows;
            rows.addAll(invests);
            if (firstPage) {
                firstPage = false;
                setupList();
            } else {
                if (hasMore) {
                    listAdapter.updateRows(rows);
                } else {
                    setupList();
                }
            }
            stopLoading();
            page++;
            listView.setBackgroundColor(getResources().getColor(R.color.white));

            // Chained after a non-empty claims response, so an empty or failed claims load leaves
            // repayListView without an adapter.
            loadRepayEntries();
        } else {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            stopLoading();
            if (StringUtils.isBlank(rows)) {
                listView.setAdapter(new SimpleImageAdapter(MyMoneyReturnedQueryClaimsCarActivity.this, R.drawable.not_record));
                hasMore = false;
            }
        }
    }

    private void loadRepayEntries() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_countRepayEntry.action");
        params.addBodyParameter("id", recordId);

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            @Override
            public void onNoNetwork() {
                stopLoading();
            }

            @Override
            public void onFinished2() {

            }

            @Override
            public void onProgress(long progress, long total, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject json) {
                handleRepayEntries(json);
            }

            @Override
            public void onError2(HttpException e) {
                repayListView.setAdapter(new SimpleImageAdapter(MyMoneyReturnedQueryClaimsCarActivity.this, R.drawable.not_record));
            }
        });
    }

    private void handleRepayEntries(JSONObject js) {
        // optString turns a JSON boolean true into "true", so both a boolean and the string form
        // pass this check.
        if (js.optString("success").equals("true")) {
            DialogHelper.dismissDialog();
            Gson gson = new Gson();
            MyMoneyReturnCarPaln carPaln = gson.fromJson(js.toString(), MyMoneyReturnCarPaln.class);
            List<MyMoneyReturnCarPaln.DataBean> entries = new ArrayList<>();
            entries = carPaln.data;
            // Entries are appended, not replaced, and a fresh adapter is set over the whole
            // repayRows list.
            repayRows.addAll(entries);
            repayAdapter = new ReturnCarPlanAdapter(this, repayRows);
            repayListView.setAdapter(repayAdapter);
        } else {
            // Any other success value shows the server's msg text in a one-button dialog, passing
            // null as its second argument.
            DialogHelper.showOneButtonFinishDialog(js.optString("msg"), null);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!StringUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.tv_home_page_left_option:
                        finish();
                        break;
                    case R.id.tv_home_page_right_option:
                        Intent intent = new Intent();
                        intent.setClass(MyMoneyReturnedQueryClaimsCarActivity.this, MoreMessageNotice.class);
                        startActivity(intent);
                        break;
                }
            }
        }
    };

    private void initViews() {
        centerOption.setText("债权信息");
        rows = new ArrayList<>();
        repayRows = new ArrayList<>();
        BaseAplication.getInstance().setCurrentActivity(this);
        adjustTitleHeight(titleLayout);
    }

    private void setupList() {
        // hasMore is reset to true, and a new ClaimsAdapter is bound to the same rows list,
        // replacing any not_record image adapter.
        hasMore = true;
        listAdapter = new ClaimsAdapter(MyMoneyReturnedQueryClaimsCarActivity.this, rows);
        listView.setAdapter(listAdapter);
    }

    private void stopLoading() {
        // Unlike the paged list screen, only the progress dialog is closed here, because a plain
        // ListView has no refresh or load-more state to end.
        DialogHelper.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StringUtils.setRippleBackground(rightOption);
    }
}
