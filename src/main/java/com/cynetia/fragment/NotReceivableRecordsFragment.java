/*
 * Shows a paged pull-to-refresh list of investment records from the findReturn endpoint with type
 * "0", where each row can open an agreement screen or a claims screen. requestRecords posts the
 * page counter with a page size of 10. onRecordsLoaded appends the parsed rows to the shared rows
 * list, builds the WaitReturnAdapter on the first page or after the empty placeholder, and
 * advances the page. A refresh resets the counter and clears the list when the reply arrives.
 */
package com.cynetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.adapter.WaitReturnAdapter;
import com.cynetia.activity.MyMoneyProtocolActivity;
import com.cynetia.activity.MyMoneyReturnedQueryClaimsActivity;
import com.cynetia.activity.MyMoneyReturnedQueryClaimsCarActivity;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.MyInvestBean;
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

//不可回款记录
public class NotReceivableRecordsFragment extends BaseFragment implements XListView.OnXListViewListener{
    private View rootView;
    @ViewInject(R.id.product_invest_list)
    XListView listView;
    WaitReturnAdapter adapter;
    private List<MyInvestBean.Rows> rows;
    private boolean isLoadMore = false;
    private boolean isRefreshing = false;
    private boolean isFirstLoad = true;
    /**
     * True while the WaitReturnAdapter is shown and false after a placeholder has replaced it, so
     * the next page with rows builds a new adapter.
     */
    private boolean adapterIsSet = true;
    /**
     * Page counter sent as "start"; onRefresh resets it to 0, and it goes up only after a page
     * with rows.
     */
    private int currentPage = 0;
    private int positionD;

    public int getPositionD() {
        return positionD;
    }

