/* Stand-in for Stripe's EphemeralKeyUpdateListener: takes the key the app's provider fetched. */
package com.stripe.android;

public interface EphemeralKeyUpdateListener {
    void onKeyUpdate(String stripeResponseJson);
}
