/*
 * Shows a paged list of car-loan products in an XListView. Tapping a row fetches that product's
 * details and then its first investment record, and opens ProductListDiyaActivity. onCreateView
 * builds everything once, guarded by rootView, and requests the first page. handleListResponse
 * appends each good page to dataList, creates the adapter on the first good page and advances
 * pageIndex. Pull-to-refresh resets pageIndex to 1 and sets isRefreshing, so the next answer
 * clears the old rows first. A tap chains loadProductDetail, handleDetailResponse,
 * loadInvestRecord and handleRecordResponse, and each step stores its result in AppDataStore
 * before the activity starts.
 */
package com.cynetia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.cynetia.R;
import com.cynetia.adapter.ProductEveryDayAdapter;
import com.cynetia.activity.ProductListDiyaActivity;
import com.cynetia.data.AppDataStore;
import com.cynetia.base.BaseFragment;
import com.cynetia.bean.ProductListEveryDayBean;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.bean.UserInfo;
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
 * 文件名称..ProductDiyaListFragment1
 * 内容摘要：车贷产品信息fragment
 */
public class ProductDiyaListFragment1 extends BaseFragment implements XListView.OnXListViewListener {

    /**
     * Kept across calls to onCreateView(...), so the view, adapter and loaded rows survive. The setup block
     * below runs only while this is null.
     */
    private View rootView;

    /**
     * Filled by x.view().inject in onCreateView, which must run before initData and addClick
     * because both attach listeners to it.
     */
    @ViewInject(R.id.lv_product_list_diya)
    private XListView listView;
    /**
     * Created only in setupAdapter, so it stays null until the first good page, or until an empty
     * or failed answer arrives while no rows are loaded; handleListResponse calls setData only
     * after isFirstLoad has been cleared in the same branch that built it.
     */
    private ProductEveryDayAdapter adapter;
    /**
     * Holds the rows of every loaded page in order. The same list object is given to the adapter,
     * and item clicks index straight into it.
     */
    private List<ProductListEveryDayBean.Rows> dataList;



    /**
     * The most recently parsed list page; it is read only inside handleListResponse.
     */
    private ProductListEveryDayBean responseBean;
    //上拉加载还是下拉刷新
    private boolean isLoadingMore;
    //是否是第一次加载数据
    private boolean isFirstLoad;
    //是否正在刷新
    private boolean isRefreshing;
    //是否初始化完成
    private Boolean isAdapterReady = false;
    //页码索引
    private int pageIndex;

    //用来判断滑动状态
    private boolean isTouchIdle = true;

    /* 当前选中项的ID */
    private String selectedId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Set once, on the first onCreateView, from the display metrics; setupAdapter uses it to
     * choose the header layout.
     */
    int screenDensityDpi;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The metrics are read on every call but used only inside the first-time block below.
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Order matters here: injection gives initData a listView, and resetPage must run before
        // loadProductList so the first request sends start=1.
        if(rootView == null) {
            screenDensityDpi=dm.densityDpi;
            rootView=inflater.inflate(R.layout.product_diya_list_fragment, null);
            x.view().inject(this, rootView);
            initData();
            addClick();
            //重置页数
            resetPage();
            loadProductList();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends both the pull-refresh and the load-more indicator whenever onPause() runs.
        stopLoading();
    }

    //通过网络加载数据的方法
    private void loadProductList() {
        //显示加载的进度条
        DialogHelper.showProcessDialog();
        //post,path
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanPro.action");
        //head,body

        params.addBodyParameter("start", pageIndex+"");
        params.addBodyParameter("limit", "10");
        // Unlike the detail and record requests in this class, the list request also carries the
        // user's access token in the body.
        params.addBodyParameter("access_token", UserInfo.getInstance().getAccess_token());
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
                handleListResponse(result);
            }

