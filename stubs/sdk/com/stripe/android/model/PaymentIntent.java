/* Stand-in for Stripe's PaymentIntent: its id, status and, when declined, the last error. */
package com.stripe.android.model;

public class PaymentIntent implements StripeIntent {
    private final String id;
    private final Status status;
    private final Error lastPaymentError;

    public PaymentIntent(String id, Status status, String errorMessage) {
        this.id = id;
        this.status = status;
        // Only a message is kept for the error; Stripe's error also carries a code, a type and
        // more.
        this.lastPaymentError = errorMessage == null ? null : new Error(errorMessage);
    }

    public Status getStatus() {
        return status;
    }

    public Error getLastPaymentError() {
        return lastPaymentError;
    }

    public static class Error {
        private final String message;

        Error(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
