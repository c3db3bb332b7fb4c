/*
 * Shows the every-day finance product list page by page, with load-more and no pull-refresh.
 * Tapping a row opens ProductListEveryDayActivity after fetching that product's details and its
 * first investment record. onCreateView builds a fresh list, adapter and page counter each time,
 * shows a progress dialog and sends the first request; handleListResponse appends each good page
 * and advances pageIndex. A tap stores the row and its reAmount in AppDataStore, then
 * loadProductDetail, handleDetailResponse, loadInvestRecord and handleRecordResponse run in turn,
 * each storing its result before the activity starts.
 */
package com.cynetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ProductListEveryDayAdapter;
import com.cynetia.activity.ProductListEveryDayActivity;
import com.cynetia.data.AppDataStore;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.ProductListEveryDayBean;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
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
import org.xutils.x;

/**
 * 文件名称..ProductListEveryDayFragment
 * 内容摘要：每日盈产品列表详细内容Fragment
 */
public class ProductListEveryDayFragment extends BaseFragment implements XListView.OnXListViewListener {

    /**
     * Inflated on every onCreateView; initView looks up the list view inside it.
     */
    private View rootView;
    /**
     * Bound to dataList in initView; setRows hands the grown list back after each good page.
     */
    private ProductListEveryDayAdapter adapter;

    private XListView listView;

    /**
     * Created in initView; onLoadMore posts its request through it.
     */
    private Handler handler;

    /**
     * The rows of every loaded page, in order; item clicks index into it.
     */
    private List<ProductListEveryDayBean.Rows> dataList;

    /**
     * The last parsed list page; it is kept only in this field.
     */
    private ProductListEveryDayBean dataBean;

    /**
     * Set true by the first load-more; handleListFailure and handleListResponse stop the
     * indicators only when it is set.
     */
    private boolean isLoadingMore = false;

    /**
     * Counts loaded pages from 0, and the request sends pageIndex+1, so the first request asks for
     * start=1.
     */
    private int pageIndex = 0;

