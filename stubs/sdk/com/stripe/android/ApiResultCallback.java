/* Stand-in for Stripe's ApiResultCallback: the answer of one Stripe call. */
package com.stripe.android;

public interface ApiResultCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
