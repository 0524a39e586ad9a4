/* Stand-in for Stripe's PaymentSessionConfig: what a PaymentSession collects. */
package com.stripe.android;

import com.stripe.android.model.PaymentMethod;
import com.stripe.android.view.BillingAddressFields;

import java.util.List;

public class PaymentSessionConfig {
    final List<PaymentMethod.Type> paymentMethodTypes;

    private PaymentSessionConfig(List<PaymentMethod.Type> paymentMethodTypes) {
        this.paymentMethodTypes = paymentMethodTypes;
    }

    public static class Builder {
        private List<PaymentMethod.Type> paymentMethodTypes;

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
            paymentMethodTypes = types;
            return this;
        }

        public PaymentSessionConfig build() {
            return new PaymentSessionConfig(paymentMethodTypes);
        }
    }
}
