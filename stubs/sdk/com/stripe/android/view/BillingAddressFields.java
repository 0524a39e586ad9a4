/* Stand-in for Stripe's BillingAddressFields: how much billing address a session collects. */
package com.stripe.android.view;

public enum BillingAddressFields {
    Full
}
