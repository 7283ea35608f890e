/*
 * Fingerprint authentication in two stages. callFingerPrint first checks, in order, for
 * fingerprint hardware, a secure lock screen and an enrolled fingerprint; each failed check calls
 * its own listener method and returns. If all pass, onAuthenticationStart fires and the platform's
 * authentication results are forwarded one to one to the listener. cancel stops the running
 * authentication through the stored CancellationSignal.
 */
package com.example.module.common.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹验证：先检查设备支持、屏幕锁与已录入指纹，再开始识别
 */
public class FingerprintUtil {
    private final Context context;
    private final FingerprintManagerCompat manager;
    /**
     * Set by each call to callFingerPrint and cleared by cancel; a second call replaces the
     * reference without cancelling the earlier signal.
     */
    private CancellationSignal cancellationSignal;

    public FingerprintUtil(Context context) {
        this.context = context;
        this.manager = FingerprintManagerCompat.from(context);
    }

    public void callFingerPrint(final OnCallBackListenr listener) {
        if (!manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager is treated the same as an insecure lock screen.
        if (keyguard == null || !keyguard.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        // Reached only after all three checks pass, and fires before authentication begins.
        listener.onAuthenticationStart();
        cancellationSignal = new CancellationSignal();
        // No crypto object, flags 0 and no handler: this only checks that an enrolled finger
        // matches.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }
        }, null);
    }

    /**
     * Safe to call repeatedly or before any authentication; only the first call after a start does
     * anything.
     */
    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    /**
     * One method for each outcome: the three failed checks, the start, and the four authentication
     * results.
     */
    public interface OnCallBackListenr {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }
}
