/*
 * Shows the details of one coupon passed in through the "Details" Intent extra, and lets a
 * signed-in user add it to or remove it from their wallet. onCreate builds the screen through
 * initilaizeUI, which reads the extras, fills the views and installs an addToCardInterface
 * callback. A tap on the action button compares the button's label with the add and remove strings
 * to pick a callback method. Each method starts a REST task that shows a blocking dialog, calls
 * PetesFreshApiService and, on success, flips the button and records the change in
 * isAddRemoveToCard. Both back paths return that flag and the list position to the caller through
 * setResult.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.ProductSearchCouponDetailsResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class SearchProductCouponDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView txtBack, specialProductImage;
    TextView disclaimersdetails, txtProductTitle, txtProductName, txtProductDetails, txtExpires, txtProductOff, txtAddRemoveCoupon, txtRedemptionsRemaining;
    TextView txtToolbarTitle, txtFeaturedLabel;
    RelativeLayout imageViewContainer;
    /**
     * Callback installed at the end of initilaizeUI and called from onClick. It stays null when
     * the coupon extra is missing, but the coupon button then has no click listener either.
     */
    addToCardInterface addToCardInterface;
    LinearLayout linAddCouponContainer, disclaimersConatinerDetails;
    RelativeLayout relAddRemoveCoupon;
    ScrollView linCouponDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        initilaizeUI();
    }

    ProductSearchCouponDetailsResponse.CouponsInfo specials;
    Context context;
    /**
     * isAddRemoveToCard is "" until a server call succeeds, then "true" after an add or "false"
     * after a remove. The two label strings are compared against the button text to decide which
     * action a tap means. Both branches of initilaizeUI replace these defaults with the wallet
     * strings.
     */
    String isAddRemoveToCard = "", addToCardProduct = "Add Coupon +", removeToCardProduct = "Remove Coupon -";
    /**
     * position defaults to -1 and is only echoed back to the caller. requestCode defaults to 0; it
     * picks the weekly-ad texts and is also passed as the result code to setResult.
     */
    int position, requestCode;

    private void initilaizeUI() {

        context = SearchProductCouponDetailsActivity.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        // A missing or null extra leaves specials null, which triggers the early return after the
        // views are looked up.
        specials = (ProductSearchCouponDetailsResponse.CouponsInfo) getIntent().getSerializableExtra("Details");
        position = getIntent().getIntExtra("position", -1);
        requestCode = getIntent().getIntExtra("requestCode", 0);

        disclaimersConatinerDetails = findViewById(R.id.disclaimersConatinerDetails);
        disclaimersConatinerDetails.setVisibility(View.GONE);
        relAddRemoveCoupon = findViewById(R.id.relAddRemoveCoupon);
        txtBack = findViewById(R.id.imgBack);
        txtBack.setOnClickListener(this);
        disclaimersdetails = findViewById(R.id.disclaimersdetails);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtRedemptionsRemaining = findViewById(R.id.txtRedemptionsRemaining);
        // Both branches assign the same wallet labels; only the toolbar title depends on whether
        // the screen was opened for weekly-ad items.
        if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
            txtToolbarTitle.setText(R.string.key_weeklyAdItems);
            addToCardProduct = getString(R.string.key_addToWallet);
            removeToCardProduct = getString(R.string.key_removeFromWallet);
        } else {
            addToCardProduct = getString(R.string.key_addToWallet);
            removeToCardProduct = getString(R.string.key_removeFromWallet);
            txtToolbarTitle.setText(R.string.key_CouponDetails);
        }
        txtProductTitle = findViewById(R.id.txtProductTitle);
        txtProductName = findViewById(R.id.txtProductName);
        txtProductDetails = findViewById(R.id.txtProductDetails);
        txtExpires = findViewById(R.id.txtExpires);
        txtProductOff = findViewById(R.id.txtProductOffers);
        // When Spanish is enabled and is the saved locale, the offer text is shrunk to 7pt and the
        // view is fixed at 130dp wide.
        if (Utility.isSpanishLanguageSupport && Utility.spanish_local.equals(PrefUtils.getPrefLocale(context))) {
            txtProductOff.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);
            txtProductOff.setWidth(Utility.dpToPx(context, 130));
        }
        // Tints the offer badge's background with the app theme colour.
        setTextViewDrawableColor(txtProductOff, R.color.app_theme);
        txtAddRemoveCoupon = findViewById(R.id.txtAddRemoveCoupon);
        specialProductImage = findViewById(R.id.specialProductImage);
        imageViewContainer = findViewById(R.id.imageViewContainer);
        linAddCouponContainer = findViewById(R.id.linAddCouponContainer);
        linCouponDetail = findViewById(R.id.linCouponDetail);
        // With no coupon, the screen keeps its layout defaults and only the back button responds.
        if (specials == null) {
            return;
        }
        if (specials.getDetails() != null) {
            // Only category "4" splits its details into body text and disclaimers. Every other
            // category shows the raw details and hides the disclaimer box.
            if (specials.getNewsCategoryId().equalsIgnoreCase("4")) {
                disclaimersConatinerDetails.setVisibility(View.VISIBLE);
                try {
                    // Details text holds "details||disclaimers"
                    if (specials.getDetails().indexOf("||") != -1) {
                        // For "Buy two||Limit one", "||" is found at index 7, so the disclaimer is
                        // the text from index 9 ("Limit one") and the details are "Buy two". For
                        // "Buy two||" the disclaimer is empty and the box is hidden. For "||Limit
                        // one" the details part is empty, so the whole raw string is shown.
                        String disclaimersMsg = specials.getDetails().substring(specials.getDetails().indexOf("||") + 2, specials.getDetails().length());
                        String detailsMsg = specials.getDetails().substring(0, specials.getDetails().indexOf("||"));
                        if (disclaimersMsg != null && !disclaimersMsg.equalsIgnoreCase("")) {
                            disclaimersdetails.setText(disclaimersMsg);
                        } else {
                            disclaimersConatinerDetails.setVisibility(View.GONE);
                        }
                        if (detailsMsg != null && !detailsMsg.equalsIgnoreCase("")) {
                            txtProductDetails.setText(detailsMsg);
                        } else {
                            txtProductDetails.setText(specials.getDetails());
                        }
                    } else {
                        txtProductDetails.setText(specials.getDetails());
                        disclaimersConatinerDetails.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                txtProductDetails.setText(specials.getDetails());
                disclaimersConatinerDetails.setVisibility(View.GONE);
            }
        } else {
            txtProductDetails.setText("");
            disclaimersConatinerDetails.setVisibility(View.GONE);
        }
        // The redemptions line appears only in isAutoPilot or isHalfAutoPilot mode and only when
        // its text is non-empty. Whenever it is hidden, txtExpires gets a _15sdp margin instead.
        if (Utility.isAutoPilot || Utility.isHalfAutoPilot) {
            if (!TextUtils.isEmpty(specials.getRedemptionsRemainingText())) {
                txtRedemptionsRemaining.setVisibility(View.VISIBLE);
                txtRedemptionsRemaining.setText(specials.getRedemptionsRemainingText());
            } else {
                Utility.setMargin(txtExpires, 0, 0, 0, getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp));
                txtRedemptionsRemaining.setVisibility(View.GONE);
            }
        } else {
            Utility.setMargin(txtExpires, 0, 0, 0, getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp));
            txtRedemptionsRemaining.setVisibility(View.GONE);
        }

        if (specials.getImagePath() != null && !specials.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, specials.getImagePath(), specialProductImage);
        }
        // Categories "3" and "5" start from the upper-cased title, and others from the upper-cased
        // product name. Weekly-ad request codes then use the plain title. The title is set once
        // more, unconditionally, with the plain title after the product-name block.
        if (specials.getNewsCategoryId().equalsIgnoreCase("3")) {
            txtProductTitle.setText(specials.getTitle().toUpperCase());
        } else if (specials.getNewsCategoryId().equalsIgnoreCase("5")) {
            txtProductTitle.setText(specials.getTitle().toUpperCase());
        } else {
            txtProductTitle.setText(specials.getProductName().toUpperCase());
        }
        if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
            txtProductTitle.setText(specials.getTitle());
        }
        // Only an IsInCart value of "false" (any case) shows the add label on the normal button
        // background. Any other value shows the remove label on the red background.
        if (specials.getIsInCart().equalsIgnoreCase("false")) {
            txtAddRemoveCoupon.setText(addToCardProduct);
            // View.setBackground exists from API 16 (Jelly Bean), so older devices use
            // setBackgroundDrawable. The same check is repeated at every background change.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                relAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
            } else {
                relAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
            }
        } else {
            txtAddRemoveCoupon.setText(removeToCardProduct);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                relAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
            } else {
                relAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
            }
        }
        txtAddRemoveCoupon.setOnClickListener(this);
        // With a product name, the title's margins are zeroed so the two lines sit together.
        // Without one, the name view is hidden and the title gets a 20dp margin instead.
        if (!TextUtils.isEmpty(specials.getProductName())) {
            txtProductName.setVisibility(View.VISIBLE);
            txtProductName.setText(specials.getProductName());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txtProductTitle.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            txtProductTitle.setLayoutParams(layoutParams);
        } else {
            txtProductName.setVisibility(View.GONE);
            Utility.setMargin(txtProductTitle, 0, Utility.dpToPx(context, 20), 0, 0);
        }
        txtProductTitle.setText(specials.getTitle());
        // Weekly-ad items show their special price in the badge. Other coupons show the "Save"
        // string, a newline and the PLU code, or hide the badge when the code is empty.
        if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE || requestCode == Utility.KEY_WEEKLY_DEPT_PRODUCT_CODE) {
            txtProductOff.setText(specials.getSpecialPrice());
        } else {
            if (!TextUtils.isEmpty(specials.getPLUCode())) {
                txtProductOff.setText(context.getString(R.string.key_Save) + "\n" + specials.getPLUCode());
            } else {
                txtProductOff.setVisibility(View.GONE);
            }
        }


        txtExpires.setText(getString(R.string.key_Expires) + " " + specials.getExpiresOnDateString());


        // Both callback methods send guest users to the login dialog instead of calling the
        // server.
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct() {
                if (PrefUtils.getPrefIsGuestUser(context)) {
                    Utility.GuestUserLoginDialog(SearchProductCouponDetailsActivity.this);
                } else {
                    // The request copies the coupon's identifying and display fields and adds the
                    // member number, first name and token from the stored user. The UPC is always
                    // sent as an empty string.
                    RequestAddToCardProduct requestAddToCardProduct = new RequestAddToCardProduct();
                    requestAddToCardProduct.setOfferId(specials.getSSNewsId());
                    requestAddToCardProduct.setCategoryId(specials.getNewsCategoryId());
                    requestAddToCardProduct.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
                    requestAddToCardProduct.setUserFirstName(PrefUtils.getUser(context).getFirstName());
                    requestAddToCardProduct.setNCRPromotionCode(specials.getNCRPromotionCode());
                    requestAddToCardProduct.setIsInNCRImpressions(specials.getIsInNCRImpressions());
                    requestAddToCardProduct.setTitle(specials.getTitle());
                    requestAddToCardProduct.setDetails(specials.getDetails());
                    requestAddToCardProduct.setAmount(specials.getAmount());
                    requestAddToCardProduct.setProductName(specials.getProductName());
                    requestAddToCardProduct.setValidFrom(specials.getValidFromDate());
                    requestAddToCardProduct.setExpiresOn(specials.getExpiresOn());
                    requestAddToCardProduct.setUPC("");
                    requestAddToCardProduct.setUserToken(PrefUtils.getPrefUserToken(context));
                    new AddToCardAsync(requestAddToCardProduct).execute();
                }
            }

            @Override
            public void removeProduct() {
                if (PrefUtils.getPrefIsGuestUser(context)) {
                    Utility.GuestUserLoginDialog(SearchProductCouponDetailsActivity.this);
                } else {

                    // The coupon id is preferred and SSNewsId is the fallback. If both are null or
                    // empty, the remove call is still made with an empty id.
                    String id = "";
                    if (specials.getCouponId() != null && !specials.getCouponId().equalsIgnoreCase("")) {
                        id = specials.getCouponId();
                    } else if (specials.getSSNewsId() != null && !specials.getSSNewsId().equalsIgnoreCase("")) {
                        id = specials.getSSNewsId();
                    }
                    new RemoveToCardAsync(id, specials.getTitle()).execute();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                // When nothing changed, the activity finishes without setting a result. Otherwise
                // the caller gets isAddRemoveToCard and position, with requestCode as the result
                // code rather than RESULT_OK.
                if (isAddRemoveToCard.equalsIgnoreCase("")) {
                    finish();
                } else {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
                    returnIntent.putExtra("position", position);
                    setResult(requestCode, returnIntent);
                    finish();
                }
                break;
            case R.id.txtAddRemoveCoupon:
                // The button label is the only record of cart state on this screen, so this
                // comparison decides add or remove. A label equal to neither string does nothing.
                if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(addToCardProduct)) {
                    addToCardInterface.addToCardProduct();
                } else if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(removeToCardProduct)) {
                    addToCardInterface.removeProduct();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Repeats the back-button logic and finishes directly instead of calling super.
     */
    @Override
    public void onBackPressed() {
        if (isAddRemoveToCard.equalsIgnoreCase("")) {
            finish();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
            returnIntent.putExtra("position", position);
            setResult(requestCode, returnIntent);
            finish();
        }
    }

    public void setAddToCardInterface(addToCardInterface callback) {
        this.addToCardInterface = callback;
    }

    /**
     * Lets the add and remove actions be swapped without changing onClick.
     */
    public interface addToCardInterface {
        void addToCardProduct();

        void removeProduct();
    }

    /**
     * Sends an add request for the coupon. onSuccess and onFailure receive the outcome of the
     * Result returned by doInBackground.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {
        RequestAddToCardProduct requestAddToCardProduct;
        Dialog progressbarfull;

        public AddToCardAsync(RequestAddToCardProduct requestAddToCardProduct) {
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable, transparent, untitled and doesn't dim the screen. It
            // blocks further taps until one of the callbacks dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            // Dismissal is guarded and any Exception or Error it throws is only logged, so the
            // error message below is still shown. Clearing the field stops a second dismiss.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }

            // A dialog appears only when Utility.showError yields a non-null message.
            String errorMessage = Utility.showError(e, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            // Error code "1" means success. The button switches to the red remove state and the
            // change is recorded both for the caller and through Utility.setIsItemChanged. Any
            // other code leaves the button as it was and shows the server's error details when
            // they are non-empty.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                isAddRemoveToCard = "true";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    relAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
                } else {
                    relAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
                }
                txtAddRemoveCoupon.setText(removeToCardProduct);
                Utility.setIsItemChanged();
            } else {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a remove request for productId, following the same dialog and callback pattern as
     * AddToCardAsync.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        String productId, productTitle;
        Dialog progressbarfull;

        public RemoveToCardAsync(String id, String productTitle) {
            this.productId = id;
            this.productTitle = productTitle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // The id and user token are passed as separate arguments, along with an empty
            // CommonPostRequest body.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            String errorMessage = Utility.showError(e, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(CommonResponse response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Error code "1" means success. The button returns to the add state, isAddRemoveToCard
            // becomes "false" and the shared change flag is set. Failures keep the current state.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                isAddRemoveToCard = "false";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    relAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                } else {
                    relAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                }
                txtAddRemoveCoupon.setText(addToCardProduct);
                Utility.setIsItemChanged();
            } else {
                try {
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * SRC_IN keeps the shape of the background drawable but replaces its colour with the given
     * resource colour. A view without a background is left untouched. Context.getColor needs API
     * 23, so older devices use Resources.getColor.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        Drawable background = textView.getBackground();
        if (background != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                background.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
            } else {
                background.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
            }


        }
    }

    /**
     * The context returned by LocaleHelper.onAttach becomes this activity's base context, so the
     * getString calls above resolve through it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
