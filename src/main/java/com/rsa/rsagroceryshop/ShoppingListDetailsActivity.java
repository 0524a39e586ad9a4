/*
 * Shows the details of one shopping-list item, which arrives as a serialized MyCartInfo in the
 * "Details" intent extra, and lets the user take it off the list through a REST call. initilaizeUI
 * reads the extras, finds the views and fills them from the item, choosing the title, badge and
 * labels by its news category id. A tap on the add/remove text is matched against the current
 * label strings and sent to the addToCardInterface callback, which starts RemoveToCardAsync. The
 * async tasks record the outcome in isAddRemoveToCard, and onBackPressed or a successful removal
 * hands that marker and the list position back to the caller, using requestCode as the result
 * code.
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

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

public class ShoppingListDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView txtBack, specialProductImage;
    Context context;
    TextView txtToolbarTitle, txtProductDetails, txtProductName, txtProductTitle, txtProductOff, txtAddRemoveCoupon, txtExpires, txtFeaturedLabel;
    TextView txtRedemptionsRemaining;
    RelativeLayout relAddRemoveCoupon;
    LinearLayout linAddCouponContainer;
    ScrollView linCouponDetail;
    RelativeLayout imageViewContainer;
    /**
     * Item shown on this screen; when the extra is missing it stays null, the whole fill-in block
     * is skipped and no click listener or callback is set on the add/remove text.
     */
    GetShoppingListResponse.MyCartInfo specials;
    LinearLayout disclaimersConatinerDetails;
    TextView disclaimersdetails;
    addToCardInterface addToCardInterface;
    /**
     * requestCode defaults to 0 and position to -1 when the extras are absent; both are sent back
     * unchanged in the result intent.
     */
    int requestCode, position;

    /**
     * The two labels decide in onClick which action a tap means, and initilaizeUI replaces them
     * with the localized wallet strings whenever an item is present. isAddRemoveToCard stays ""
     * until a call succeeds, then becomes "true" after an add or "false" after a remove.
     */
    String addToCardProduct = "Add To List", removeToCardProduct = "Remove from List", isAddRemoveToCard = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);

        initilaizeUI();
    }

    /**
     * Views must be looked up before the item block below runs, because that block writes into
     * every one of them.
     */
    private void initilaizeUI() {
        context = this;
        requestCode = getIntent().getIntExtra("requestCode", 0);
        specials = (GetShoppingListResponse.MyCartInfo) getIntent().getSerializableExtra("Details");
        position = getIntent().getIntExtra("position", -1);
        disclaimersConatinerDetails = findViewById(R.id.disclaimersConatinerDetails);
        // Disclaimers start hidden and are shown only for category "4" items whose details contain
        // a non-empty part after "||".
        disclaimersConatinerDetails.setVisibility(View.GONE);
        txtBack = findViewById(R.id.imgBack);
        txtBack.setOnClickListener(this);
        disclaimersdetails = findViewById(R.id.disclaimersdetails);
        txtRedemptionsRemaining = findViewById(R.id.txtRedemptionsRemaining);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(R.string.shopping_product_details);
        txtProductName = findViewById(R.id.txtProductName);
        txtProductTitle = findViewById(R.id.txtProductTitle);
        txtProductDetails = findViewById(R.id.txtProductDetails);
        txtExpires = findViewById(R.id.txtExpires);
        txtProductOff = findViewById(R.id.txtProductOffers);
        relAddRemoveCoupon = findViewById(R.id.relAddRemoveCoupon);
        // Only when Spanish is supported and the saved locale is the Spanish one, the offer badge
        // gets a smaller point-size text and a fixed 130dp width.
        if (Utility.isSpanishLanguageSupport && Utility.spanish_local.equals(PrefUtils.getPrefLocale(context))) {
            txtProductOff.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7.0f);
            txtProductOff.setWidth(Utility.dpToPx(context, 130));
        }
        // Tints the badge background with the app theme color while keeping the drawable's shape.
        setTextViewDrawableColor(txtProductOff, R.color.app_theme);
        txtAddRemoveCoupon = findViewById(R.id.txtAddRemoveCoupon);
        specialProductImage = findViewById(R.id.specialProductImage);
        imageViewContainer = findViewById(R.id.imageViewContainer);
        linAddCouponContainer = findViewById(R.id.linAddCouponContainer);
        linCouponDetail = findViewById(R.id.linCouponDetail);

        if (specials != null) {
            if (specials.getDetails() != null) {
                if (specials.getNewsCategoryId().equalsIgnoreCase("4")) {
                    disclaimersConatinerDetails.setVisibility(View.VISIBLE);
                    try {
                        // Details and disclaimers are separated by "||"
                        if (specials.getDetails().indexOf("||") != -1) {
                            // Splits around the first "||": for "Buy 2||Limit 4" the disclaimer is
                            // "Limit 4" and the details are "Buy 2". With "||Limit 4" the detail
                            // part is empty, so the full string is shown as details; with "Buy
                            // 2||" the disclaimer part is empty and its container is hidden again.
                            String disclaimers = specials.getDetails().substring(specials.getDetails().indexOf("||") + 2, specials.getDetails().length());
                            String productDetail = specials.getDetails().substring(0, specials.getDetails().indexOf("||"));
                            if (disclaimers != null && !disclaimers.equalsIgnoreCase("")) {
                                disclaimersdetails.setText(disclaimers);
                            } else {
                                disclaimersConatinerDetails.setVisibility(View.GONE);

                            }
                            if (productDetail != null && !productDetail.equalsIgnoreCase("")) {
                                txtProductDetails.setText(productDetail);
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
            // && binds tighter than ||, so the remaining-redemptions line is hidden, and
            // txtExpires gets a 15sdp bottom margin instead, when neither autopilot flag is set or
            // the text is empty. It is shown only when one of the flags is on and the text is
            // non-empty.
            if (!Utility.isAutoPilot && !Utility.isHalfAutoPilot || TextUtils.isEmpty(specials.getRedemptionsRemainingText())) {
                Utility.setMargin(txtExpires, 0, 0, 0, getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._15sdp));
                txtRedemptionsRemaining.setVisibility(View.GONE);
            } else {
                txtRedemptionsRemaining.setVisibility(View.VISIBLE);
                txtRedemptionsRemaining.setText(specials.getRedemptionsRemainingText());
            }
            // The image is fetched only for a non-empty path; otherwise the layout's own image
            // stays.
            if (specials.getImagePath() != null && !specials.getImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, specials.getImagePath(), specialProductImage);
            }
            // Category "1" strips a leading "Save " from the badge text and uses the weekly-ad
            // toolbar title; every other category uses the coupon-details title. Both branches set
            // the same wallet labels.
            if (specials.getNewsCategoryId().equalsIgnoreCase("1")) {
                if (txtProductOff.getText().toString().contains(getString(R.string.key_Save) + " ")) {
                    txtProductOff.setText(txtProductOff.getText().toString().replace(getString(R.string.key_Save) + " ", ""));
                }
                addToCardProduct = getString(R.string.key_addToWallet);
                removeToCardProduct = getString(R.string.key_removeFromWallet);
                txtToolbarTitle.setText(R.string.key_weeklyAdItems);
            } else {
                addToCardProduct = getString(R.string.key_addToWallet);
                removeToCardProduct = getString(R.string.key_removeFromWallet);
                txtToolbarTitle.setText(R.string.key_CouponDetails);
            }
            // Title by category: "3" and "5" use the upper-cased title, "1" the title as given,
            // any other the upper-cased product name when there is one.
            if (specials.getNewsCategoryId().equalsIgnoreCase("3")) {
                txtProductTitle.setText(specials.getTitle().toUpperCase());
            } else if (specials.getNewsCategoryId().equalsIgnoreCase("5")) {
                txtProductTitle.setText(specials.getTitle().toUpperCase());
            } else if (specials.getNewsCategoryId().equalsIgnoreCase("1")) {
                txtProductTitle.setText(specials.getTitle());
            } else if (specials.getProductName() != null) {
                txtProductTitle.setText(specials.getProductName().toUpperCase());
            }
            if (requestCode == Utility.KEY_WEEKLY_PRODUCT_CODE) {
                txtProductTitle.setText(specials.getTitle());
            }

            // setBackground exists only from API 16; older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                relAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
            } else {
                relAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
            }


            // The button always starts in the remove state with the red background, so the first
            // tap on an item shown here asks to remove it.
            txtAddRemoveCoupon.setText(removeToCardProduct);
            txtAddRemoveCoupon.setOnClickListener(this);
            // Prefixes the date string with the localized "Expires" word and a space.
            txtExpires.setText(getString(R.string.key_Expires) + " " + specials.getExpiresOnDateString());

            // With a product name shown, the title's margins are cleared; without one, the name
            // row is hidden and the title gets a 20dp top margin instead.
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

            // Category "1" shows its special price on the badge; any other shows the localized
            // "Save", a newline and the PLU code.
            if (specials.getNewsCategoryId().equalsIgnoreCase("1")) {
                txtProductOff.setText(specials.getSpecialPrice());
            } else {
                txtProductOff.setText(context.getString(R.string.key_Save) + "\n" + specials.getPLUCode());
            }
            // Sets the plain title in every case, after the category and request-code choices
            // above.
            txtProductTitle.setText(specials.getTitle());

            // Add does nothing here. Remove shows the guest-login dialog for guest users; for
            // signed-in users it starts the removal call with the item's offer id and title.
            setAddToCardInterface(new addToCardInterface() {
                @Override
                public void addToCardProduct() {

                }

                @Override
                public void removeProduct() {
                    if (PrefUtils.getPrefIsGuestUser(ShoppingListDetailsActivity.this)) {
                        Utility.GuestUserLoginDialog(ShoppingListDetailsActivity.this);
                    } else {
                        new RemoveToCardAsync(specials.getOfferId(), specials.getTitle()).execute();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Compares the label case-insensitively with the two label fields; a label matching
        // neither leaves the tap without effect.
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.txtAddRemoveCoupon:
                if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(addToCardProduct)) {
                    addToCardInterface.addToCardProduct();
                } else if (txtAddRemoveCoupon.getText().toString().equalsIgnoreCase(removeToCardProduct)) {
                    addToCardInterface.removeProduct();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With no completed call the activity just closes; otherwise it returns the marker and
        // position so the caller can update that row.
        if (isAddRemoveToCard.equalsIgnoreCase("")) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
            intent.putExtra("position", position);
            setResult(requestCode, intent);
            finish();
        }
    }

    public void setAddToCardInterface(
            com.rsa.rsagroceryshop.ShoppingListDetailsActivity.addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    public interface addToCardInterface {
        void addToCardProduct();

        void removeProduct();
    }

    /**
     * Posts the add request off the main thread while a full-screen progress dialog blocks input,
     * then updates the button on success or shows the server's message.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {
        Dialog progressbarfull;
        RequestAddToCardProduct requestAddToCardProduct;

        public AddToCardAsync(RequestAddToCardProduct requestAddToCardProduct) {
            this.requestAddToCardProduct = requestAddToCardProduct;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is built on the activity context and made non-cancelable, so the user
            // can't dismiss it or tap the screen again while the call runs.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestWindowFeature must come before setContentView, or Android throws once content
            // has been added.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            // Clearing the dim flag keeps the screen behind the transparent dialog undimmed.
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            // Dismissal catches both Exception and Error so a failed dismiss can't stop the error
            // message below; the field is cleared so a second callback skips it.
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
            // Utility.showError supplies the text to show, and a null result means no dialog is
            // shown.
            String errorString = Utility.showError(e, context);
            if (errorString != null) {
                AlertUtil.showInfoDialog(context, errorString);
            }
        }

        @Override
        public void onSuccess(SaveAddToProductResponse response) {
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
            // Error code "1" is treated as success: the marker becomes "true", the button switches
            // to the remove label and red background, and the global item-changed flag is set.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                isAddRemoveToCard = "true";
                txtAddRemoveCoupon.setText(removeToCardProduct);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    relAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.red_btn_bg));
                } else {
                    relAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.red_btn_bg));
                }
                Utility.setIsItemChanged();
            } else {
                try {
                    // Shows the server's detail text only when it is non-empty; the try block
                    // keeps a missing error message from ending the callback with an exception.
                    if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<SaveAddToProductResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }
    }

    /**
     * Removes the offer through the API using the same progress-dialog handling as the add task;
     * on success it closes the screen itself instead of waiting for back.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        String productId, productTitle;

        public RemoveToCardAsync(String productId, String productTitle) {
            this.productId = productId;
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
            String errorString = Utility.showError(e, context);
            if (errorString != null) {
                AlertUtil.showInfoDialog(context, errorString);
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
            // On code "1" the marker becomes "false", the item-changed flag is set and the
            // background switches to the add style. The result is then returned with requestCode
            // as the result code, exactly as onBackPressed does.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                isAddRemoveToCard = "false";
                Utility.setIsItemChanged();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    relAddRemoveCoupon.setBackground(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                } else {
                    relAddRemoveCoupon.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.add_to_cart_btn_bg));
                }
                Intent intent = new Intent();
                intent.putExtra("isAddRemoveToCard", isAddRemoveToCard);
                intent.putExtra("position", position);
                setResult(requestCode, intent);
                finish();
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

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest request = new CommonPostRequest();
            // Sends the offer id and the saved user token, with an empty CommonPostRequest as the
            // body.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), request);
        }
    }

    /**
     * SRC_IN keeps the drawable's alpha but replaces every pixel's color with the given resource
     * color; a view without a background is left as is. From API 23 the Context.getColor call is
     * used, before that the deprecated Resources.getColor.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        Drawable drawable = textView.getBackground();
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                drawable.setColorFilter(
                        new PorterDuffColorFilter(
                                getColor(color),
                                PorterDuff.Mode.SRC_IN
                        )
                );
            } else {
                drawable.setColorFilter(
                        new PorterDuffColorFilter(
                                getResources().getColor(color),
                                PorterDuff.Mode.SRC_IN
                        )
                );
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
