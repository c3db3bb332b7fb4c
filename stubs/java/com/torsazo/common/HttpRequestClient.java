// Stand-in for the payment SDK's HttpRequestClient: marks its HTTP helper classes.
package com.torsazo.common;

public interface HttpRequestClient {
}
