// Stand-in for the payment SDK's entry class com.torsazo.sdk.a_2 (a billing service, not rebuilt): the set-up reports
// success, and every payment or step it would do for the user (real name, pay password, bank card, recharge,
// withdrawal) is answered as not done (cancelled, code "00001") through the callback, on the main thread.
// A test may hand in a subclass that answers otherwise through BaseAplication.setSdk.
package com.torsazo.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.b.b;
import com.torsazo.b.c;

import java.util.HashMap;

public class a_2 {

    /** The set-up's answer: done. Only a result "1" would make the app set the SDK up again. */
    private static final String SETUP_DONE = "{\"result\":\"0\"}";
    /** The answer to every payment and user step: not done; "00001" is the code the app treats as cancelled. */
    private static final String NOT_DONE = "{\"result\":\"0\",\"msg\":{\"result\":\"00001\"}}";

    protected a_2() {
    }

    public static a_2 a() {
        return new a_2();
    }

    /** Sets the SDK up for appId; the set-up callback is the context when it implements c. */
    public void a(Context context, String appId, String[] products, String env) {
        if (context instanceof c) {
            final c setupCallback = (c) context;
            answer(new Runnable() {
                @Override
                public void run() {
                    setupCallback.a(SETUP_DONE);
                }
            });
        }
    }

    /** Runs the payment or user step that params name; the stand-in does none of them. */
    public void a(HashMap<String, String> params, Context context, Activity activity, final b callback) {
        answer(new Runnable() {
            @Override
            public void run() {
                callback.b(NOT_DONE);
            }
        });
    }

    /** Hands an answer to the main thread, as the SDK answers after its own screens. */
    protected void answer(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
