/*
 * Shows one promotion or site notice page in an in-app WebView and turns actions from that page
 * into native screens. initData builds the page url from the intent and loads it, and each started
 * page url is recorded in pageUrl, which the JavaScript bridge checks before acting. The bridge
 * can open register or login, open the main screen on a product tab, or run a two-request chain.
 * That chain stores a product's details and latest investment record in AppDataStore and then
 * opens a product screen. The share button fetches user details and, for real-name verified users,
 * passes a share link derived from url to the share screen.
 */
package com.cynetia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynetia.MainActivity;
import com.cynetia.R;
import com.cynetia.base.BaseActivity;
import com.cynetia.base.BaseAplication;
import com.cynetia.bean.ProductListEveryDayDetailBean;
import com.cynetia.bean.ProductListEveryDayInvestRecordBean;
import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.cynetia.constant.AppFlags;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.ApiRequest;
import com.cynetia.utils.DialogHelper;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.NoOpUtils;
import com.cynetia.utils.PreferencesHelper;
import com.cynetia.utils.SoftInputResizer;
import com.cynetia.utils.StringUtils;
import com.cynetia.utils.ToastUtils;
import com.cynetia.utils.WebProgressHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoreActivityCenter extends BaseActivity {

    //左侧返回按钮
    @ViewInject(R.id.tv_home_page_left_option)
    private TextView leftOption;

    //中间标题
    @ViewInject(R.id.tv_home_page_ceter_option)
    private TextView centerOption;

    //分享按钮
    @ViewInject(R.id.tv_home_page_share)
    private TextView shareOption;

    //标题栏
    @ViewInject(R.id.ll_more_message_notice_title)
    LinearLayout noticeTitleLayout;

    //右侧消息按钮
    @ViewInject(R.id.tv_home_page_right_option)
    private TextView rightOption;

    /**
     * Hosts the page loaded in initData, where JavaScript is enabled and a WebJsInterface is added
     * under the name root, so page scripts call root.hybridProtocol.
     */
    @ViewInject(R.id.webview_more_activity_center)
    private WebView webView;

    /**
     * Handed to WebProgressHelper.bindWebProgress together with webView in initData.
     */
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;

    /**
     * Set once in initData. For a logged-in user it ends with the access_token parameter, which
     * handleUserDetails strips before building the share link.
     */
    String url;

    //当前页面地址
    private volatile String pageUrl;

    //产品图片
    String pic;
    //产品名称
    String productName;

    /**
     * Serves the back, message and share buttons registered in addClick and tells them apart by
     * view id. A tap for which StringUtils.isFastClick returns true is dropped before the switch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (StringUtils.isFastClick()) return;
            switch (v.getId()) {
                case R.id.tv_home_page_left_option:
                    finish();
                    break;

                case R.id.tv_home_page_right_option:
                    Intent intent3 = new Intent();
                    intent3.setClass(MoreActivityCenter.this, MoreMessageNotice.class);
                    startActivity(intent3);
                    break;

                //分享
                case R.id.tv_home_page_share:
                    // Sharing needs a login. A logged-in user goes through shareActivity, and
                    // anyone else gets a two-button dialog whose confirm button opens
                    // LoginActivity.
                    if (BaseAplication.getInstance().isLoggedIn()) {
                        //查询是否真实认证
                        DialogHelper.showProcessDialog();
                        // The process dialog shown just above is dismissed in handleUserDetails,
                        // or by ApiRequest when the request fails.
                        shareActivity();
                    } else {
                        DialogHelper.showTwoButtonDialog(MoreActivityCenter.this, "登录以后分享可以获得现金红包", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent1 = new Intent();
                                intent1.setClass(MoreActivityCenter.this, LoginActivity.class);
                                startActivity(intent1);
                            }
                        }, null);
                    }
                    break;
            }
        }
    };

    //分享
    private void shareActivity() {
        //创建一个请求对象
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appacc_userDetails.action");
        //发起请求
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            // The reply of the appacc_userDetails request is passed whole to handleUserDetails,
            // which reads inviteCode and isRealName from it.
            @Override
            public void onSuccess2(JSONObject obj) {
                handleUserDetails(obj);
            }

            @Override
            public void onError2(HttpException ex) {
                // Only a null exception brings up the network error dialog; a non-null one shows
                // nothing from this callback.
                if (ex == null) {
                    DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.network_exception), null);
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onFinished2() {
            }
        });
    }

    /**
     * Handles the user-details reply that a share tap requests. It shares the page url without the
     * access token and with the invite code as its own parameter, and opens the share screen only
     * when the user is real-name verified.
     */
    private void handleUserDetails(JSONObject jsonObject) {
        DialogHelper.dismissDialog();

        // optString returns "" for a missing key, so a reply without inviteCode shares the page
        // url alone. The url field keeps its value, so a later share starts from it again.
        String inviteCode = jsonObject.optString("inviteCode");
        // optString also turns a JSON boolean true into the string "true", so the check below
        // accepts either form. Any other value, or a missing key, leads to the real-name prompt.
        String ret = jsonObject.optString("isRealName");
        // Example: url ...?id=7&access_token=abc becomes ...?id=7, and with inviteCode X1 the
        // shared link is ...?id=7&code=X1. Only the first match is removed, and an empty token
        // (&access_token=) is removed as well because [^&]* can match nothing.
        String shareUrl = url.replaceFirst("&access_token=[^&]*", "");
        if (!StringUtils.isBlank(inviteCode)) {
            shareUrl = shareUrl + "&code=" + inviteCode;
        }

        // The invite code is stored in UserInfo before the verification check, so it is saved even
        // when it is empty or the share screen does not open.
        UserInfo.getInstance().setInviteCode(inviteCode);
        if ("true".equals(ret)) {
            Intent intent = new Intent();
            intent.putExtra("url", shareUrl);
            intent.putExtra("pic", pic);
            intent.putExtra("pname", productName);
            intent.setClass(MoreActivityCenter.this, ActivitySharedActivity.class);
            startActivity(intent);
        } else {
            // An unverified user gets a prompt whose confirm button opens
            // MyMoneyCertificationActivity, and nothing is shared.
            DialogHelper.showTwoButtonDialog(MoreActivityCenter.this, "前往实名认证？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(MoreActivityCenter.this, MyMoneyCertificationActivity.class);
                    startActivity(intent);
                }
            }, null);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before x.view().inject can find the @ViewInject views. Injection
        // must in turn precede initData, setLeftArrow and addClick, because all three use those
        // fields, which stay null until then.
        setContentView(R.layout.more_activity_center);
        SoftInputResizer.attach(this);

        //注入控件
        x.view().inject(this);

        //初始化数据
        initData();

        //标题
        setLeftArrow();

        addClick();
    }

    /**
     * All three title buttons share clickListener; noticeTitleLayout and centerOption get no
     * listener.
     */
    private void addClick() {
        leftOption.setOnClickListener(clickListener);
        rightOption.setOnClickListener(clickListener);
        shareOption.setOnClickListener(clickListener);
    }

    //标题
    private void setLeftArrow() {
        leftOption.setBackgroundResource(R.drawable.left_arrows);
    }

    private void initData() {

        //获取上一界面传递的值
        Intent intent = getIntent();
        // MoreActivityCenterList passes the row id here, and it goes into the url as id. A missing
        // extra is concatenated as the text null.
        String currentPosition = intent.getStringExtra("currentPosition");
        //图片
        pic = intent.getStringExtra("pic");
        //产品名称
        productName = intent.getStringExtra("pname");

        // The type extra picks the page. Exactly "noitce" loads the site notice, shows the info
        // title and hides the message button; any other value or none loads the promotion page.
        if ("noitce".equals(intent.getStringExtra("type"))) {
            if (BaseAplication.getInstance().isLoggedIn()) {
                // The token is read from preferences at this moment. If none is stored, the empty
                // default gives a url ending in &access_token= with no value.
                String access_token = PreferencesHelper.getInstance().getString2("client_access_token", "access_token", "");
                //拼接url
                url = AppConfig.BASE_URL + "/app/appabo_findDeSiteNotice.action?id=" + currentPosition + "&access_token=" + access_token;
            } else {
                url = AppConfig.BASE_URL + "/app/appabo_findDeSiteNotice.action?id=" + currentPosition;
            }
            //隐藏右侧消息按钮
            rightOption.setVisibility(View.INVISIBLE);
            centerOption.setText(getResources().getString(R.string.info_detail));
        } else {
            if (BaseAplication.getInstance().isLoggedIn()) {
                String access_token = PreferencesHelper.getInstance().getString2("client_access_token", "access_token", "");
                //拼接url
                url = AppConfig.BASE_URL + "/app/appvou_findPromotionById.action?id=" + currentPosition + "&access_token=" + access_token;
            } else {
                url = AppConfig.BASE_URL + "/app/appvou_findPromotionById.action?id=" + currentPosition;
            }

            centerOption.setText(getResources().getString(R.string.activity_detail));
        }



        //首选项
        WebSettings setting = webView.getSettings();
        //允许访问js
        setting.setJavaScriptEnabled(true);
        //不使用缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Called with the finished url before loadUrl, so it runs ahead of the WebView's first
        // request.
        NetworkUtils.syncCookie(this, url);

        //注册js接口
        webView.addJavascriptInterface(new WebJsInterface(this), "root");
        //载入在APP内部打开
        webView.setWebViewClient(new WebViewClient() {
            // Returning false makes this WebView load every followed link itself, and each such
            // load then passes through onPageStarted.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each started page replaces pageUrl, including links the page follows, so
                // isAppPage judges bridge calls by the latest page and not by url.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        //绑定进度条
        WebProgressHelper.bindWebProgress(webView, progressBar);
        //加载Url
        webView.loadUrl(url);


        adjustTitleHeight(noticeTitleLayout);
    }

    private boolean isAppPage() {
        String current = pageUrl;
        if (current == null) return false;
        Uri page = Uri.parse(current);
        Uri base = Uri.parse(AppConfig.BASE_URL);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(base.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(base.getHost())
                && page.getPort() == base.getPort();
    }

    /**
     * Exposed to page scripts as root, this class reads the outer activity's state and starts its
     * screens. Pages reach the one-string or the four-string hybridProtocol by how many arguments
     * they pass.
     */
    public class WebJsInterface {
        Context context;

        WebJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void hybridProtocol(String args) {
            // A call from a page outside the app's own origin is dropped before its JSON is
            // parsed.
            if (!isAppPage()) return;

            try {
                JSONObject json = new JSONObject(args);
                // type selects the action. optString yields "" for a missing type, so such a
                // message matches no branch and does nothing.
                if (json.optString("type").equals("reg")) {
                    //跳转到注册界面
                    if (!BaseAplication.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(MoreActivityCenter.this, RegisterActivity.class);
                        startActivity(intent);
                    }
                    // finish runs whether or not a screen was started, so for a logged-in user reg
                    // and login just close the page.
                    finish();

                } else if (json.optString("type").equals("login")) {
                    //跳转到登录界面
                    if (!BaseAplication.getInstance().isLoggedIn()) {
                        Intent intent = new Intent(MoreActivityCenter.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();

                } else if (json.optString("type").equals("plist")) {
                    // "1" opens MainActivity on the first product tab and "2" on the second, by
                    // setting static AppConfig and AppFlags flags before the start. Any other param simply
                    // closes this screen.
                    if (json.optString("param").equals("1")) {
                        AppConfig.showCarLoanTab = false;
                        AppFlags.refreshProductList = true;
                        Intent intent = new Intent(MoreActivityCenter.this, MainActivity.class);
                        startActivity(intent);
                    } else if (json.optString("param").equals("2")) {
                        AppConfig.showCarLoanTab = true;
                        AppFlags.refreshProductList = true;
                        Intent intent = new Intent(MoreActivityCenter.this, MainActivity.class);
                        startActivity(intent);
                    } else {
                        finish();
                    }
                    finish();
                } else if (json.optString("type").equals("pcontent")) {
                    //   投资0   抵押1
                    if (json.optString("carLoanPro").equals("0")) {
                        //发起请求加载数据
                        loadFinanceDetail(json.optString("productID"));
                    } else if (json.optString("carLoanPro").equals("1")) {
                        //发起请求加载数据
                        loadCarLoanDetail(json.optString("productID"));
                    }
                } else if (json.optString("type").equals("share")) {

                }
            } catch (JSONException e) {
                // A malformed JSON string only prints a stack trace, and the page stays open.
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void hybridProtocol(String titleAfterSLD, String content, String shareUrl, String argument1) {
            if (!isAppPage()) return;
            // The strings go to NoOpUtils.doNothing in the order shareUrl, content, titleAfterSLD,
            // argument1, followed by the constant "1".
            NoOpUtils.doNothing(MoreActivityCenter.this, shareUrl, content, titleAfterSLD, argument1, "1");
        }
    }

    /**
     * 理财产品详情
     */
    protected void loadFinanceDetail(final String id) {

        //创建一个请求对象
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceDetails.action");

        //添加请求参数
        params.addBodyParameter("id", id);

        //发起请求
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onSuccess2(JSONObject obj) {
                // The product id from the bridge call is captured here so that the second request
                // in the chain asks for the same product.
                handleFinanceDetail(obj, id);
            }

            @Override
            public void onError2(HttpException ex) {

            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onFinished2() {
            }
        });

    }

    // 处理：加载理财产品数据
    protected void handleFinanceDetail(JSONObject obj, final String productID) {
        // When StringUtils.isEmpty2 reports Rows empty, only a toast is shown. Otherwise the whole
        // reply, not just Rows, is parsed with Gson.
        String Rows = obj.optString("Rows");
        if (StringUtils.isEmpty2(Rows)) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        } else {
            Gson gson = new Gson();
            ProductListEveryDayDetailBean deta = gson.fromJson(obj.toString(), ProductListEveryDayDetailBean.class);

            if ("true".equals(deta.success)) {
                // success and Total are compared as strings, so only the exact values "true" and
                // "0" match. A Total of "0" ends the chain with a toast.
                if ("0".equals(deta.Total)) {
                    DialogHelper.dismissDialog();
                    ToastUtils.showToast(getResources().getString(R.string.not_chect_data));

                } else {
                    // 项目基本信息
                    AppDataStore.getInstance().setPageKey(deta.Rows.get(0).reAmount);//追加递增金额
                    // Only the first row is read, so with a non-zero Total, Rows must hold at
                    // least one entry. Its reAmount goes to setPageKey and its minAmount to
                    // setPendingText.
                    AppDataStore.getInstance().setPendingText(deta.Rows.get(0).minAmount);//起投金额

                    // The detail bean is stored before the record request is made, so both the
                    // detail and the record are in AppDataStore by the time ProductListXDActivity
                    // starts.
                    AppDataStore.getInstance().setEveryDayDetail(deta);
                    // 加载最新投资记录
                    loadFinanceUser(productID);
                }
            } else {
                DialogHelper.dismissDialog();
                DialogHelper.showOneButtonFinishDialog(deta.msg, null);
            }
        }
    }

    /**
     * 获取最新投资记录,理财产品
     */
    private void loadFinanceUser(String id) {
        //创建一个请求对象
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appfina_findFinanceUser.action");
        //添加请求参数
        params.addBodyParameter("id", id);
        // start 0 with limit 1 asks for a single record, the one the comment above calls the
        // newest.
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "1");
        //发起请求
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onSuccess2(JSONObject obj) {
                try {
                    // An exception thrown while handling the reply is printed and swallowed, so no
                    // screen opens and no message appears.
                    handleFinanceUser(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError2(HttpException ex) {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onFinished2() {
            }
        });

    }

    // 处理：获取最新投资记录,理财产品
    protected void handleFinanceUser(JSONObject obj) throws Exception {

        // The dialog is closed before the reply is examined, so it is closed on both the success
        // and the failure path.
        DialogHelper.dismissDialog();

        if ("true".equals(obj.optString("success"))) {
            // A Total of "0" stores null as the investment record instead of parsing the reply.
            // Both branches then open ProductListXDActivity.
            if ("0".equals(obj.optString("Total"))) {
                //投资记录
                AppDataStore.getInstance().setEveryDayInvestRecord(null);

                Intent intent = new Intent();
                intent.setClass(MoreActivityCenter.this, ProductListXDActivity.class);
                startActivity(intent);

            } else {
                //解析
                Gson gson = new Gson();
                ProductListEveryDayInvestRecordBean bean = gson.fromJson(obj.toString(), ProductListEveryDayInvestRecordBean.class);
                //投资记录
                AppDataStore.getInstance().setEveryDayInvestRecord(bean);

                Intent intent = new Intent();
                intent.setClass(MoreActivityCenter.this, ProductListXDActivity.class);
                startActivity(intent);

            }

        } else {
            // An unsuccessful reply gets the no-data dialog, and no product screen opens.
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.not_chect_data), null);
        }

    }

    /**
     * 抵押借款
     */
    protected void loadCarLoanDetail(final String id) {
        //创建一个请求对象
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanDetails.action");

        //添加请求参数
        params.addBodyParameter("id", id);

        //发起请求
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onSuccess2(JSONObject obj) {
                // Same two-step chain as the finance flow, but it uses the appcar endpoints and
                // ends at ProductListDiyaActivity.
                handleCarLoanDetail(obj, id);
            }

            @Override
            public void onError2(HttpException ex) {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onFinished2() {
            }
        });

    }

    // 处理：加载抵押借款产品数据
    protected void handleCarLoanDetail(JSONObject obj, final String productID) {
        String Rows = obj.optString("Rows");
        if (StringUtils.isEmpty2(Rows)) {
            ToastUtils.showToast(getResources().getString(R.string.not_data));
        } else {
            Gson gson = new Gson();
            ProductListEveryDayDetailBean deta = gson.fromJson(obj.toString(), ProductListEveryDayDetailBean.class);

            if ("true".equals(deta.success)) {
                if ("0".equals(deta.Total)) {
                    DialogHelper.dismissDialog();
                    ToastUtils.showToast(getResources().getString(R.string.not_chect_data));

                } else {
                    // 项目基本信息
                    AppDataStore.getInstance().setEveryDayDetail(deta);
                    // Unlike handleFinanceDetail, the bean is stored before reAmount and minAmount
                    // are read from its first row. A failed reply below only closes the dialog and
                    // does not show msg.
                    AppDataStore.getInstance().setPageKey(deta.Rows.get(0).reAmount);//追加递增金额
                    AppDataStore.getInstance().setPendingText(deta.Rows.get(0).minAmount);//起投金额
                    // 加载最新投资记录
                    loadCarLoanRecord(productID);
                }
            } else {
                DialogHelper.dismissDialog();
            }
        }
    }

    /**
     * 获取最新投资记录,抵押借款
     */
    private void loadCarLoanRecord(String id) {
        //创建一个请求对象
        RequestParams params = new RequestParams(AppConfig.BASE_URL + "/app/appcar_findCarLoanRecord.action");

        //添加请求参数
        params.addBodyParameter("id", id);
        params.addBodyParameter("start", "0");
        params.addBodyParameter("limit", "1");

        //发起请求
        ApiRequest.postAuthenticated(params, new ApiRequest.RequestCallback() {

            @Override
            public void onSuccess2(JSONObject obj) {
                try {
                    handleCarLoanRecord(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError2(HttpException ex) {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onProgress(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onFinished2() {
            }
        });

    }

    // 处理：获取最新投资记录,抵押借款
    protected void handleCarLoanRecord(JSONObject obj) throws Exception {

        DialogHelper.dismissDialog();

        // Same outcomes as handleFinanceUser: a "0" Total stores a null record, otherwise the
        // parsed record is stored, and both open ProductListDiyaActivity.
        if ("true".equals(obj.optString("success"))) {

            if ("0".equals(obj.optString("Total"))) {

                //投资记录
                AppDataStore.getInstance().setEveryDayInvestRecord(null);

                Intent intent = new Intent();
                intent.setClass(MoreActivityCenter.this, ProductListDiyaActivity.class);
                startActivity(intent);
            } else {
                //解析
                Gson gson = new Gson();
                ProductListEveryDayInvestRecordBean bean = gson.fromJson(obj.toString(), ProductListEveryDayInvestRecordBean.class);
                //投资记录
                AppDataStore.getInstance().setEveryDayInvestRecord(bean);

                Intent intent = new Intent();
                intent.setClass(MoreActivityCenter.this, ProductListDiyaActivity.class);
                startActivity(intent);
            }

        } else {
            DialogHelper.showOneButtonFinishDialog(getResources().getString(R.string.not_chect_data), null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, not only when the screen is created.
        StringUtils.setRippleBackground(rightOption);
    }
}
