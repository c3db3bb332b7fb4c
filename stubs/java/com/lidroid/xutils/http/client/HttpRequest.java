// Stand-in for xUtils 2's HttpRequest: holds the request methods.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
