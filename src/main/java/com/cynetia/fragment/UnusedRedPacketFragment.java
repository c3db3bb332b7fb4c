/*
 * Lists the user's unused red packets (status 1) from the vouchers endpoint, 10 per request,
 * inside an XListView. The first onCreateView builds the view, and then initData opens the process
 * dialog and requestRedPackets posts an authenticated request. onDataLoaded merges each result
 * into redPackets and either builds a RedPacketDonationAdapter or updates the existing one, while
 * empty or failed loads show a placeholder image. When the arguments' "from" value is
 * "InvestConfirmActivity", the request also carries the amount and product id, and tapping a row
 * stores that red packet in AppDataStore and finishes the activity with result 1. A pull-refresh
 * resets the page counter and clears the list when the response arrives.
 */
package com.cynetia.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.RedPacketDonationAdapter;
import com.cynetia.adapter.SimpleImageAdapter;
import com.cynetia.activity.MyMoneyRedPacket;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.MyMoneyRedPacketListBean;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.listview.XListView;
import com.cynetia.data.AppDataStore;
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

public class UnusedRedPacketFragment extends BaseFragment implements XListView.OnXListViewListener{

    private View rootView;
    @ViewInject(R.id.product_invest_list)
    XListView listView;

    private boolean isLoading = false ;
    private boolean isRefresh = false;
    /**
     * True until the first response with rows arrives; that response always builds the adapter.
     */
    private boolean isFirstLoad=true;
    /**
     * False while the placeholder adapter is on the list. It tells onDataLoaded to build a new
     * RedPacketDonationAdapter instead of calling updateRows.
     */
    private boolean adapterIsSet=true;
    /**
     * Page counter sent as the start parameter. It goes up by one per page with rows and resets to
     * 0 on refresh, so the third request after a refresh that follows two such pages sends
     * start=2.
     */
    private int start = 0;
    /**
     * Every row loaded since the last refresh. It is shared with the adapter and read by index in
     * the item click listener.
     */
    private List<MyMoneyRedPacketListBean.RowsBean> redPackets;
    private int currentPage;
    RedPacketDonationAdapter adapter;
    private MyMoneyRedPacketListBean.RowsBean redPacket;
    /**
     * Display density in dpi, handed to each RedPacketDonationAdapter built in setupAdapter.
     */
    int screenDensity;
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView==null){
            rootView= inflater.inflate(R.layout.unused_red_packet_fragment,null);
            x.view().inject(this,rootView);
            initRedPackets();
            initData();
            addClick();
            //获取屏幕像素
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //屏幕密度dpi
            screenDensity = dm.densityDpi;
        }

        ViewGroup parent= (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }

        return rootView;

    }

    private void addClick() {

    }

    private void initData() {
        DialogHelper.showProcessDialog();
        requestRedPackets();
    }

    private void requestRedPackets() {

        RequestParams params=new RequestParams(AppConfig.BASE_URL + "/app/appvou_findVouchers.action");

        Bundle bundle = getArguments();
        // The arguments bundle is read on every request, including refresh and load-more, so the
        // amount and product filters and the click listener apply to each page.
        if ("InvestConfirmActivity".equals(bundle.getString("from"))) {
            params.addBodyParameter("amount", bundle.getString("money"));
            params.addBodyParameter("productid", bundle.getString("productid"));
            listView.setOnItemClickListener(onItemClickListener);
        }

        // start is sent as the page counter value, which grows by one per loaded page, together
        // with a fixed limit of 10.
        params.addBodyParameter("start",start+"");
        params.addBodyParameter("limit","10");
        params.addBodyParameter("status","1");
        params.addBodyParameter("vouMark","1");

        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onNoNetwork() {
                // Stops the pull indicators and closes the dialog without touching the list or its
                // data.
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

                // UI work is skipped once the fragment is detached or the activity is finishing.
                // When no rows were loaded before, the placeholder takes over the list, and
                // adapterIsSet set to false makes the next successful load build a fresh adapter
                // instead of updating it.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    finishLoading();
                    if (StringUtils.isBlank(redPackets)) {
                        listView.setXListViewListener(UnusedRedPacketFragment.this);
                        SimpleImageAdapter noRecord = new SimpleImageAdapter(getActivity(), R.drawable.not_record2);
                        listView.setAdapter(noRecord);
                        listView.setPullLoadEnable(false);
                        adapterIsSet = false;
                    }
                }
            }
        });
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The tap is ignored while no rows are loaded.
            if (redPackets.size() == 0) {
                return;
            } else {
                // Position i selects entry i - 1, so tapping position 1 stores the first red
                // packet. The activity then finishes with result code 1 for its caller.
                AppDataStore.getInstance().setRedPacket(redPackets.get(i - 1));
                getActivity().setResult(1);
                getActivity().finish();
            }
        }
    };

    private void onDataLoaded(JSONObject jsonObject) {

        DialogHelper.dismissDialog();
        // The fragment may be detached when the response arrives, and everything below needs the
        // activity.
        if (getActivity() == null) {
            return;
        }
        // Clearing waits for the refresh response, so the old rows stay in the list until then.
        if(isRefresh){
            redPackets.clear();
            isRefresh=false;
        }


        // A blank Rows value and a Total of 0 are handled the same way: a toast, stopped
        // indicators, and the placeholder only if nothing was loaded before. Earlier pages stay
        // shown otherwise, and start is not advanced.
        if (StringUtils.isBlank(jsonObject.optString("Rows"))) {
            ToastUtils.showToast(getActivity().getResources().getString(R.string.not_data));
            finishLoading();
            if (StringUtils.isBlank(redPackets)) {
                listView.setXListViewListener(this);
                SimpleImageAdapter adapter = new SimpleImageAdapter(getActivity(), R.drawable.not_record2);
                listView.setAdapter(adapter);
                listView.setPullLoadEnable(false);
                adapterIsSet = false;
            }

            DialogHelper.dismissDialog();
            return;
        }else if (jsonObject.optInt("Total") == 0){
            ToastUtils.showToast(getActivity().getResources().getString(R.string.not_data));;
            finishLoading();
            if (StringUtils.isBlank(redPackets)) {
                listView.setXListViewListener(this);
                SimpleImageAdapter adapter = new SimpleImageAdapter(getActivity(), R.drawable.not_record2);
                listView.setAdapter(adapter);
                listView.setPullLoadEnable(false);
                adapterIsSet = false;
            }

            DialogHelper.dismissDialog();
            return;
        }

        List<MyMoneyRedPacketListBean.RowsBean> rows = new ArrayList<>();
        Gson gson = new Gson();
        MyMoneyRedPacketListBean redBean = gson.fromJson(jsonObject.toString(), MyMoneyRedPacketListBean.class);
        rows = redBean.getRows();
        // New rows are appended, so redPackets holds all pages loaded since the last refresh.
        redPackets.addAll(rows);

        // A new adapter is needed on the first load or after the placeholder replaced it
        // (adapterIsSet false). Otherwise the current adapter gets the grown list.
        if (isFirstLoad){
            isFirstLoad=false;
            setupAdapter();
        }else {
            if (adapterIsSet){
                //调用adapter数据更新方法
                adapter.updateRows(redPackets);
            }else {
                setupAdapter();
            }
        }
        finishLoading();
        // start advances only after a page with rows, so an empty or failed response leaves the
        // same page to be requested next.
        start++;

        listView.setBackgroundColor(getActivity().getResources().getColor(R.color.gray6));
        DialogHelper.dismissDialog();
    }

    private void initRedPackets() {
        redPackets=new ArrayList<>();
    }

    private void setupAdapter() {
        //setupAdapter的时候代表可以加载更多
        adapterIsSet=true;
        // The adapter is built on the shared redPackets list and also receives this fragment.
        adapter = new RedPacketDonationAdapter(getActivity(), redPackets, this, screenDensity);
        listView.setPullRefreshEnable(true);
        //如果有数据 设置XListView的可加载更多
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
    }

    /**
     * Removes the entry at position from redPackets and sets the same adapter again so the list is
     * rebuilt. Here position indexes redPackets directly.
     */
    public void removeRedPacket(int position) {
        redPackets.remove(position);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {

        // The list itself is cleared in onDataLoaded. Setting start back to 0 makes the first page
        // be requested again.
        isRefresh=true;
        start=0;
        requestRedPackets();
        MyMoneyRedPacket.isShowing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // Requests the page at the current start value; its rows are appended when they arrive.
        isLoading = true;
        requestRedPackets();
    }

    /**
     * Called on no network, on an error while the activity is alive, and on every success path, so
     * the dialog and both pull indicators stop.
     */
    private void finishLoading() {
        DialogHelper.dismissDialog();
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
