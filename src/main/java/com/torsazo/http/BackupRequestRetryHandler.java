/*
 * Decides, after an IOException, whether the shared client built by SecureHttpClientProvider sends
 * the request again. Connection drops and timeouts are retried, and TLS handshake failures are
 * not. Other errors are retried only when the request carries no body.
 */
package com.torsazo.http;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class BackupRequestRetryHandler implements HttpRequestRetryHandler {

	@Override
	public boolean retryRequest(IOException exception, int executionCount,
			HttpContext context) {		
		// 如果超过最大重试次数, 那么就不要继续了
		if(SecureHttpClientProvider.retryLimit > 0) {
			// With the default limit of 3, calls with executionCount 1, 2 and 3 may retry and call
			// 4 stops, so a request runs at most four times. A limit of 0 or below falls back to
			// 3.
			if (executionCount > SecureHttpClientProvider.retryLimit) {
				return false;
			}
		} else {
			// 使用默认设置，重试次数为3次
			if (executionCount > 3) {
				return false;
			}
		}
		// 如果服务器丢掉了连接, 那么就重试
		if (exception instanceof NoHttpResponseException
				|| exception instanceof SocketTimeoutException
				|| exception instanceof ConnectTimeoutException
				|| exception instanceof SocketException) {
			return true;
		} else if (exception instanceof SSLHandshakeException) {
			return false;
		} else {
			// Retry if the request is considered idempotent
			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			// Requests without a body, such as GET, count as safe to resend. POST and other
			// requests with a body are never resent for these errors.
			if (!(request instanceof HttpEntityEnclosingRequest)) {
				return true;
			}
		}

		return false;
	}
}
