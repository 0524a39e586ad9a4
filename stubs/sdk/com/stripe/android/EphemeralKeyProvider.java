/* Stand-in for Stripe's EphemeralKeyProvider: the app's source of customer keys. */
package com.stripe.android;

public interface EphemeralKeyProvider {
    void createEphemeralKey(String apiVersion, EphemeralKeyUpdateListener keyUpdateListener);
}
