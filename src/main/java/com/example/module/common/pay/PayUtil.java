/*
 * Passes an order string to PayService and routes the outcome to the registered callback: success
 * with the message when paid, error otherwise. The callback is read only when the result arrives,
 * so setCallback may be called after pay, as long as it runs before that result.
 */
package com.example.module.common.pay;

import android.app.Activity;

import com.example.billing.PayService;

/**
 * 支付：把订单交给支付服务，结果回调到 AliResultCallback（主线程）
 */
public class PayUtil {
    private AliResultCallback callback;

    private PayUtil() {
    }

    /**
     * Each call returns a new instance, so a callback set on one instance is not seen by another.
     */
    public static PayUtil getInstance(Activity activity) {
        return new PayUtil();
    }

    public PayUtil pay(Activity activity, String orderInfo) {
        PayService.pay(activity, orderInfo, new PayService.Callback() {
            @Override
            public void onResult(boolean paid, String message) {
                // With no callback registered, the result is dropped.
                if (callback == null) {
                    return;
                }
                if (paid) {
                    callback.success(message);
                } else {
                    callback.error(message);
                }
            }
        });
        return this;
    }

    public void setCallback(AliResultCallback callback) {
        this.callback = callback;
    }

    public interface AliResultCallback {
        void success(Object bean);

        void error(String error);
    }
}
