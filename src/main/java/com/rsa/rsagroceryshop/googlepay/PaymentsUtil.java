/*
 * Builds the JSON requests for Google Pay from the store's payment settings and a price.
 * createPaymentsClient must be called first, since it stores the store data in a static field that
 * the other builders read. getIsReadyToPayRequest is also the base of each payment request:
 * paymentDataRequest replaces its card method with one that carries a tokenization block, and adds
 * the transaction and merchant info. getPaymentDataRequest tokenizes through authorizenet and
 * createPaymentDataRequest through Stripe.
 */
package com.rsa.rsagroceryshop.googlepay;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** The Google Pay requests of a payment, made from the store's payment settings and the price. */
public class PaymentsUtil {
    /**
     * Shared by every later call; while it is null, getMerchantInfo and the tokenization builders
     * throw a NullPointerException.
     */
    private static ResponseGetAOGStoreDetails.Data store;

    /** A client in the store's mode (sandbox: Google Pay's test environment); the later requests use its settings. */
    public static PaymentsClient createPaymentsClient(Activity activity, ResponseGetAOGStoreDetails.Data storeData) {
        store = storeData;
        // Stripe stores read stripe_mode and all other gateways read authorize_mode; only
        // "sandbox" selects the test environment, and anything else, null included, selects
        // production.
        String mode = "stripe".equals(storeData.getPayment_gateway()) ? storeData.getStripe_mode() : storeData.getAuthorize_mode();
        return Wallet.getPaymentsClient(activity, new Wallet.WalletOptions.Builder()
                .setEnvironment("sandbox".equals(mode) ? WalletConstants.ENVIRONMENT_TEST : WalletConstants.ENVIRONMENT_PRODUCTION)
                .build());
    }

    private static JSONObject cardPaymentMethod() throws JSONException {
        // Accepts cards by both auth methods on four networks, and asks Google Pay for the full
        // billing address.
        return new JSONObject().put("type", "CARD").put("parameters", new JSONObject()
                .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", new JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA"))
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", new JSONObject().put("format", "FULL")));
    }

    /** Empty when it cannot be made. */
    public static JSONObject getIsReadyToPayRequest() {
        try {
            // API version 2.0 with a card method that has no tokenization block, the shape used to
            // ask whether the user can pay.
            return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)
                    .put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod()));
        } catch (JSONException e) {
            // An empty object, not null, so callers get no exception here.
            return new JSONObject();
        }
    }

    private static JSONObject gateway(JSONObject parameters) throws JSONException {
        return new JSONObject().put("type", "PAYMENT_GATEWAY").put("parameters", parameters);
    }

    public static JSONObject getStripeGatewayTokenizationSpecification() throws JSONException {
        // Publishes the store's Stripe public key with a fixed Stripe API version.
        return gateway(new JSONObject().put("gateway", "stripe").put("stripe:version", "2020-08-27")
                .put("stripe:publishableKey", store.getStripe_public_key()));
    }

    /** Google Pay's total price: the price with two decimals. */
    public static String getTransactionInfo(String price) {
        // Locale.US keeps the decimal point a '.'; for example "12.5" becomes "12.50" and "3.456"
        // rounds to "3.46". A non-numeric price throws NumberFormatException, and a null price
        // throws NullPointerException.
        return String.format(Locale.US, "%.2f", Double.parseDouble(price));
    }

    public static String getMerchantInfo() {
        return store.getClientStoreName();
    }

    private static JSONObject paymentDataRequest(String price, JSONObject tokenization) throws JSONException {
        // put replaces the base's allowedPaymentMethods with a card method that carries the
        // tokenization. Currency and country are fixed to USD and US, and the price is final.
        return getIsReadyToPayRequest()
                .put("allowedPaymentMethods", new JSONArray().put(cardPaymentMethod().put("tokenizationSpecification", tokenization)))
                .put("transactionInfo", new JSONObject().put("totalPrice", getTransactionInfo(price))
                        .put("totalPriceStatus", "FINAL").put("currencyCode", "USD").put("countryCode", "US"))
                .put("merchantInfo", new JSONObject().put("merchantName", getMerchantInfo()));
    }

    /** The request for a card token of the store's gateway; empty when it cannot be made. */
    public static JSONObject getPaymentDataRequest(String price) {
        try {
            // Tokenizes through authorizenet with the store's gateway id, whatever the store's
            // payment_gateway says.
            return paymentDataRequest(price, gateway(new JSONObject().put("gateway", "authorizenet")
                    .put("gatewayMerchantId", store.getGooglepay_payment_gateway_id())));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The request for a Stripe card token. */
    public static PaymentDataRequest createPaymentDataRequest(String price) throws JSONException {
        // Unlike getPaymentDataRequest, this lets a JSONException reach the caller instead of
        // returning an empty request.
        return PaymentDataRequest.fromJson(paymentDataRequest(price, getStripeGatewayTokenizationSpecification()).toString());
    }
}
