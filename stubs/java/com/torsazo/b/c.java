// Stand-in for the payment SDK's set-up callback com.torsazo.b.c: receives the JSON result of the SDK's set-up.
package com.torsazo.b;

public interface c {
    void a(String result);
}
