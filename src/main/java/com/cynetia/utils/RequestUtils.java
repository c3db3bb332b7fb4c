/*
 * Sends one request with xUtils HttpUtils to AppConfig.BASE_URL plus a relative path. The stored
 * access token is added as a body parameter when present. The text answer is parsed into a
 * JSONObject before it reaches the caller's callback. Network failures pass straight through, and
 * a body that is not a JSON object also arrives as onFailure.
 */
package com.cynetia.utils;

import com.cynetia.bean.UserInfo;
import com.cynetia.constant.AppConfig;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Old (xUtils 2) request helper: sends the parameters and the login token to the server path
 * under AppConfig.BASE_URL, and hands the answer on as a JSONObject.
 */
public class RequestUtils {

	public static void sendRequest(RequestParams params, String url, HttpMethod method,
			final RequestCallBack<JSONObject> callBack) {
		String access_token = UserInfo.getInstance().getAccess_token();
		if (!StringUtils.isEmpty2(access_token)) {
			// Added as a body parameter whatever the method; when StringUtils.isEmpty2 rejects the
			// token, no token parameter is sent.
			params.addBodyParameter("access_token", access_token);
		}
		// The callers' path is appended to BASE_URL as is, so it must fit the base's trailing
		// form.
		new HttpUtils().send(method, AppConfig.BASE_URL + url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					callBack.onSuccess(new ResponseInfo<JSONObject>(new JSONObject(responseInfo.result)));
				} catch (JSONException e) {
					// The parse error is wrapped in an HttpException, so the caller handles a
					// single failure path.
					callBack.onFailure(new HttpException(e), e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(error, msg);
			}
		});
	}
}
