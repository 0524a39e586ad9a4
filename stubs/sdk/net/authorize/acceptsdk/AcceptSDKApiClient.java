/*
 * Stand-in for Authorize.net's Accept SDK client (the gateway cannot be reached here): the
 * environment and timeout the app builds it with.
 */
package net.authorize.acceptsdk;

import android.content.Context;

public class AcceptSDKApiClient {
    public enum Environment {
        SANDBOX, PRODUCTION
    }

    private AcceptSDKApiClient() {
    }

    public static class Builder {
        public Builder(Context context, Environment environment) {
        }

        public Builder connectionTimeout(int milliseconds) {
            return this;
        }

        public AcceptSDKApiClient build() {
            return new AcceptSDKApiClient();
        }
    }
}
