/* Stand-in for Google Pay's Wallet: hands out the PaymentsClient stand-in. */
package com.google.android.gms.wallet;

import android.app.Activity;

public class Wallet {
    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        return new PaymentsClient();
    }

    public static class WalletOptions {
        private WalletOptions() {
        }

        public static class Builder {
            /**
             * The environment is ignored here; in Google Pay it chooses test or production.
             */
            public Builder setEnvironment(int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
