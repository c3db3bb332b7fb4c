/*
 * Links a WebView's page-load progress to a ProgressBar by installing a WebChromeClient that shows
 * the bar while loading, updates its value and hides it at 100. If either argument is null nothing
 * is installed.
 */
package com.cynetia.utils;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class WebProgressHelper {

    public static void bindWebProgress(WebView wv, final ProgressBar progressBar){
        if(wv != null && progressBar != null){
            // Replaces any WebChromeClient the WebView already had.
            wv.setWebChromeClient(new WebChromeClient(){
                public void onProgressChanged(WebView view, int newProgress) {
                    /*自定义webview加载进度条*/
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完毕进度条消失
                    }else {
                        // Shows the bar again when a new load starts after an earlier one hid it.
                        if (View.INVISIBLE == progressBar.getVisibility()||View.GONE==progressBar.getVisibility()) {
                            progressBar.setVisibility(View.VISIBLE);//开始加载进度条可见
                        }
                        progressBar.setProgress(newProgress);//设置进度值
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

}
