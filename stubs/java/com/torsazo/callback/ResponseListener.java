// Stand-in for the payment SDK's ResponseListener: receives what a form post (com.torsazo.http) got back.
package com.torsazo.callback;

public interface ResponseListener {
    void onResponse(String response);

    void onHttpError(String statusCode);

    void onException(Exception e);
}
