/*
 * Stand-in for Stripe's PaymentSession: no saved payment methods can be had here, so the
 * session reports that it holds none and is not ready to charge.
 */
package com.stripe.android;

import android.app.Activity;
import android.content.Intent;

public class PaymentSession {
    private PaymentSessionListener listener;

    public PaymentSession(Activity activity, PaymentSessionConfig config) {
    }

    public interface PaymentSessionListener {
        void onCommunicatingStateChanged(boolean isCommunicating);

        void onError(int errorCode, String errorMessage);

        void onPaymentSessionDataChanged(PaymentSessionData data);
    }

    public void init(PaymentSessionListener listener) {
        this.listener = listener;
        listener.onPaymentSessionDataChanged(new PaymentSessionData(null));
    }

    public void presentPaymentMethodSelection(String selectedPaymentMethodId) {
        listener.onPaymentSessionDataChanged(new PaymentSessionData(null));
    }

    public boolean handlePaymentData(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
