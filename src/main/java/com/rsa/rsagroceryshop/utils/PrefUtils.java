/*
 * Reads and writes the app's saved state in one private SharedPreferences file, each value under
 * its own fixed key. Objects and lists go through the shared Gson instance as JSON strings and
 * come back as new objects, so editing a returned object saves nothing until its setter runs
 * again. Every write uses apply, which saves in the background, though a read right after already
 * sees the new value in memory. A missing key gives null for objects, an empty list for lists, and
 * "", false or 0 otherwise, except the language (en) and the first-start flag (true).
 */
package com.rsa.rsagroceryshop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.models.SearchProductInfoResponse;

import java.util.ArrayList;

/**
 * The app's saved state in SharedPreferences. Objects are kept as Gson JSON.
 */
public class PrefUtils {
    /**
     * Renaming the file would leave every saved value behind, as if the app were newly installed.
     */
    private static final String PREF_NAME = "GroceryShopPrefs";
    /**
     * Gson is thread-safe, so this one instance serves every call.
     */
    private static final Gson gson = new Gson();

    /**
     * The lookup runs on every call, but the platform returns the same cached instance for a name,
     * so only the first lookup reads the file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // Each write opens its own editor, so two setters called in a row are two separate saves,
        // not one atomic change.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setUser(Context context, ResponseLogin user) {
        putString(context, "user", gson.toJson(user));
    }

    public static ResponseLogin getUser(Context context) {
        String json = prefs(context).getString("user", null);
        // A missing key gives null, so callers must handle a guest or signed-out state before
        // using the user. Fields absent from the stored JSON keep their Java defaults.
        return json == null ? null : gson.fromJson(json, ResponseLogin.class);
    }

    public static void setStore(Context context, ResponseGetStoreList stores) {
        // The whole store list is kept as one JSON string under a single key.
        putString(context, "stores", gson.toJson(stores));
    }

    public static ResponseGetStoreList getStore(Context context) {
        String json = prefs(context).getString("stores", null);
        return json == null ? null : gson.fromJson(json, ResponseGetStoreList.class);
    }

    public static void setStoreDetails(Context context, ResponseGetAOGStoreDetails.Data details) {
        putString(context, "storeDetails", gson.toJson(details));
    }

    public static ResponseGetAOGStoreDetails.Data getStoreDetails(Context context) {
        String json = prefs(context).getString("storeDetails", null);
        // A null result means store details were never saved.
        return json == null ? null : gson.fromJson(json, ResponseGetAOGStoreDetails.Data.class);
    }

    /** The coupons offered for the order under review, for the coupon screen. */
    public static void setPrefCouponList(Context context, ArrayList<ResponseAOGGetCoupons.Coupons> coupons) {
        putString(context, "couponList", gson.toJson(coupons));
    }

    public static ArrayList<ResponseAOGGetCoupons.Coupons> getPrefCouponList(Context context) {
        // The "[]" default makes a first read return an empty list rather than null. The anonymous
        // TypeToken keeps the element type, so items come back as Coupons and not as maps.
        return gson.fromJson(prefs(context).getString("couponList", "[]"), new TypeToken<ArrayList<ResponseAOGGetCoupons.Coupons>>() {
        }.getType());
    }

    /** The ids of the coupons applied to the order under review. */
    public static void setPrefAppliedCouponList(Context context, ArrayList<String> couponIds) {
        putString(context, "appliedCouponList", gson.toJson(couponIds));
    }

    /** True until the first call: the first start of the app after its install. */
    public static boolean checkISAppFirstTimeInstall(Context context) {
        // With no saved key the default true is returned, and false is written at once. A second
        // call in the same run therefore returns false, and clearing the app's data brings back
        // true.
        boolean first = prefs(context).getBoolean("firstTimeInstall", true);
        if (first) {
            putBoolean(context, "firstTimeInstall", false);
        }
        return first;
    }

    /** The e-mail of the signed-in user, kept with the stored user. */
    public static String getPrefUserEmail(Context context) {
        ResponseLogin user = getUser(context);
        // Both a missing user and a missing username become "", so callers never get null.
        return user == null || user.getUsername() == null ? "" : user.getUsername();
    }

    public static String getPrefUserToken(Context context) {
        // Utility.setDefaultValue fills this from the stored user; the value is "" until then.
        return prefs(context).getString("userToken", "");
    }

    public static void setPrefUserToken(Context context, String value) {
        putString(context, "userToken", value);
    }

    public static String getPrefDeviceToken(Context context) {
        return prefs(context).getString("deviceToken", "");
    }

