/* Stand-in for Stripe's PaymentSessionConfig: what a PaymentSession collects (the stand-in session collects nothing). */
package com.stripe.android;

import com.stripe.android.model.PaymentMethod;
import com.stripe.android.view.BillingAddressFields;

import java.util.List;

public class PaymentSessionConfig {
    private PaymentSessionConfig() {
    }

    /**
     * Every setter here ignores its argument, whereas Stripe's builder records each setting for
     * the session.
     */
    public static class Builder {
        public Builder setShippingInfoRequired(boolean required) {
            return this;
        }

        public Builder setShippingMethodsRequired(boolean required) {
            return this;
        }

        public Builder setBillingAddressFields(BillingAddressFields fields) {
            return this;
        }

        public Builder setCanDeletePaymentMethods(boolean canDelete) {
            return this;
        }

        public Builder setPaymentMethodTypes(List<PaymentMethod.Type> types) {
            return this;
        }

        public PaymentSessionConfig build() {
            return new PaymentSessionConfig();
        }
    }
}
