/*
 * Sends a GBK-encoded URL-form POST to one fixed URL through the shared client from
 * SecureHttpClientFactory and reports the outcome to an optional listener. The call blocks the
 * calling thread until the response is handled. On HTTP 200 it copies the client's cookies into
 * CookieRegistry and passes the decoded body to onResponse. Any other status goes to onHttpError,
 * and any exception goes to onException.
 */
package com.torsazo.http;

import com.torsazo.callback.ResponseListener;
import com.torsazo.common.CookieEntry;
import com.torsazo.common.CookieRegistry;
import com.torsazo.common.HttpRequestClient;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Client that sends a form wrapped in the body of a POST and hands the server's response to a listener.
 */
public final class FormPostClient implements HttpRequestClient {

  private String url = null;

  private ResponseListener listener = null;

  private int statusCode = 0;

  public FormPostClient(String url) {
    this.url = url;
  }

  public final void setListener(ResponseListener listener) {
    this.listener = listener;
  }

  @SuppressWarnings("deprecation")
	public final void postForm(List<NameValuePair> postParameters) {
    HttpPost httppost = new HttpPost(url);
    try {
      // The form is encoded in GBK, matching the content charset the shared client sets and the
      // charset used to decode the reply.
      httppost.setEntity(new UrlEncodedFormEntity(postParameters,"gbk"));
      httppost.setHeader("sdkVersion","android_sdk_v1.2.2");

      DefaultHttpClient client = SecureHttpClientFactory.getClient();
      HttpResponse response = client.execute(httppost);
      // Kept in a field, so the last status stays readable on this object after the call.
      this.statusCode = response.getStatusLine().getStatusCode();
      if(this.statusCode == HttpURLConnection.HTTP_OK){
		    // The cookie store belongs to the shared client, so each successful call appends every
		    // cookie it holds, including ones already copied on earlier calls.
		    List<Cookie> cookies = client.getCookieStore().getCookies();
		    for(int i=0;i<cookies.size();i++){
		    	CookieEntry cookieEntry = new CookieEntry();
		    	cookieEntry.name=cookies.get(i).getName();
		    	cookieEntry.value=cookies.get(i).getValue();
		    	cookieEntry.domain=cookies.get(i).getDomain();
		    	cookieEntry.path=cookies.get(i).getPath();
		    	CookieRegistry.cookies.add(cookieEntry);
		    }
        if(listener != null){
           // The body is read in full here, before consumeContent below, because the entity can
           // only be read once.
           String postResponseString = EntityUtils.toString(response.getEntity(),"gbk");
           listener.onResponse(postResponseString);
        }
      } else if (this.statusCode != 0 && listener != null){
        listener.onHttpError(String.valueOf(this.statusCode));
      }
      // Consuming the entity releases the connection back to the pooled manager. This matters on
      // the error path and when there is no listener, where the body was never read.
      if (response.getEntity() != null) {
        response.getEntity().consumeContent();
      }
    } catch (Exception e) {
      if (listener != null) {
        listener.onException(e);
      }
    }
  }
}
