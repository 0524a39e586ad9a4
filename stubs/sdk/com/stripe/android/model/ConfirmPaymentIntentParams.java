/* Stand-in for Stripe's ConfirmPaymentIntentParams: which intent to pay with which method. */
package com.stripe.android.model;

public class ConfirmPaymentIntentParams {
    public final String paymentMethodId, clientSecret;

    private ConfirmPaymentIntentParams(String paymentMethodId, String clientSecret) {
        this.paymentMethodId = paymentMethodId;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        return new ConfirmPaymentIntentParams(paymentMethodId, clientSecret);
    }

    /**
     * The returnUrl is dropped here; Stripe's params keep it for redirect-based authentication.
     */
    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret, String returnUrl) {
        return new ConfirmPaymentIntentParams(paymentMethodId, clientSecret);
    }
}
