package com.rsa.rsagroceryshop.webapi;

import android.text.TextUtils;
import android.util.Log;

import com.rsa.rsagroceryshop.utils.Utility;

import retrofit.RestAdapter;

public class EnvironmentConfig {

    public static final String ENV = "MarketOne";
    public static final String TAG = EnvironmentConfig.class.getSimpleName();
    public static final String locale = "en-US";
    public static final String rootUrl = "https://api.flipp.com/";//production url
    public static boolean isSandbox = false;
    public static String apiEndPointAOG;
    public static String klevuURL;

    public EnvironmentConfig() {
        Log.i(TAG, "ENV: " + EnvironmentConfig.ENV);
    }

    public static void setCreditCardMode(boolean isSandbox){
        EnvironmentConfig.isSandbox = isSandbox;
    }

    public String getGlobalServiceUrl() {
        return "https://global-services.example/Services/SSWebRestApi.svc";
    }

    /**
     * isSandbox is read at call time and starts false, so the live endpoint is returned until
     * setCreditCardMode(true) runs.
     */
    public String getCreditCardUrl() {
        if (isSandbox)
            return "https://apitest.authorize.net/xml/v1";
        else
            return "https://api.authorize.net/xml/v1";
    }

    public static void setEndPointFromLogin(String strEndPoint){
        apiEndPointAOG = strEndPoint;
    }

    public String getBaseUrl() {
        return "https://store-services.example/Services/SSWebRestApi.svc";
    }

    public String getFlyerKitUrl() {
        return rootUrl + "flyerkit/" + getFlipApiVersion();
    }

    public String getFlipAccessToken() {
        return Utility.flipp_access_token;
    }

    public RestAdapter.LogLevel getRetrofitLogLevel() {
        // Request/response bodies carry tokens and payment data, so they are not logged
        return RestAdapter.LogLevel.NONE;
    }

    public String getFlipMerchantID() {
        return "4489";
    }

    public String getFlipPostalCode() {
        return "L4W1L6";
    }

    public String getAOGGuestUserBaseUrl() {
        return "https://shop-api.example/api";

    }

    public static String GetClientStore() {
        return "1";
    }

    //flip.it IDs
    public static String getFlipLoyaltyCardID() {
        return "3333";
    }

    public static String getFlipLoyaltyCardProgramID() {
        return "1234567890";
    }

    public static String getFlipApiVersion() {
        return "v4.0";
    }

    //Klevu
    public static void setKlevuURL(String strEndPoint){
        klevuURL = strEndPoint;
    }

    public String getKlevuSearchUrl() {

        // TextUtils.isEmpty treats null and "" alike, so the fixed gateway is used until
        // setKlevuURL(String) stores a non-empty URL.
        if (!TextUtils.isEmpty(klevuURL)) {
            return klevuURL;
        } else {
            return "https://search-gateway.example/prod";
        }
    }

    public String getAOGBaseUrl() {
        // Returns null until setEndPointFromLogin stores an endpoint. The field is static, so one
        // login sets it for every instance.
        return apiEndPointAOG;
    }
}
