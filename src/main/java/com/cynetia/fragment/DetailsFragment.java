/*
 * Shows a product detail page in a WebView. onCreateView inflates and injects the layout once, and
 * loadDetails takes the id of the first row of the everyday detail held by AppDataStore, builds
 * the page URL with client=app, enables JavaScript, turns caching off, calls
 * NetworkUtils.syncCookie for that URL, keeps navigation inside the WebView, binds the progress
 * bar and then loads the page.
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
import com.cynetia.data.AppDataStore;
import com.cynetia.base.BaseFragment;
import com.cynetia.constant.AppConfig;
import com.cynetia.customview.CustWebView;
import com.cynetia.utils.NetworkUtils;
import com.cynetia.utils.WebProgressHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailsFragment extends BaseFragment {
    /*************************************************************
     ((((((((((((((((((((((((((((Mutable Fields)))))) )))))))))))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    private View rootView;

    /*************************************************************
     ((((((((((((((((((((((((((((View Fields))))) )))))))))))))))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    @ViewInject(R.id.wv_every_day_security_explain)
    private CustWebView webView;

    @ViewInject(R.id.myProgressBar)
    private ProgressBar webProgressBar;

    /*************************************************************
     ((((((((((((((((((((((((((((Override Methods / Implements))) )))))))))))))))))))))))))))))))))))))))))
     *************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loading happens only when the view is first built; later calls return the same view
        // after removing it from its old parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.details_fragment, null);
            x.view().inject(this, rootView);
            loadDetails();
            initListeners();
            addClick();
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void addClick() {
    }

    private void initListeners() {

    }


    private void loadDetails() {
        // AppDataStore must already hold the everyday detail with at least one row; an empty Rows
        // list makes get(0) throw.
        String id = AppDataStore.getInstance().getEveryDayDetail().Rows.get(0).id;
        String url = AppConfig.BASE_URL + "/h5/h5Product_queryProductDetails.action?client=app&id=" + id;

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load come from the network, not the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Runs before loadUrl, so whatever it sets up for this URL is in place when the page is
        // requested.
        NetworkUtils.syncCookie(getActivity(), url);

        // Returning false lets the WebView load tapped links itself instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // Bound before loadUrl so the bar follows the first page load too.
        WebProgressHelper.bindWebProgress(webView, webProgressBar);

        webView.loadUrl(url);
    }

}
