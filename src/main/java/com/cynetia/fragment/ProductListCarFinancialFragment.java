/*
 * Lists car-loan products page by page in an XListView with load-more but no pull-refresh. Tapping
 * a row fetches that product's details and investment records and opens
 * ProductListCarFinancialTetalDetails. Each onCreateView builds a fresh list, adapter and page
 * counter in initView and requests the first page; handleListResponse appends each good page to
 * dataList and advances pageStart. onDestroyView sets dataList to null, and handleListResponse
 * drops any answer that arrives after that. The tap chain stores the details and then the records
 * in AppDataStore, and the record request uses the id saved by the click.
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
import com.cynetia.adapter.CarFinancialProductAdapter;
import com.cynetia.activity.ProductListCarFinancialTetalDetails;
import com.cynetia.data.AppDataStore;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.ProductListCarFinancialBean;
import com.cynetia.bean.ProductListCarFinancialInvestRecorBean;
import com.cynetia.bean.ProductListCarFinancialSinglenessBean;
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
 * 文件名称..ProductListCarFinancialFragment
 * 内容摘要：车贷产品列表详细内容Fragment
 */
public class ProductListCarFinancialFragment extends BaseFragment implements XListView.OnXListViewListener {

    /**
     * Inflated on each onCreateView; initView looks up listView inside it, so it must be inflated
     * first.
     */
    private View rootView;
    /**
     * Bound to dataList in initView; setRows hands the grown list back after each good page.
     */
    private CarFinancialProductAdapter adapter;

    /**
     * Found by id in initView rather than by injection.
     */
    private XListView listView;

    /**
     * Created in initView on the thread running onCreateView; onLoadMore posts its request through
     * it.
     */
    private Handler handler;

    /**
     * The rows of every loaded page, in order. Item clicks index into it, and it is null only
     * between onDestroyView and the next initView.
     */
    private List<ProductListCarFinancialBean.Rows> dataList;

    /**
     * The last parsed list page; onDestroyView clears it.
     */
    private ProductListCarFinancialBean dataBean;

    /**
     * Set true by the first load-more and never cleared in this class, so from then on every list
     * answer stops the indicators.
     */
    private boolean isLoadingMore = false;

