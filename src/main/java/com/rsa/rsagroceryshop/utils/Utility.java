package com.rsa.rsagroceryshop.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.rsa.rsagroceryshop.MealkitMyCartActivity;
import com.rsa.rsagroceryshop.MyCartActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.ShopApplication;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.webapi.EnvironmentConfig;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * App-wide flags, the settings the server hands out before sign-in, and small shared helpers.
 */
public class Utility {
    // Feature flags, set by ShopApplication
    public static boolean isPasswordValidation, isPhoneNOLookup, isSpanishLanguageSupport, isAllowEditPhoneNo,
            isPhoneNoLinkWithMemberNo, isRewardsV1, isProvidePhoneNewUI, isBannerDisplay, isAutoPilot, isEcomCodeComment;

    // Settings from the server's general info (login screen)
    public static int MemberCardMinLength = -1;
    public static int MemberCardMaxLength = -1;
    public static boolean IsPhoneNumberMandatory, EnableShopMenu, EnableCateringMenu, isEnableKlevuSearch;
    public static String EnableShopMenuWebSiteUrl, EnableCateringMenuWebsiteUrl, LinkCardRegistrationText,
            SuperiorPrivacyDisclosure_Financial, SuperiorPrivacyDisclosure_DonotSell, SuperiorAboutUs_TermsOfUse,
            SuperiorCalifornia_Consumer_Privacy_CCPA, SuperiorNotice_Of_Financial_Incentive;

    // Session state
    public static ArrayList<ResponseGetStoreList.GetClientStores> GetClientStores;
    public static int currentSelectTab;
    public static boolean isDefaultStoreForGuestUser, isPermissionDialogDisplay, isFromLinkCardRegister;
    public static int TOTAL_CART_ITEMS, TOTAL_MEALKIT_CART_ITEMS;
    // Shop screens: the open product list and details screens, the sub-department filter picked in
    // the tree (level and text), and the kind of the running search
    public static Activity productListByCategoryActivity;
    public static ArrayList<Activity> productDetailsActivityArrayList = new ArrayList<>();
    public static String txtLevel = "", txtValue = "";
    public static int selectedPosition = -1;
    public static boolean isBarcodeScanFromKlevu, isWishListItemAdded;
    public static boolean isChangeStoreAndEcomStatus, isChangeStoreFORMEALKIT, isMakeMyStoreChange, isPhoneNoChangeFromUser;

    // Request codes of the profile's screens
    public static final int KEY_CHANGE_STORE_PROFILE = 1001;
    public static final int KEY_CHANGE_PROFILE_PHONENO = 1002;

    public static final int passwordLengthMin = 6;
    public static final int passwordLengthMinValidation = passwordLengthMin;
    /** The kind of device sent with sign-in and registration. */
    public static final String device_id = "1";
    public static final String device_type = "android";
    public static String flipp_access_token = "";
    /** The language code of Spanish, as PrefUtils keeps the chosen language. */
    public static final String spanish_local = "es";

    /** Starts the session of the stored user: the services are called with its token. */
    public static void setDefaultValue(Context context) {
        ResponseLogin user = PrefUtils.getUser(context);
        PrefUtils.setPrefUserToken(context, user != null && user.getUserToken() != null ? user.getUserToken() : "");
        currentSelectTab = 0;
    }

    /** The message to show for a failed call, or null when there is nothing to tell the user. */
    public static String showError(RetrofitError error, Context context) {
        if (error == null) {
            return null;
        }
        if (error.getKind() == RetrofitError.Kind.NETWORK) {
            return context.getString(R.string.key_checkInternetConnection);
        }
        if (error.getKind() == RetrofitError.Kind.HTTP) {
            return context.getString(R.string.internal_server_error);
        }
        return context.getString(R.string.an_unknown_error_has_occurred);
    }

