// Stand-in for the payment SDK's result callback com.torsazo.b.b: receives the JSON result of a payment or user step.
package com.torsazo.b;

public interface b {
    void b(String result);
}
