/*
 * Lazily builds one DefaultHttpClient shared by the whole process and returns it to every caller.
 * The client uses HTTP/1.1, GBK content, 60-second timeouts, a pooled thread-safe connection
 * manager, a User-Agent built from the device build, and RequestRetryHandler. getClient is
 * synchronized, so concurrent first calls build only one client. If setup throws, a plain default
 * client is returned and not stored, so the next call tries to build the shared one again.
 */
package com.torsazo.http;

import android.os.Build;

import com.torsazo.common.HttpRequestClient;
import com.torsazo.common.StringDefaults;


import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class SecureHttpClientFactory implements HttpRequestClient {
  private static DefaultHttpClient client = null;
  private static HttpRequestRetryHandler retryHandler = new RequestRetryHandler();
  
  /** The number of retries for request, default 3 times. **/
  static int retryLimit = 3;

  public synchronized static DefaultHttpClient getClient() {
    if (client == null) {
      try {
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        // The browser-compatible verifier lets a wildcard certificate match a host at any
        // subdomain depth.
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "gbk");
        HttpProtocolParams.setUseExpectContinue(params, true);

        // How long a request waits for a free pooled connection, separate from the connect timeout
        // and the read timeout set on the next two lines.
        ConnManagerParams.setTimeout(params, 60*1000);
        HttpConnectionParams.setConnectionTimeout(params, 60*1000);
        HttpConnectionParams.setSoTimeout(params, 60*1000);
        
        HttpConnectionParams.setSocketBufferSize(params, 2048);
        HttpConnectionParams.setTcpNoDelay(params, true);
        // Skipping the stale check saves work per request, but a reused connection the server has
        // closed then fails on use. That failure surfaces as an IO error, which the retry handler
        // may resend.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        String brand = StringDefaults.valueOrDefault(Build.BRAND,"*");
        String model = StringDefaults.valueOrDefault(Build.MODEL,"*");
        String release = StringDefaults.valueOrDefault(Build.VERSION.RELEASE,"*");

        // Gives, for example, "Android,B-M,Android9,android_sdk_v1.2.2", where B and M are the
        // brand and model and "*" stands in for any missing value.
        HttpProtocolParams.setUserAgent(params, String.format("%1$s,%2$s,%3$s,%4$s",
                "Android", brand + "-" + model, "Android" + release,"android_sdk_v1.2.2"));

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", sf, 443));

        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry); 

        client = new DefaultHttpClient(ccm, params);
        client.setHttpRequestRetryHandler(retryHandler);

      } catch (Exception e) {
        e.printStackTrace();
        // Not assigned to client, so this fallback lacks the pool, timeouts and retry handler
        // above.
        return new DefaultHttpClient(); 
      }
    }
    return client;
  }


}