    public static void setPrefDeviceToken(Context context, String value) {
        putString(context, "deviceToken", value);
    }

    public static String getPrefLocale(Context context) {
        // Returns en when no language has been chosen. LocaleHelper.onAttach applies this value to
        // each screen.
        return prefs(context).getString("locale", "en");
    }

    public static void setPrefLocale(Context context, String value) {
        putString(context, "locale", value);
    }

    public static String getPrefUserPIN(Context context) {
        return prefs(context).getString("userPin", "");
    }

    public static void setPrefUserPIN(Context context, String value) {
        putString(context, "userPin", value);
    }

    public static boolean getPrefIsGuestUser(Context context) {
        // False until something marks the session as a guest.
        return prefs(context).getBoolean("isGuestUser", false);
    }

    public static void setPrefIsGuestUser(Context context, boolean value) {
        putBoolean(context, "isGuestUser", value);
    }

    public static boolean getPrefIsLogout(Context context) {
        return prefs(context).getBoolean("isLogout", false);
    }

    public static void setPrefIsLogout(Context context, boolean value) {
        putBoolean(context, "isLogout", value);
    }

    public static boolean getPrefIsReminder(Context context) {
        return prefs(context).getBoolean("isReminder", false);
    }

    public static void setPrefIsReminder(Context context, boolean value) {
        putBoolean(context, "isReminder", value);
    }

    public static void setPrefStoreEcomStatus(Context context, boolean value) {
        putBoolean(context, "storeEcomStatus", value);
    }

    public static void setPrefContinueasguestmealkitenable(Context context, boolean value) {
        putBoolean(context, "mealkitEnable", value);
    }

    public static void setPrefEnableEmailAddressUpdate(Context context, boolean value) {
        putBoolean(context, "enableEmailAddressUpdate", value);
    }

    public static void setPrefEcomLabel(Context context, String value) {
        putString(context, "ecomLabel", value);
    }

    public static void setPrefMealkitcategoryidsguest(Context context, String value) {
        putString(context, "mealkitCategoryIds", value);
    }

    public static void setPrefMealkitNameGuest(Context context, String value) {
        putString(context, "mealkitName", value);
    }

    public static String getPrefStoreName(Context context) {
        return prefs(context).getString("storeName", "");
    }

    public static void setPrefStoreName(Context context, String value) {
        putString(context, "storeName", value);
    }

    public static boolean getPrefEnableEmailAddressUpdate(Context context) {
        return prefs(context).getBoolean("enableEmailAddressUpdate", false);
    }

    public static String getPrefUserCartId(Context context) {
        return prefs(context).getString("userCartId", "");
    }

    public static void setPrefUserCartId(Context context, String value) {
        putString(context, "userCartId", value);
    }

    public static String getPrefMealKitCartId(Context context) {
        return prefs(context).getString("mealKitCartId", "");
    }

    public static void setPrefMealKitCartId(Context context, String value) {
        putString(context, "mealKitCartId", value);
    }

    public static int getPrefTotalCartItems(Context context) {
        // Counts are stored with putInt. Reading this key with getString, or writing it as a
        // string, would make later getInt reads throw a ClassCastException.
        return prefs(context).getInt("totalCartItems", 0);
    }

    public static void setPrefTotalCartItems(Context context, int value) {
        prefs(context).edit().putInt("totalCartItems", value).apply();
    }

    public static int getPrefTotalMealkitCartItems(Context context) {
        return prefs(context).getInt("totalMealkitCartItems", 0);
    }

    public static void setPrefTotalMealkitCartItems(Context context, int value) {
        prefs(context).edit().putInt("totalMealkitCartItems", value).apply();
    }

    public static boolean getPrefStoreEcomStatus(Context context) {
        return prefs(context).getBoolean("storeEcomStatus", false);
    }

    /** The products the last product search found, for the screen that lists them. */
    public static void setPrefFilterResult(Context context, ArrayList<SearchProductInfoResponse.ProductInfo> products) {
        // The full result is kept as JSON, and every later save rewrites the whole preferences
        // file, so a large result makes each save larger.
        putString(context, "filterResult", gson.toJson(products));
    }

    public static ArrayList<SearchProductInfoResponse.ProductInfo> getPrefFilterResult(Context context) {
        // Uses the same "[]" default and TypeToken pattern as the coupon list, so a first read
        // gives an empty list of ProductInfo.
        return gson.fromJson(prefs(context).getString("filterResult", "[]"),
                new TypeToken<ArrayList<SearchProductInfoResponse.ProductInfo>>() { }.getType());
    }
}
