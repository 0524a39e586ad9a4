/*
 * Stand-in for Google Pay's PaymentsClient (Google Pay cannot be had here): not ready to pay,
 * unless the run has called setReady with the payment data the Google Pay sheet then hands back.
 */
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    private static String paymentData;

    /** Ready to pay with this payment data (Google Pay's JSON); null: not ready. */
    public static void setReady(String paymentDataJson) {
        paymentData = paymentDataJson;
    }

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(paymentData != null);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        return paymentData == null ? Tasks.forCanceled() : Tasks.forResult(new PaymentData(paymentData));
    }
}
