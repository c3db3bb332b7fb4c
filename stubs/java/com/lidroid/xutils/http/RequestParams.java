// Stand-in for xUtils 2's RequestParams: the body parameters of a request, kept in xUtils 3's RequestParams, which
// sends them (addBodyParameter(String, String) comes from there).
package com.lidroid.xutils.http;

public class RequestParams extends org.xutils.http.RequestParams {
}
