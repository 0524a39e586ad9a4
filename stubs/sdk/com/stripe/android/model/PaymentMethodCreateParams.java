/* Stand-in for Stripe's PaymentMethodCreateParams: a payment method made from Google Pay data. */
package com.stripe.android.model;

import org.json.JSONObject;

public class PaymentMethodCreateParams {
    final JSONObject googlePayData;

    private PaymentMethodCreateParams(JSONObject googlePayData) {
        this.googlePayData = googlePayData;
    }

    public static PaymentMethodCreateParams createFromGooglePay(JSONObject googlePayPaymentData) {
        return new PaymentMethodCreateParams(googlePayPaymentData);
    }
}