    /**
     * The next page to request, starting at 1.
     */
    private int pageStart = 1;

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
        loadProductList();
        return rootView;
    }

    /**
     * 通过网络加载数据的方法
     */
    private void loadProductList() {
        // start is the next page to fetch and limit is always 10; fetched rows are appended to dataList.
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanPro.action");
        params.addBodyParameter("start", pageStart+"");
        // Example: the first request sends start=1; after one good page the next one sends
        // start=2.
        params.addBodyParameter("limit", 10+"");
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onNoNetwork() {
            }
            @Override
            public void onFinished2() {
                // The progress dialog is shown from the finished callback, not before the request
                // is sent.
                DialogHelper.showProcessDialog();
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
                // Only load-more requests need their indicator stopped, since the first load shows
                // none.
                if (isLoadingMore) {
                    stopLoading();
                }
            }


        });
    }

    /*
* 处理产品单元返回的数据
*/
    protected void handleListResponse(JSONObject result) {
        DialogHelper.dismissDialog();
        // dataList is null only after onDestroyView, so answers for a destroyed view are dropped
        // here before they touch the list.
        if (dataList == null) {
            return;
        }
        if (this.isLoadingMore) {
            stopLoading();
        }

        // A missing or empty Rows gives a toast and keeps the rows already loaded.
        if(StringUtils.isEmpty2(result.optString("Rows"))){
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        }else{
            //将返回的完整的JSON串，通过谷歌提供的解析方法，转换成产品单元指定的实体类
            Gson gson = new Gson();

            dataBean = gson.fromJson(result.toString(),ProductListCarFinancialBean.class);

            if("true".equals(dataBean.success)) {//如果返回成功了

                // A Total of "0" shows a dialog and leaves the list and pageStart unchanged.
                if("0".equals(dataBean.Total)) {
                    DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
                }else{
                List<ProductListCarFinancialBean.Rows> list = dataBean.Rows;

                dataList.addAll(list);
                // Advanced only on a good page that is not empty, so a failed request asks for the
                // same page again.
                pageStart++;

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
        // Position i maps to dataList index i-1; for example, position 1 picks the first loaded
        // product. No fast-click check is made, so each tap starts a new detail request.
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            //根据iTiem的索引值（i），找到对应的产品的实体对象
            ProductListCarFinancialBean.Rows row = dataList.get(i - 1);
            // handleDetailResponse passes selectedId to the record request, so it must be stored
            // before the detail request starts.
            selectedId = row.id;
            //将选中的产品id存入到数据池中
            AppDataStore.getInstance().setListKey(selectedId);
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
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanDetails.action");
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
                DialogHelper.showProcessDialog();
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
        // The detail answer goes through the same checks as the list: missing Rows gives a toast,
        // Total "0" gives a dialog, and a failed success gives the server's msg.
        DialogHelper.dismissDialog();
        if(StringUtils.isEmpty2(result.optString("Rows"))){
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        }else{

            //获取以产品单元为单位的、完整的json字符串，转换成产品详情实体类对象
            Gson gson = new Gson();
            // This local parse hides the field of the same name, so the list page stored in the
            // field is left untouched.
            ProductListCarFinancialSinglenessBean dataBean = gson.fromJson(result.toString(),ProductListCarFinancialSinglenessBean.class);

            if("true".equals(dataBean.success)){//如果返回成功了

                if("0".equals(dataBean.Total)) {
                    DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
                }else{
                    // The details are stored before the record request, so the details activity
                    // finds both in AppDataStore.
                    AppDataStore.getInstance().setCarFinancialSingleness(dataBean);
                    loadInvestRecord(selectedId);
                }

            }else{
                DialogHelper.showOneButtonFinishDialog(dataBean.msg,null);
            }
        }
    }
    /*
* 控件的相关初始化
*/
    private void initView() {
        // Reset on every view creation, so a new view starts from page 1 with an empty list.
        dataList = new ArrayList<>();
        pageStart = 1;

        adapter = new CarFinancialProductAdapter(getActivity(), dataList);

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

    private void setupEmpty() {
    }

    /**
     * 停止刷新，恢复状态
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Also clears the refresh-time label, using an empty string.
        listView.setRefreshTime("");
    }

    @Override
    public void onDestroyView() {
        // Drops the parsed page and the row list; onCreateView(...) builds new ones through initView.
        super.onDestroyView();
        // Nulling dataList is what lets handleListResponse ignore answers that arrive after the
        // view is gone.
        dataBean = null;
        dataList = null;
    }

    /*
* 网络请求，获取产品的投资记录
*/
    private void loadInvestRecord(String id){
        //post,path
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanRecord.action");
        //head,body
        params.addBodyParameter("id", id);
        //向服务器发起请求，获取产品的投资记录
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {
            //连接失败---没网或者响应超时
            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onFinished2() {
                // As with the other requests here, the dialog is shown from the finished callback;
                // handleRecordResponse dismisses it.
                DialogHelper.showProcessDialog();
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
                // Storing null keeps the details activity from showing a record left by an earlier
                // product.
                AppDataStore.getInstance().setCarFinancialInvestRecord(null);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListCarFinancialTetalDetails.class);
                startActivity(intent);
            }else{
                //将返回的完整的JSON串，通过谷歌提供的解析方法，转换成投资记录对象
                Gson gson = new Gson();
                ProductListCarFinancialInvestRecorBean investRecordBean = gson.fromJson(result.toString(),ProductListCarFinancialInvestRecorBean.class);
                AppDataStore.getInstance().setCarFinancialInvestRecord(investRecordBean);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListCarFinancialTetalDetails.class);
                startActivity(intent);
            }}else {
            // A success value other than "true" shows a dialog and opens nothing.
            DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
        }
    }

}
