// Stand-in for xUtils 2's HttpUtils: sends a request through xUtils 3 (x.http()) and hands its text answer, or its
// failure, to the xUtils 2 callback on the main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.xutils.common.Callback;
import org.xutils.x;

public class HttpUtils {

    public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        params.setUri(url);
        x.http().request(org.xutils.http.HttpMethod.valueOf(method.name()), params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        callBack.onSuccess(new ResponseInfo<String>(result));
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        callBack.onFailure(new HttpException(ex), ex.getMessage());
                    }

                    // A cancelled request reaches the callback as a failure here, whereas xUtils
                    // 2's RequestCallBack has a separate onCancelled for that case.
                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        callBack.onFailure(new HttpException(cex), cex.getMessage());
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }
}
