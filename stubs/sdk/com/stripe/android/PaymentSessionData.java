/* Stand-in for Stripe's PaymentSessionData: the payment method a session holds, if any. */
package com.stripe.android;

import com.stripe.android.model.PaymentMethod;

public class PaymentSessionData {
    private final PaymentMethod paymentMethod;

    PaymentSessionData(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isPaymentReadyToCharge() {
        return paymentMethod != null;
    }
}