            /**
             * 连接服务器时出现的异常
             */
            @Override
            public void onError2(HttpException ex) {
                // When no rows are loaded yet, an error still sets up the adapter and image header,
                // so the header and the not_record background still show.
                DialogHelper.dismissDialog();
               // 并没有记录的时候
                if(StringUtils.isBlank(dataList)){
                    // setupAdapter binds the still-empty dataList, so the list shows only its
                    // header over the not_record background.
                    setupAdapter();
                    listView.setBackgroundResource(R.drawable.not_record);
                }
                stopLoading();
            }
        });

    }

    /**
     * 重置页数
     */
    private void resetPage() {
        // Pages count from 1, and handleListResponse adds one after each good page that is not
        // empty. For example, after two loaded pages pageIndex is 3.
        pageIndex = 1;
    }
    /*
    * 处理产品单元返回的数据
    */
    protected void handleListResponse(JSONObject result) {
        // Dismisses the progress dialog shown by loadProductList, whichever branch follows.
        DialogHelper.dismissDialog();

        //判断返回的数据是否有效
        if(StringUtils.isEmpty2(result.optString("Rows"))){
            // Reached when Rows is missing or empty, because optString returns an empty string for
            // a missing key. Rows already loaded stay on screen.
            ToastUtils.showToast(getResources().getString(R.string.not_data));
            stopLoading();
            if(StringUtils.isBlank(dataList)){

                // The padding and background are set both before and after setupAdapter, so the
                // empty-state look holds around the adapter change.
                listView.setPadding(0,0,0,0);
                listView.setBackgroundResource(R.drawable.not_record);
                //初始化给listView绑定一个空的Adapter
                setupAdapter();
                listView.setPadding(0,0,0,0);
                listView.setBackgroundResource(R.drawable.not_record);
            }

        }else {//数据有效

            //利用谷歌的解析方法，进行数据转换转换

            List<ProductListEveryDayBean.Rows> list = new ArrayList<ProductListEveryDayBean.Rows>();
            Gson gson = new Gson();
            // The whole response is parsed again with Gson. success and Total are compared as
            // strings, so only the exact text "true" counts as success.
            responseBean = gson.fromJson(result.toString(),ProductListEveryDayBean.class);

            if ("true".equals(responseBean.success)) {//如果返回成功了，获取数据

                // A Total of "0" means the server found no products: a dialog is shown, and
                // dataList and pageIndex are left as they are.
                if("0".equals(responseBean.Total)) {

                    DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
                    stopLoading();
                }else{
                // The white background replaces any not_record image left by an earlier empty or
                // failed answer.
                listView.setPadding(0,0,0,0);
                listView.setBackgroundResource(R.color.white);
                list = responseBean.Rows;

                //如果是刷新,先清楚已经执行过的列表页数据
                if(isRefreshing){
                    // Old rows are cleared only after the refresh answer arrives, so they stay
                    // visible while it loads. The new page is then added in their place.
                    dataList.clear();
                    isRefreshing=false;
                }
                //不论是刷新，还是第一次加载，都需要向dataList里面加数据
                dataList.addAll(list);

                // Only the first good page builds the adapter around dataList; later pages hand
                // the same list back through setData.
                if(isFirstLoad){
                    isFirstLoad=false;
                    // This check on the page number has no effect.
                    if(pageIndex==1){
                    }
                    //第一次加载数据需要初始化Adapter
                    setupAdapter();
                    stopLoading();
                }else{
                 //不是第一次加载数据的时候，只需要重新给Adapter设置数据，通知数据集的改变
                    adapter.setData(dataList);
                    //终止加载，恢复listview的样式
                    stopLoading();
                }

                    // Advanced only after a good page that is not empty, so a failed or empty
                    // request asks for the same page again next time.
                    pageIndex++;
                }
                    }else {
                stopLoading();
            }
        }
    }

    /**
     * Builds the adapter and header and turns on refresh and load-more. The XListView listener is
     * set only here, so onRefresh and onLoadMore cannot fire before this has run.
     */
    private void setupAdapter() {


        adapter = new ProductEveryDayAdapter(getActivity(), dataList);
        listView.setPullLoadEnable(true);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View headView;
        // Displays reporting 440 or 560 dpi get the stick_action_img_sanxing header; every other
        // density gets stick_action_img.
        if(screenDensityDpi==DisplayMetrics.DENSITY_440||screenDensityDpi==DisplayMetrics.DENSITY_560){
            headView = layoutInflater.inflate(R.layout.stick_action_img_sanxing, null);
        }else{
            headView = layoutInflater.inflate(R.layout.stick_action_img, null);
        }
        //add the view into listview
        if(listView.getHeaderViewsCount()==1){
            // The header is added only while the list reports exactly one header view, so a second
            // call to setupAdapter does not stack another image.
            listView.addHeaderView(headView);
        }
        // The adapter is attached only after the header is added.
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        isAdapterReady = true;
    }

    private void addClick() {
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * ListView的iTiem点击事件的监听
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            //快速重复点击时，没有任何响应
            if (!StringUtils.isFastClick()) {
                // Positions 0 and 1 are taken by header views, so position i maps to dataList
                // index i-2. For example, position 2 is the first product, and taps on the headers
                // do nothing.
                if(i-2>=0) {
                    //根据iTiem的索引值（i），找到对应的产品单元的实体对象
                    ProductListEveryDayBean.Rows row = dataList.get(i - 2);
                    // loadInvestRecord reads selectedId later, so it must be set here before the
                    // detail request starts.
                    selectedId = row.id;
                    //将选中的每日类的产品单元对象存入到数据池中
                    AppDataStore.getInstance().setEveryDayRow(row);
                    //将每日类选中的产品的reAmount（起投金额）数据池中
                    AppDataStore.getInstance().setPageKey(row.reAmount);
                    //将选中的产品的minAmount存入数据池中
                    AppDataStore.getInstance().setPendingText(row.minAmount);
                    //显示等待的进度条
                    DialogHelper.showProcessDialog();
                    //跟进产品的id，请求网络，获取产品的详细信息
                    loadProductDetail(selectedId);
                }
            }
        }
    };

    /**
     * 点击事件的监听
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!StringUtils.isFastClick()) {
                new Intent();
                view.getId();
            }
        }
    };

    /**
     * Sends only the product id. It runs under the progress dialog shown by the item click, and
     * handleDetailResponse continues the chain.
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


    protected void handleDetailResponse(JSONObject result) {
        // A missing or empty Rows ends the chain with a toast, and no activity is opened.
        if(StringUtils.isEmpty2(result.optString("Rows"))){
            DialogHelper.dismissDialog();
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        }else{
            Gson gson = new Gson();
            ProductListEveryDayDetailBean dataBean = gson.fromJson(result.toString(),ProductListEveryDayDetailBean.class);


            if("true".equals(dataBean.success)){//如果返回成功了

                if("0".equals(dataBean.Total)) {
                    DialogHelper.dismissDialog();
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.not_chect_data));

                }else{
                // The details are stored before the record request, so ProductListDiyaActivity
                // finds both in AppDataStore.
                AppDataStore.getInstance().setEveryDayDetail(dataBean);
                //跟进产品的id，请求网络，获取产品的投资记录
                    loadInvestRecord();
                }
            }else{
                DialogHelper.dismissDialog();
            }}
    }

    /*
    * 网络请求，获取产品的投资记录
    */
    private void loadInvestRecord(){
        //post,path
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanRecord.action");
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
                    // and the chain stops without opening the activity.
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
        // Both Total branches open ProductListDiyaActivity. A success value other than "true"
        // shows a dialog and opens nothing.
        DialogHelper.dismissDialog();
        if ("true".equals(result.optString("success"))) {
            if("0".equals(result.optString("Total"))) {
                // Storing null keeps the activity from showing the record of a product tapped
                // earlier.
                AppDataStore.getInstance().setEveryDayInvestRecord(null);
     Intent intent = new Intent();
     intent.setClass(getActivity(), ProductListDiyaActivity.class);
     startActivity(intent);
            }else{
                //将返回的完整的JSON串，通过谷歌提供的解析方法，转换成投资记录对象
                Gson gson = new Gson();
                ProductListEveryDayInvestRecordBean investRecordBean = gson.fromJson(result.toString(),ProductListEveryDayInvestRecordBean.class);
                AppDataStore.getInstance().setEveryDayInvestRecord(investRecordBean);
                Intent intent = new Intent();
                intent.setClass(getActivity(), ProductListDiyaActivity.class);
                startActivity(intent);

            }}else {
            DialogHelper.showOneButtonFinishDialog(getActivity().getResources().getString(R.string.not_chect_data), null);
        }
    }

    /**
     * Resets the paging flags and the row list; it is called once, before the first request and
     * before setupAdapter.
     */
    private void initData() {
        //初始化集合
        dataList = new ArrayList<>();


        isLoadingMore = false;

        isRefreshing = false;

        isFirstLoad = true;

        //创建一个滑动监听事件
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the list go on scrolling and handling clicks; the listener only
            // tracks finger state in isTouchIdle.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                //获取相应事件的动作
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        isTouchIdle = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isTouchIdle = false;
                        break;
                    // Only ACTION_UP marks the touch idle again; actions not listed, such as
                    // ACTION_CANCEL, leave the value unchanged.
                    case MotionEvent.ACTION_UP:
                        isTouchIdle = true;
                        break;
                }
                return false;
            }
        });
    }
    /**
     * 下啦刷新数据
     */
    @Override
    public void onRefresh() {
        //首先设置成正在刷新
        isRefreshing = true;
        // Refresh starts again from page 1, and isRefreshing makes handleListResponse clear the
        // old rows before adding the new page.
        pageIndex = 1;
        loadProductList();
    }

    /**
     * 上拉加载数据
     */
    @Override
    public void onLoadMore() {
        // Load-more asks for the current pageIndex, which has already moved past the last loaded
        // page.
        isLoadingMore = true;
        loadProductList();
    }

    /**
     * 停止所有loading事件，包括onRefresh和onLoadMore
     */
    private void stopLoading() {
        // Stops both indicators, whichever one is running, so every answer path can call it
        // without checking which action started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }
}