    public static String getAppVersion() {
        Context context = ShopApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The store whose contact settings are shown before sign-in: the stored user's, else the default one. */
    public static String getStoreIdForContactBeforeLogin() {
        ResponseLogin user = PrefUtils.getUser(ShopApplication.getAppContext());
        if (user != null && user.getClientStoreId() != null) {
            return user.getClientStoreId();
        }
        return EnvironmentConfig.GetClientStore();
    }

    // Shopping list, coupons and weekly ads
    public static final int KEY_SHOPPING_LIST_CODE = 1003;
    public static final int KEY_SHOPPING_PRODUCT_DETAILS = 1004;
    public static final int KEY_SHOPPING_COUPON_DETAILS_CODE = 1005;
    public static final int KEY_PRODUCT_SEARCH_DETAILS_CODE = 1006;
    public static final int KEY_WEEKLY_PRODUCT_CODE = 1007;
    public static final int KEY_WEEKLY_DEPT_PRODUCT_CODE = 1008;
    public static int IS_MEAL_KIT_ENABLE;
    public static boolean isHalfAutoPilot, IsFromProductSearch, isCouponSearch, isCouponChangedNouUpdateShopping, isItemChanged;

    /** Marks that the user's card or list changed. */
    public static void setIsItemChanged() {
        isItemChanged = true;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    /** The badge of the shop and meal-kit carts together. */
    public static void setMixCount(TextView badge, int count) {
        setCount(badge, count);
    }

    /** Asks a guest to sign in. */
    public static void GuestUserLoginDialog(AppCompatActivity activity) {
        GuestUserDialog dialog = GuestUserDialog.newInstance(activity);
        dialog.setCancelable(true);
        dialog.show(activity.getSupportFragmentManager(), "login_required");
    }

    /** The details part of an offer's "details||disclaimers" text. */
    public static String getDetails(String details) {
        return details == null ? "" : details.split("\\|\\|")[0];
    }

    /** An amount with two decimals and no grouping, e.g. "1234.5" gives "1234.50". */
    public static String convertDecimalFormat(String amount) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }

    /** An amount as shown to the user, e.g. "3.5" gives "$3.50". */
    public static String convertAmtToDecimalFormat(String amount) {
        return "$" + convertDecimalFormat(amount);
    }

    /** A 10-digit phone number as (555) 123-4567; any other text stays as it is. */
    public static String PhoneNoFormat(String phone) {
        if (phone == null || !phone.matches("\\d{10}")) {
            return phone;
        }
        return "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6);
    }

    /** A date of the shop API (yyyy-MM-dd) as MM/dd/yyyy; any other text stays as it is. */
    public static String DateFormatUSA(String date) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** The cart badge: the count, hidden at 0. */
    public static void setCount(TextView txtCount, int count) {
        txtCount.setText(String.valueOf(count));
        txtCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public static void HideVisibleCartIcon(boolean hide, RelativeLayout relShoppingCart) {
        relShoppingCart.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** Loads the picture at the URL into the view, off the main thread; the view keeps its image when it fails. */
    public static void bindImage(Context context, String url, ImageView imageView) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                imageView.post(() -> imageView.setImageBitmap(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /** Under the cart icon: the shop cart and the meal-kit cart with their counts; each opens its cart. */
    public static void CustomPopUp(View cartIcon, Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_popup_layout, null);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setCount(view.findViewById(R.id.txtTotalItemsGrocery), TOTAL_CART_ITEMS);
        setCount(view.findViewById(R.id.txtTotalItemsMealOnGO), TOTAL_MEALKIT_CART_ITEMS);
        view.findViewById(R.id.layGrocery).setOnClickListener(v -> {
            popup.dismiss();
            context.startActivity(new Intent(context, MyCartActivity.class));
        });
        view.findViewById(R.id.layMealOnGO).setOnClickListener(v -> {
            popup.dismiss();
            context.startActivity(new Intent(context, MealkitMyCartActivity.class));
        });
        popup.showAsDropDown(cartIcon);
    }
}