    /**
     * Set by the item click and sent later by the record request.
     */
    private String selectedId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Runs on every call to onCreateView(...): each call creates a new view, list and adapter and sends a
        // new first request.
        rootView = inflater.inflate(R.layout.product_list_mark_fragment, container, false);
        x.view().inject(this, rootView);
        initView();
        initExtras();
        addClick();
        // This dialog covers the first request, and handleListResponse dismisses it.
        DialogHelper.showProcessDialog();
        loadProductList();
        return rootView;
    }

    /**
     * 通过网络加载数据的方法
     */
    private void loadProductList() {
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinancePro.action");
        // start is the next page number, counted from 1, and limit is always 10.
        // type and isRecom are sent with the same fixed values every time.
        params.addBodyParameter("start", (pageIndex + 1)+"");
        params.addBodyParameter("limit", 10+"");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("isRecom", "0");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onNoNetwork() {
                // A lost network and a server error both go through handleListFailure.
                handleListFailure();
            }
            @Override
            public void onFinished2() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess2(JSONObject result) {
                handleListResponse(result);
            }

            @Override
            public void onError2(HttpException ex) {
                handleListFailure();
            }


        });
    }

    /**
     * Leaves the rows and pageIndex unchanged, so the next load-more asks for the same page again.
     */
    private void handleListFailure() {
        if (this.isLoadingMore) {
            stopLoading();
        }
    }

    /*
* 处理产品单元返回的数据
*/
    protected void handleListResponse(JSONObject result) {
        DialogHelper.dismissDialog();
        // isLoadingMore is never reset, so after the first load-more every answer stops the
        // indicators.
        if (this.isLoadingMore) {
            stopLoading();
        }

        // A missing or empty Rows gives a toast and keeps the rows already loaded.
        if(StringUtils.isEmpty2(result.optString("Rows"))){
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        }else{
            //将返回的完整的JSON串，通过谷歌提供的解析方法，转换成产品单元指定的实体类
            Gson gson = new Gson();
            List<ProductListEveryDayBean.Rows> list = new ArrayList<ProductListEveryDayBean.Rows>();

            dataBean =  gson.fromJson(result.toString(),ProductListEveryDayBean.class);
            if("true".equals(dataBean.success)) {//如果返回成功了

                // A Total of "0" shows a dialog and leaves the list and pageIndex unchanged.
                if("0".equals(dataBean.Total)) {
                    DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
                }else{
                 list = dataBean.Rows;

                // Nothing in this class clears dataList while the view lives.
                dataList.addAll(list);
                // Example: after the first page pageIndex becomes 1, so the next request sends
                // start=2.
                pageIndex++;

                //给Adapter设置数据
                adapter.setRows(dataList);
                }
            }else{
                // When success is not "true", the server's msg is shown in the dialog.
                DialogHelper.showOneButtonFinishDialog(dataBean.msg,null);
            }
        }
    }

    /*
    * ListView的点击事件
    */
    private void addClick() {
        listView.setOnItemClickListener(itemClickListener);
    }
    /**
     * ListView的iTiem点击事件的监听
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Position i maps to dataList index i-1; for example, position 1 is the first product. No
        // fast-click check is made, so each tap starts a new request.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //根据iTiem的索引值（i），找到对应的产品单元的实体对象
                ProductListEveryDayBean.Rows row = dataList.get(i - 1);
                // loadInvestRecord reads selectedId later, so it is stored here, before the detail
                // request.
                selectedId = row.id;
                //将选中的每日类的产品单元对象存入到数据池中
                AppDataStore.getInstance().setEveryDayRow(row);
                //将每日类选中的产品的reAmount（起投金额）数据池中
                AppDataStore.getInstance().setPageKey(row.reAmount);
                //跟进产品的id，请求网络，获取产品的详细信息
                loadProductDetail(selectedId);
        }
    };
    /*
    * 初始化一些变量
    */
    private void initExtras() {
    }

    /*
* 网络请求产品的详细信息
*/
    protected void loadProductDetail(String id) {
        //post,path
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceDetails.action");
        //head,body
        params.addBodyParameter("id", id);
        //向服务器发起请求，获取直投类列表信息
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            //连接失败---没网或者响应超时
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
            }

            //文档大小的
            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            //连接到服务器，并获取数据的方法
            //result：文档的内容
            @Override
            public void onSuccess2(JSONObject result) {
                //对获取的数据转换成JavaBean对象
                handleDetailResponse(result);
            }

            /**
             * 连接服务器时出现的异常
             */
            @Override
            public void onError2(HttpException ex) {
            }
        });
    }
    /*
    * 处理产品详情返回的数据
    */
    protected void handleDetailResponse(JSONObject result) {
        DialogHelper.dismissDialog();
        // A missing or empty Rows ends the chain with a toast, and no activity is opened.
        if(StringUtils.isEmpty2(result.optString("Rows"))){
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        }else{
            //获取以产品单元为单位的、完整的json字符串，转换成产品单元的每日盈实体类对象
            Gson gson = new Gson();
            // This local parse hides the list-page field of the same name and leaves that field
            // untouched.
            ProductListEveryDayDetailBean dataBean = gson.fromJson(result.toString(),ProductListEveryDayDetailBean.class);

            if("true".equals(dataBean.success)){//如果返回成功了

                // For details, a Total of "0" gives only a toast, unlike the dialog used for the
                // list.
                if("0".equals(dataBean.Total)) {
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.not_chect_data));
                }else{
                // The details are stored before the record request, so the activity finds both in
                // AppDataStore.
                AppDataStore.getInstance().setEveryDayDetail(dataBean);
                //跟进产品的id，请求网络，获取产品的投资记录
                loadInvestRecord();}

            }else{
                DialogHelper.showOneButtonFinishDialog(dataBean.msg,null);
            }
        }
    }

    /*
 * 网络请求，获取产品的投资记录
 */
     private void loadInvestRecord(){
         //post,path
         RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
         //head,body
         params.addBodyParameter("id", selectedId);
         // Asks for just the first record: start 0 with limit 1.
         params.addBodyParameter("start", "0");
         params.addBodyParameter("limit", "1");
         //向服务器发起请求，获取产品的投资记录
         ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
             //连接失败---没网或者响应超时
             @Override
             public void onNoNetwork() {
             }

             @Override
             public void onFinished2() {
             }

             //文档大小的
             @Override
             public void onProgress(long total, long current, boolean isDownloading) {

             }

             //连接到服务器，并获取数据的方法
             //result：文档的内容
             @Override
             public void onSuccess2(JSONObject result) {
                 //对获取的数据转换成JavaBean对象
                 try {
                     // handleRecordResponse declares throws Exception; any exception is printed,
                     // and no activity opens.
                     handleRecordResponse(result);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
             }

             /**
              * 连接服务器时出现的异常
              */
             @Override
             public void onError2(HttpException ex) {
             }
         });
     }
    /*
* 处理投资记录的返回结果
*/
    protected void handleRecordResponse(JSONObject result) throws Exception {
        DialogHelper.dismissDialog();
        if ("true".equals(result.optString("success"))) {

            if("0".equals(result.optString("Total"))) {
                // Storing null keeps the activity from showing a record left by an earlier
                // product.
                AppDataStore.getInstance().setEveryDayInvestRecord(null);
                // Both branches build the same Intent for ProductListEveryDayActivity and pass it
                // to startActivity.
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListEveryDayActivity.class);
                startActivity(intent);
            }else{
                //将返回的完整的JSON串，通过谷歌提供的解析方法，转换成投资记录对象
                Gson gson = new Gson();
                ProductListEveryDayInvestRecordBean investRecordBean = gson.fromJson(result.toString(),ProductListEveryDayInvestRecordBean.class);
                AppDataStore.getInstance().setEveryDayInvestRecord(investRecordBean);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListEveryDayActivity.class);
                startActivity(intent);

            }}else {
            // A success value other than "true" shows a dialog and opens nothing.
            DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
        }
    }

    /*
    * 控件的相关初始化
    */
    private void initView() {
        dataList = new ArrayList<>();
        // Reset on every view creation, so the first request of a new view asks for start=1.
        pageIndex = 0;
        adapter = new ProductListEveryDayAdapter(getActivity(), dataList);

        listView = (XListView) rootView.findViewById(R.id.lv_product_list);
        //可否上拉，可以上拉
        listView.setPullLoadEnable(true);

        // The adapter is bound at once to the empty list; rows appear only after the first good
        // page.
        listView.setAdapter(adapter);
        //可否下拉刷新
        listView.setPullRefreshEnable(false);
        //添加监听事件
        listView.setXListViewListener(this);

        handler = new Handler();
    }

    /*
    * 下拉刷新，此处不做处理
    */
    @Override
    public void onRefresh() {
    }

    /*
    * 上拉加载
    */
    @Override
    public void onLoadMore() {
        // Posting puts the flag change and the request on the handler's queue, so they run after
        // the current callback returns.
        handler.post(new Runnable() {
            public void run() {
                isLoadingMore = true;
                loadProductList();
            }
        });
    }

    /**
     * 停止刷新，恢复状态
     */
    private void stopLoading() {
        // Stops both indicators even though only load-more can be running here, since pull-refresh
        // is disabled.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
