/* Stand-in for Google Pay's PaymentData: the JSON the Google Pay sheet hands back in an Intent. */
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    static final String EXTRA = "com.google.android.gms.wallet.PaymentData";
    private final String json;

    PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        return data == null || data.getStringExtra(EXTRA) == null ? null : new PaymentData(data.getStringExtra(EXTRA));
    }

    public String toJson() {
        return json;
    }
}
