// Stand-in for the payment (billing) service, which isn't rebuilt here. It takes no payment: every order
// is answered "not paid" (a failure), on the main thread after the call returns, so a caller may still
// set its callback after calling pay.
package com.example.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class PayService {

    public interface Callback {
        /** paid: whether the order was paid; message: why not. */
        void onResult(boolean paid, String message);
    }

    private PayService() {
    }

    public static void pay(Activity activity, String orderInfo, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, "支付服务不可用，未支付");
            }
        });
    }
}
