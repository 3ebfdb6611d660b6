package com.talmemex.android.cartoondxd.comic.order;

import android.app.Activity;
import android.os.Handler;

/**
 * Billing stand-in: the Alipay client SDK can't be had, so this plain stand-in never pays. check
 * answers that Alipay is there, so the order goes to the server, and pay answers a cancelled
 * payment; nothing is ever paid.
 * The results reach the caller's handler as the SDK's would: what 1 (pay, obj = the result string
 * PayResult parses) and what 2 (check, obj = Boolean), off the UI thread.
 */
public class Alipay {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Alipay's result code for a payment the user did not complete.
     */
    private static final String UNPAID_RESULT = "resultStatus={6001};memo={支付服务不可用，未支付};result={}";

    private static final Alipay alipay = new Alipay();

    private Alipay() {
    }

    public static Alipay getInstance() {
        return alipay;
    }

    /**
     * Would hand the server-signed order to the Alipay client; answers unpaid.
     */
    public void pay(String orderInfo, final Handler handler, Activity activity) {
        new Thread() {
            @Override
            public void run() {
                handler.obtainMessage(SDK_PAY_FLAG, UNPAID_RESULT).sendToTarget();
            }
        }.start();
    }

    /**
     * Would ask whether the Alipay client can pay on this device; answers true (pay still answers
     * unpaid).
     */
    public void check(Activity activity, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                handler.obtainMessage(SDK_CHECK_FLAG, Boolean.TRUE).sendToTarget();
            }
        }.start();
    }
}
