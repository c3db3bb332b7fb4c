/*
 * Shows one of two server H5 pages inside a WebView. When ProductListXDFragment2.carLoanMode is
 * set it loads the car information page for the first row of the stored every-day detail;
 * otherwise it loads the safety assurance page. onCreateView inflates and injects the layout only
 * once, and setupWebView then picks the URL, configures the settings, syncs cookies for that URL,
 * binds the progress bar and starts the load. The cached root view is detached from any earlier
 * parent on every call so it can be returned again.
 */
package com.cynetia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cynetia.R;
import com.cynetia.base.BaseFragment;
import com.cynetia.constant.AppConfig;
import com.cynetia.data.AppDataStore;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.WebProgressHelper;
import com.cynetia.xddetail.ProductListXDFragment2;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RiskControlMeasuresFragment extends BaseFragment{

    /**
     * Built on the first onCreateView and reused afterwards, so setupWebView and the page load run
     * only once per fragment instance.
     */
    private View rootView;
    @ViewInject(R.id.wv_every_day_security_explain)
    private WebView webView;
    @ViewInject(R.id.myProgressBar)
    private ProgressBar progressBar;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView==null){
            rootView= inflater.inflate(R.layout.risk_control_measures_fragment,null);
            // Injection has to come before setupWebView, which reads the injected webView and
            // progressBar fields.
            x.view().inject(this,rootView);
            setupWebView();
            initEvents();
            addClick();
        }

        ViewGroup parent= (ViewGroup) rootView.getParent();
        if (parent!=null){
            parent.removeView(rootView);
        }

        return rootView;

    }

    private void addClick() {


    }

    private void initEvents() {

    }

    /**
     * 配置webview的websettings
     */
    private void setupWebView() {
        String url;
        //车贷产品加载车辆信息页，其他产品加载安全保障页
        if (ProductListXDFragment2.carLoanMode){
            // Uses the id of the first row only, so getEveryDayDetail() must already hold at least
            // one row when car loan mode is on.
            url=AppConfig.BASE_URL+"/h5/h5Product_appFCarInfo.action?id="+AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
        }else{
            url=AppConfig.BASE_URL+"/h5/h5Product_safetyAssurance.action?client=app";
        }

        WebSettings settings=webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置cookie
        NetworkUtils.syncCookie(getActivity(), url);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each clicked link itself instead of
                // handing it to another app.
                return false;
            }
        });
        WebProgressHelper.bindWebProgress(webView,progressBar);
        webView.loadUrl(url);

    }


}