    public void setPositionD(int positionD) {
        this.positionD = positionD;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so setup and the first request run once per fragment instance.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.not_receivable_records_fragment, null);
            x.view().inject(this, rootView);
            initRows();
            ensureLoaded();
            addClick();
        }
        // A cached view can still be attached to the previous container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup p = (ViewGroup)rootView.getParent();

        if (p !=null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    private void addClick(){

    }

    private void ensureLoaded() {
        // Skips showing a second progress dialog if one is already open.
        if (!DialogHelper.isDialogShowing()){
            DialogHelper.showProcessDialog();
        }
        requestRecords();
    }

    private void requestRecords() {
        String urlPath = AppConfig.BASE_URL + "/app/appacc_findReturn.action";
        RequestParams requestParams = new RequestParams(urlPath);
        requestParams.addBodyParameter("start", currentPage+"");
        requestParams.addBodyParameter("limit", "10");
        requestParams.addBodyParameter("type", "0");
        ApiRequest.postAuthenticated(requestParams, new ApiRequest.RequestCallback() {
            @Override
            public void onError2(HttpException error) {

                // Views are left alone if the host activity is already finishing.
                // The placeholder is shown only when no rows were loaded earlier.
                if(getActivity() != null && !getActivity().isFinishing()){
                    stopListLoading();
                    if (StringUtils.isBlank(rows)) {
                        listView.setXListViewListener(NotReceivableRecordsFragment.this);
                        listView.setAdapter(new SimpleImageAdapter(getActivity(),R.drawable.not_record));
                        listView.setPullLoadEnable(false);
                        adapterIsSet = false;
                    }
                }
            }

            @Override
            public void onSuccess2(JSONObject result) {
                onRecordsLoaded(result);
            }

            @Override
            public void onFinished2() {
            }

            // stopListLoading here also closes the progress dialog.
            @Override
            public void onNoNetwork() {
                stopListLoading();
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }
        });
    }

    private void onRecordsLoaded(JSONObject result) {
        // A reply that arrives after the fragment has left its activity is dropped without
        // touching rows or the page counter.
        if (getActivity() == null) {
            return;
        }
        if (isRefreshing) {
            rows.clear();
            isRefreshing = false;
        }
        // optInt gives 0 when "Total" is missing or not a number, so such a reply is treated as
        // empty, just like a blank "Rows". Earlier rows stay, and the placeholder appears only
        // when none were loaded.
        if (StringUtils.isBlank(result.optString("Rows")) || result.optInt("Total") == 0) {
            ToastUtils.showToast(getActivity().getResources().getString(R.string.not_data));
            stopListLoading();
            if (StringUtils.isBlank(rows)) {
                listView.setXListViewListener(this);
                listView.setAdapter(new SimpleImageAdapter(getActivity(), R.drawable.not_record));
                listView.setPullLoadEnable(false);
                adapterIsSet = false;
            }
            DialogHelper.dismissDialog();
        } else {
            List<MyInvestBean.Rows> rows2 = new ArrayList<>();
            //把Json数据装换成bean对象
            Gson gson = new Gson();
            // The whole reply is parsed into MyInvestBean and its Rows are appended to the list
            // the adapter already holds, so setRows only has to refresh the view.
            MyInvestBean orderBean = gson.fromJson(result.toString(), MyInvestBean.class);
            rows2 = orderBean.Rows;
            rows.addAll(rows2);
            if (isFirstLoad) {
                isFirstLoad = false;
                initAdapter();
            } else {
                if (adapterIsSet) {
                    adapter.setRows(rows);
                } else {
                    initAdapter();
                }
            }
            // refresh UI
            stopListLoading();
            // Example: a refresh sets the counter to 0, a page with rows raises it to 1, and the
            // next load-more sends start=1.
            currentPage++;
            listView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            DialogHelper.dismissDialog();
        }
    }

    private void initRows(){
        rows = new ArrayList<>();
    }

    /**
     * Builds the adapter over the shared rows list and re-enables the pull-to-refresh and
     * load-more that the placeholder path turns off. The row callbacks ignore the position and use
     * only the bean.
     */
    private void initAdapter(){
        adapterIsSet = true;
        adapter = new WaitReturnAdapter(getActivity(), rows, new RecordActionListener() {
            @Override
            public void invester(int position, MyInvestBean.Rows bean) {
                openClaims(bean);
            }

            @Override
            public void protocol(int position, MyInvestBean.Rows bean) {
                openProtocol(bean);
            }
        });
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }
    private MyInvestBean.Rows toJumpBean;
    //查看协议
    void openProtocol(MyInvestBean.Rows bean){
        this.toJumpBean = bean;
        Intent i = new Intent();
        i.putExtra("id", bean.id);
        i.putExtra("tp", "1");
        i.setClass(getActivity(), MyMoneyProtocolActivity.class);
        startActivity(i);
    }
    //查看债权文件
    void openClaims(MyInvestBean.Rows bean){
        this.toJumpBean = bean;
        Intent i = new Intent();
        if(bean.productType.equals("3")){
            i.setClass(getActivity(), MyMoneyReturnedQueryClaimsCarActivity.class);
            i.putExtra("label", bean.label);
            i.putExtra("needlabel", bean.needlabel);
            i.putExtra("product", bean.getProduct());
        }else{
            i.setClass(getActivity(), MyMoneyReturnedQueryClaimsActivity.class);
        }
        i.putExtra("id", bean.id);
        startActivity(i);
    }

    /**
     * isRefreshing makes onRecordsLoaded clear the old rows before it appends page 0.
     */
    @Override
    public void onRefresh() {
        isRefreshing = true;
        currentPage = 0;
        requestRecords();
    }

    /**
     * Requests the page at the current counter without resetting it, so the reply is appended
     * after the existing rows.
     */
    @Override
    public void onLoadMore() {
        isLoadMore = true;
        requestRecords();
    }

    /**
     * Also closes the progress dialog, so every path that stops the list indicators closes it too.
     */
    private void stopListLoading(){
        DialogHelper.dismissDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Implemented in initAdapter; invester opens the claims screen and protocol opens the
     * agreement screen for the tapped row.
     */
    public interface RecordActionListener {
        void invester(int position, MyInvestBean.Rows bean);
        void protocol(int position, MyInvestBean.Rows bean);
    }


}
