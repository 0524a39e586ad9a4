/*
 * Stand-in for Stripe's client (Stripe cannot be reached here). Card tokens and payment methods
 * are made on this device. A payment confirmation is declined ("Your card was declined.", the
 * intent requires another payment method) unless the run has called setPaid(true), and fails with
 * the error set by setError; its outcome reaches the activity's onActivityResult, as Stripe's own
 * confirmation screen returns it, where onPaymentResult reads it.
 */
package com.stripe.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    static final int PAYMENT_REQUEST_CODE = 50000;
    private static boolean paid;
    private static String error;

    /** Whether the next confirmations succeed. */
    public static void setPaid(boolean paid) {
        Stripe.paid = paid;
    }

    /** The error the next confirmations fail with; null for none. */
    public static void setError(String message) {
        error = message;
    }

    public Stripe(android.content.Context context, String publishableKey) {
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    public void createCardToken(Card card, ApiResultCallback<Token> callback) {
        post(() -> callback.onSuccess(new Token(newId("tok_"))));
    }

    public void createPaymentMethod(PaymentMethodCreateParams params, ApiResultCallback<PaymentMethod> callback) {
        post(() -> callback.onSuccess(new PaymentMethod(newId("pm_"), null, null)));
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        confirmPayment(activity, params, null);
    }

    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params, String stripeAccountId) {
        Intent result = new Intent().putExtra("id", params.clientSecret.split("_secret_")[0])
                .putExtra("error", error).putExtra("paid", paid);
        post(() -> {
            try {
                java.lang.reflect.Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, PAYMENT_REQUEST_CODE, Activity.RESULT_OK, result);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Reads the outcome of confirmPayment; false for any other result. */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) {
            return false;
        }
        if (data.getStringExtra("error") != null) {
            callback.onError(new Exception(data.getStringExtra("error")));
        } else if (data.getBooleanExtra("paid", false)) {
            callback.onSuccess(new PaymentIntentResult(new PaymentIntent(data.getStringExtra("id"), StripeIntent.Status.Succeeded, null)));
        } else {
            callback.onSuccess(new PaymentIntentResult(new PaymentIntent(data.getStringExtra("id"),
                    StripeIntent.Status.RequiresPaymentMethod, "Your card was declined.")));
        }
        return true;
    }
}
