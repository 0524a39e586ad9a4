/* Stand-in for Stripe's StripeIntent: the states of a payment intent. */
package com.stripe.android.model;

public interface StripeIntent {
    enum Status {
        Succeeded,
        RequiresPaymentMethod
    }
}
