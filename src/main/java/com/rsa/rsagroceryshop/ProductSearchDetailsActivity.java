/*
 * Shows one searched product with a quantity stepper and the coupons linked to it, and sends cart
 * changes to the server through background REST tasks that block the screen with a progress
 * dialog. Setup reads the product from the launching intent, fills the views, installs the
 * coupon-row callbacks and then fetches the coupons. Save or Remove sends the product's quantity;
 * after a successful add, each loaded coupon is added in turn, chained through the shared
 * isClearAllItem and currentCouponCount fields, and the screen closes once the last add succeeds.
 * Results go back to the caller in a form chosen by the incoming requestCode.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.adapter.CouponProductListAdapter1;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.ProductSearchCouponDetailsResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.models.RequestAddedProductQuantity;
import com.rsa.rsagroceryshop.models.SaveAddToProductResponse;
import com.rsa.rsagroceryshop.models.SearchProductInfoResponse;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Acts as the click listener for its own back, save, remove and quantity buttons; the inner task
 * classes do the network work and read and write this activity's fields directly.
 */
public class ProductSearchDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    ImageView txtBack;
    NestedScrollView productSearchScroll;
    LinearLayout couponListContainer;
    ImageView specialProductImage;
    TextView txtProductTitle, txt_btn_remove, txt_btn_save, txtQuantity, txtToolbarTitle, txtProductUPC, lblCouponsAvailable;
    RecyclerView couponList;
    LinearLayout linDetailsContainer, linImageContainer;
    /**
     * Null until a non-empty coupon list loads; the coupon row callbacks come from this adapter,
     * so they only run after it exists.
     */
    CouponProductListAdapter1 couponProductListAdapter;
    ImageView imgAddProductQuantity, imgRemoveProductQuantity;
    SearchProductInfoResponse.ProductInfo productInfo;
    /**
     * Coupons for the product, indexed by adapter position. It starts empty so the size check
     * after a save works when no coupons were loaded, and it is replaced by the server's list once
     * the fetch succeeds.
     */
    ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> getProductCategories;
    /**
     * position defaults to -1 when the caller passes none. A product that arrives without a
     * quantity starts at 1, as one with a stored "0" does.
     */
    int requestCode, position, currentQuantity = 0;
    /**
     * These stay empty until a save or remove succeeds; they are then set from the request that
     * was sent, and a caller that used the product-details request code gets them back.
     */
    String curProductQuantity = "", curProductId = "", actionName = "";
    /**
     * isCouponChange records that a coupon was added or removed here and is returned to the
     * caller; isClearAllItem is true only while the post-save chain of coupon adds is running.
     */
    boolean isCouponChange, isClearAllItem;
    addToCardInterface addToCardInterface;
    /**
     * Index of the next coupon the chained add will send; it is reset to 0 whenever a save or
     * remove task is created.
     */
    int currentCouponCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_details);
        // The layout must be set first because the setup looks up every view by id.
        initilaizeUI();
    }


    /**
     * Reads the intent extras, binds the views, installs the coupon callbacks and, last, starts
     * the coupon fetch, so the callbacks exist before any adapter can call them.
     */
    private void initilaizeUI() {
        context = ProductSearchDetailsActivity.this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Removes the toolbar's default start and end insets so its custom back button and title
        // reach the edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        getProductCategories = new ArrayList<>();

        // A missing "productSearch" extra leaves productInfo null and the product views unfilled;
        // requestCode defaults to 0 and later decides how results go back.
        productInfo = (SearchProductInfoResponse.ProductInfo) getIntent().getSerializableExtra("productSearch");
        requestCode = getIntent().getIntExtra("requestCode", 0);
        position = getIntent().getIntExtra("position", -1);

        txtBack = findViewById(R.id.imgBack);
        txtBack.setOnClickListener(this);

        couponListContainer = findViewById(R.id.couponListContainer);
        // The coupon section stays hidden until a non-empty coupon list arrives.
        couponListContainer.setVisibility(View.GONE);

        specialProductImage = findViewById(R.id.specialProductImage);
        txtProductTitle = findViewById(R.id.txtProductTitle);
        txtProductUPC = findViewById(R.id.txtProductUPC);
        txtQuantity = findViewById(R.id.txtQuantity);

        txt_btn_save = findViewById(R.id.txt_btn_save);
        txt_btn_save.setOnClickListener(this);
        txt_btn_remove = findViewById(R.id.txt_btn_remove);
        txt_btn_remove.setOnClickListener(this);

        imgRemoveProductQuantity = findViewById(R.id.imgRemoveProductQuantity);
        imgRemoveProductQuantity.setColorFilter(ContextCompat.getColor(context, R.color.remove_to_cart_bg));
        imgRemoveProductQuantity.setOnClickListener(this);

        imgAddProductQuantity = findViewById(R.id.imgAddProductQuantity);
        imgAddProductQuantity.setColorFilter(ContextCompat.getColor(context, R.color.add_to_cart_bg));
        imgAddProductQuantity.setOnClickListener(this);


        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        lblCouponsAvailable = findViewById(R.id.lblCouponsAvailable);

        linImageContainer = findViewById(R.id.linImageContainer);
        linDetailsContainer = findViewById(R.id.linDetailsContainer);

        productSearchScroll = findViewById(R.id.productSearchScroll);
        couponList = findViewById(R.id.couponList);
        // The coupon list scrolls together with the enclosing scroll view instead of on its own.
        couponList.setNestedScrollingEnabled(false);
        couponList.setLayoutManager(new LinearLayoutManager(context));


        if (productInfo != null) {
            // The image is bound only for a non-empty URL, so the layout's default image shows
            // otherwise.
            if (productInfo.getProductImage() != null && !productInfo.getProductImage().equalsIgnoreCase("")) {
                Utility.bindImage(context, productInfo.getProductImage(), specialProductImage);
            }

            if (productInfo.getProductName() != null && !productInfo.getProductName().equalsIgnoreCase("")) {
                txtProductTitle.setText(productInfo.getProductName());
            }

            if (!TextUtils.isEmpty(productInfo.getProductUPC())) {
                txtProductUPC.setText(productInfo.getProductUPC());
                txtProductUPC.setVisibility(View.VISIBLE);
            } else {
                txtProductUPC.setVisibility(View.GONE);
            }

            // Any value other than "false" counts as in cart and shows both Save and Remove; a
            // product not yet in the cart only gets the add button.
            if (productInfo.getIsInCart().equalsIgnoreCase("false")) {
                txt_btn_save.setText(R.string.add_product_to_list);
                txt_btn_save.setVisibility(View.VISIBLE);
                txt_btn_remove.setVisibility(View.GONE);
            } else {
                txt_btn_save.setText(R.string.key_Save);
                txt_btn_remove.setText(R.string.txt_remove);
                txt_btn_save.setVisibility(View.VISIBLE);
                txt_btn_remove.setVisibility(View.VISIBLE);
            }

            if (productInfo.getQuantity() != null && !productInfo.getQuantity().equalsIgnoreCase("")) {
                if (productInfo.getQuantity().equalsIgnoreCase("0")) {
                    currentQuantity = 1;
                    txtQuantity.setText("1");
                } else {
                    // Any other value becomes the starting count; for example "3" shows 3, and the
                    // plus and minus buttons step from there.
                    currentQuantity = Integer.parseInt(productInfo.getQuantity());
                    txtQuantity.setText(productInfo.getQuantity());
                }
            } else {
                currentQuantity = 1;
                txtQuantity.setText("1");
            }
        }

        // Callbacks the coupon adapter invokes with a row position; the chained add after a save
        // also calls addToCardProduct directly, so it shares the guest check and the request
        // building.
        setAddToCardInterface(new addToCardInterface() {
            @Override
            public void addToCardProduct(int position) {
                // A guest user gets the login dialog and no request is sent; during a chained add
                // this also ends the chain, because no task runs to continue it.
                if (PrefUtils.getPrefIsGuestUser(context)) {
                    Utility.GuestUserLoginDialog(ProductSearchDetailsActivity.this);
                } else {
                    isCouponChange = true;
                    // The request combines the coupon at this position with the signed-in member's
                    // number, first name and token; the UPC is sent as an empty string for coupon
                    // adds.
                    ProductSearchCouponDetailsResponse.CouponsInfo item = getProductCategories.get(position);
                    RequestAddToCardProduct model = new RequestAddToCardProduct();
                    model.setOfferId(item.getSSNewsId());
                    model.setCategoryId(item.getNewsCategoryId());
                    model.setMemberNumber(PrefUtils.getUser(context).getMemberNumber());
                    model.setUserFirstName(PrefUtils.getUser(context).getFirstName());
                    model.setNCRPromotionCode(item.getNCRPromotionCode());
                    model.setIsInNCRImpressions(item.getIsInNCRImpressions());
                    model.setTitle(item.getTitle());
                    model.setDetails(item.getDetails());
                    model.setAmount(item.getAmount());
                    model.setProductName(item.getProductName());
                    model.setValidFrom(item.getValidFromDate());
                    model.setExpiresOn(item.getExpiresOn());
                    model.setUPC("");
                    model.setUserToken(PrefUtils.getPrefUserToken(context));
                    new AddToCardAsync(position, model).execute();
                }
            }

            @Override
            public void removeProduct(int position) {
                if (PrefUtils.getPrefIsGuestUser(context)) {
                    Utility.GuestUserLoginDialog(ProductSearchDetailsActivity.this);
                } else {
                    isCouponChange = true;
                    ProductSearchCouponDetailsResponse.CouponsInfo item = getProductCategories.get(position);
                    String idd;
                    // The removal id prefers the coupon id, falls back to the SSNewsId, and is
                    // empty if neither is set; for example a coupon with no coupon id but SSNewsId
                    // "42" is removed as "42".
                    if (item.getCouponId() != null && !item.getCouponId().equalsIgnoreCase("")) {
                        idd = item.getCouponId();
                    } else if (item.getSSNewsId() != null && !item.getSSNewsId().equalsIgnoreCase("")) {
                        idd = item.getSSNewsId();
                    } else {
                        idd = "";
                    }

                    new ProductSearchDetailsActivity.RemoveToCardAsync(position, idd, item.getTitle()).execute();
                }
            }

            @Override
            public void openDetails(int position) {
                // Opens the coupon's details screen for a result; onActivityResult applies the
                // in-cart state that screen sends back.
                Intent intent = new Intent(context, SearchProductCouponDetailsActivity.class);
                intent.putExtra("Details", getProductCategories.get(position));
                intent.putExtra("position", position);
                intent.putExtra("requestCode", Utility.KEY_SHOPPING_COUPON_DETAILS_CODE);
                startActivityForResult(intent, Utility.KEY_SHOPPING_COUPON_DETAILS_CODE);
            }
        });


        // A null product id throws here and is only printed, so no fetch runs; an id of "0" also
        // skips the fetch and leaves the coupon section hidden.
        try {
            if (productInfo != null && !productInfo.getProductId().equals("0")) {
                new GetProductCouponListAsync(productInfo.getProductId()).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_btn_save:
                // Save sends the current stepper quantity with the remove flag "0" and task code
                // 0; a missing isChecked or cart-row id is sent as "0".
                RequestAddedProductQuantity model = new RequestAddedProductQuantity();
                if (productInfo.getIsChecked() != null && !productInfo.getIsChecked().equalsIgnoreCase("")) {
                    model.setIsChecked(productInfo.getIsChecked());
                } else {
                    model.setIsChecked("0");
                }
                model.setProductId(productInfo.getProductId());
                model.setQuantity(String.valueOf(currentQuantity));
                model.setUserAddedItem("0");
                if (productInfo.getMyCartProductId() != null && !productInfo.getMyCartProductId().equalsIgnoreCase("")) {
                    model.setMyCartProductId(productInfo.getMyCartProductId());
                } else {
                    model.setMyCartProductId("0");
                }
                model.setUserToken(PrefUtils.getPrefUserToken(context));
                model.setIsRemoveProductFromMyCart("0");
                new SearchProductAddRemoveQuantity(model, 0).execute();
                break;
            // Remove sends the same fields with the remove flag "1" and task code 1, which marks
            // the product out of the cart on success.
            case R.id.txt_btn_remove:
                RequestAddedProductQuantity model1 = new RequestAddedProductQuantity();
                if (productInfo.getIsChecked() != null && !productInfo.getIsChecked().equalsIgnoreCase("")) {
                    model1.setIsChecked(productInfo.getIsChecked());
                } else {
                    model1.setIsChecked("0");
                }
                model1.setProductId(productInfo.getProductId());
                model1.setQuantity(String.valueOf(currentQuantity));
                model1.setUserAddedItem("0");
                if (productInfo.getMyCartProductId() != null && !productInfo.getMyCartProductId().equalsIgnoreCase("")) {
                    model1.setMyCartProductId(productInfo.getMyCartProductId());
                } else {
                    model1.setMyCartProductId("0");
                }
                model1.setUserToken(PrefUtils.getPrefUserToken(context));
                model1.setIsRemoveProductFromMyCart("1");
                new SearchProductAddRemoveQuantity(model1, 1).execute();
                break;
            case R.id.imgAddProductQuantity:
                // The plus button only steps from 1 or more, so a count left at 0 because no
                // product was passed in never grows.
                if (currentQuantity >= 1) {
                    currentQuantity++;
                    txtQuantity.setText(String.valueOf(currentQuantity));
                }
                break;
            case R.id.imgRemoveProductQuantity:
                // The minus button never lowers the count below 1; for example from 2 one tap
                // gives 1 and further taps do nothing.
                if (currentQuantity > 1) {
                    currentQuantity--;
                    txtQuantity.setText(String.valueOf(currentQuantity));
                }
                break;
            case R.id.imgBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon details screen uses the same code as both request and result code; its
        // "position" extra must index getProductCategories, and that coupon's in-cart flag is
        // replaced by the returned "isAddRemoveToCard" string.
        if (requestCode == Utility.KEY_SHOPPING_COUPON_DETAILS_CODE && resultCode == Utility.KEY_SHOPPING_COUPON_DETAILS_CODE) {
            isCouponChange = true;
            String isInCart = data.getStringExtra("isAddRemoveToCard");
            int pos = data.getIntExtra("position", -1);
            getProductCategories.get(pos).setIsInCart(isInCart);
            couponProductListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the coupons linked to one product and, when any come back, shows them in the list with
     * this activity's callbacks.
     */
    public class GetProductCouponListAsync extends BaseRestAsyncTask<Void, ProductSearchCouponDetailsResponse> {

        Dialog progressbarfull;
        String productId;

        public GetProductCouponListAsync(String productId) {
            // An id of "0" is sent to the server as "-1"; any other id is passed through
            // unchanged.
            this.productId = productId.equals("0") ? "-1" : productId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable dialog with a transparent background and no dimming covers the
            // screen until one of the callbacks dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected com.rsa.rsagroceryshop.async.Result<ProductSearchCouponDetailsResponse> doInBackground(Void... voids) {
            CommonPostRequest model = new CommonPostRequest();
            // The request body is an empty CommonPostRequest; the user token and product id travel
            // as separate arguments.
            return PetesFreshApiService.getInstance().getCouponList(PrefUtils.getPrefUserToken(context), productId, model);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            if (progressbarfull != null) {
                // Failures while dismissing, including Errors, are only printed, so the error
                // message below still shows.
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e1) {
                    e1.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            // Utility.showError turns the failure into text, and the dialog appears only when that
            // text is non-null.
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
        }

        @Override
        public void onSuccess(ProductSearchCouponDetailsResponse response) {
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

            // This endpoint reports success with error code "0", while the cart calls below treat
            // "1" as success.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {
                // An empty list leaves the coupon section hidden and getProductCategories
                // unchanged.
                if (response.getCouponsInfo().size() > 0) {
                    getProductCategories = response.getCouponsInfo();
                    // The adapter gets the same list object stored above, so adapter positions
                    // index getProductCategories directly.
                    couponProductListAdapter = new CouponProductListAdapter1(context, response.getCouponsInfo(), addToCardInterface);
                    couponList.setAdapter(couponProductListAdapter);
                    couponListContainer.setVisibility(View.VISIBLE);
                }
            } else {
                try {
                    // A failed response shows its error details only when they are non-empty;
                    // exceptions while reading them are printed and the screen stays as it is.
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
     * Removes one coupon from the cart by id and, on success, marks the row at the given position
     * as not in cart.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        String productId, productTitle;

        /**
         * productId here receives the coupon id or SSNewsId chosen in removeProduct, not a product
         * id.
         */
        public RemoveToCardAsync(int position, String productId, String productTitle) {
            this.position = position;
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
        protected com.rsa.rsagroceryshop.async.Result<CommonResponse> doInBackground(Void... voids) {
            CommonPostRequest model = new CommonPostRequest();
            return PetesFreshApiService.getInstance().removeToCardProduct(productId, PrefUtils.getPrefUserToken(context), model);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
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

            // On error code "1" only the row's flag changes and the adapter redraws, then
            // Utility.setIsItemChanged records that cart contents changed; the coupon list is not
            // reloaded.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                getProductCategories.get(position).setIsInCart("false");
                couponProductListAdapter.notifyDataSetChanged();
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
     * Adds one coupon to the cart; while isClearAllItem is set it also drives the chain that walks
     * every loaded coupon after a product save.
     */
    public class AddToCardAsync extends BaseRestAsyncTask<Void, SaveAddToProductResponse> {

        Dialog progressbarfull;
        RequestAddToCardProduct requestAddToCardProduct;
        int position;

        public AddToCardAsync(int position, RequestAddToCardProduct requestAddToCardProduct) {
            this.position = position;
            this.requestAddToCardProduct = requestAddToCardProduct;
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
        protected com.rsa.rsagroceryshop.async.Result<SaveAddToProductResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().addToCardProduct(requestAddToCardProduct);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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
            // A failed add ends the chained add; the screen stays open and Back returns the saved product.
            isClearAllItem = false;
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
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

            // The row is marked in cart before any chaining, so each coupon shows as added as soon
            // as its own request succeeds.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                getProductCategories.get(position).setIsInCart("true");
                couponProductListAdapter.notifyDataSetChanged();
                // With 3 coupons: after index 0 succeeds the count becomes 1 and index 1 is sent,
                // then index 2; after index 2 the count is 3, which is not below the size, so the
                // chain ends and the screen closes. Coupons already in the cart are sent again
                // like the rest.
                if (isClearAllItem) {
                    currentCouponCount++;
                    if (getProductCategories.size() > currentCouponCount)
                        addToCardInterface.addToCardProduct(currentCouponCount);
                    else {
                        isClearAllItem = false;
                        sendToNextScreen();
                    }
                }
                // This runs after the chain step, so it is called once for each successful coupon
                // add.
                Utility.setIsItemChanged();
            } else {
                // A server-side failure stops the chain, leaving the product saved and the screen
                // open.
                isClearAllItem = false;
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
     * Saves the product's quantity or takes it out of the cart; code 0 means add or update and
     * code 1 means remove.
     */
    public class SearchProductAddRemoveQuantity extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        RequestAddedProductQuantity requestAddedProductQuantity;
        int code;

        public SearchProductAddRemoveQuantity(RequestAddedProductQuantity requestAddedProductQuantity, int code) {
            this.requestAddedProductQuantity = requestAddedProductQuantity;
            this.code = code;
            // Resetting the shared counter here makes every new save start any coupon chain from
            // the first coupon.
            currentCouponCount = 0;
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
        protected com.rsa.rsagroceryshop.async.Result<CommonResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().SearchProductAddRemoveQuantity(requestAddedProductQuantity);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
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

            // A non-empty offline message other than the literal "null" is shown and ends
            // handling, so nothing is recorded and the screen stays open.
            if (response.getErrorMessage().getOfflineMessage() != null && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getOfflineMessage());
                return;
            }

            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.setIsItemChanged();
                // The sent quantity and product id become the values returned to the caller,
                // rather than the ones loaded at start.
                curProductQuantity = requestAddedProductQuantity.getQuantity();
                curProductId = requestAddedProductQuantity.getProductId();
                if (code == 0) {
                    actionName = "add";
                    productInfo.setIsInCart("true");
                } else {
                    actionName = "remove";
                    productInfo.setIsInCart("false");
                }
                // After an add with coupons loaded, the coupons are added one by one from index 0
                // and the screen closes when the last succeeds; a remove, or an add with no
                // coupons, closes the screen right away.
                if (getProductCategories.size() > 0 && actionName.equals("add")) {
                    isClearAllItem = true;
                    addToCardInterface.addToCardProduct(currentCouponCount);
                } else
                    sendToNextScreen();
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
     * Stores the callbacks used by both the coupon adapter and the chained add; setup sets them
     * before starting the coupon fetch, so both can rely on them.
     */
    public void setAddToCardInterface(addToCardInterface addToCardInterface) {
        this.addToCardInterface = addToCardInterface;
    }

    /**
     * Closes this screen after a save or remove; in both branches it also finishes the search
     * screen held in ProductSearchActivity's static field and clears that field.
     */
    public void sendToNextScreen() {
        // Only a caller that used the product-details code gets back the position, saved quantity,
        // product id, action and coupon-change flag; for other callers no result is set here.
        if (requestCode == Utility.KEY_SHOPPING_PRODUCT_DETAILS) {
            if (ProductSearchActivity.productSearchActivity != null) {
                ProductSearchActivity.productSearchActivity.finish();
                ProductSearchActivity.productSearchActivity = null;
            }
            Intent in = new Intent();
            in.putExtra("position", position);
            in.putExtra("quantity", curProductQuantity);
            in.putExtra("ProductId", curProductId);
            in.putExtra("action", actionName);
            in.putExtra("isCouponChange", isCouponChange);
            setResult(Utility.KEY_SHOPPING_PRODUCT_DETAILS, in);
            finish();
        } else {
            if (ProductSearchActivity.productSearchActivity != null) {
                ProductSearchActivity.productSearchActivity.finish();
                ProductSearchActivity.productSearchActivity = null;
            }
            finish();
        }
    }

    /**
     * Row callbacks from the coupon list, each taking the row's index in getProductCategories.
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);

        void openDetails(int position);
    }

    /**
     * Back sends nothing to the server; it only chooses the result extras by requestCode and then
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (requestCode == Utility.KEY_SHOPPING_PRODUCT_DETAILS) {
            // The product-details caller gets the same extras as sendToNextScreen, holding empty
            // strings if nothing was saved, and the search screen stays open.
            Intent in = new Intent();
            in.putExtra("position", position);
            in.putExtra("quantity", curProductQuantity);
            in.putExtra("ProductId", curProductId);
            in.putExtra("action", actionName);
            in.putExtra("isCouponChange", isCouponChange);
            setResult(Utility.KEY_SHOPPING_PRODUCT_DETAILS, in);
        } else {
            // Other callers get a shared flag set on Utility, the quantity as currently displayed,
            // which may differ from the saved one because the stepper alone sends nothing, and the
            // product's in-cart string.
            Utility.isCouponChangedNouUpdateShopping = true;
            Intent in = new Intent();
            in.putExtra("position", position);
            in.putExtra("quantity", txtQuantity.getText().toString());
            in.putExtra("isInCart", productInfo.getIsInCart());
            setResult(Utility.KEY_PRODUCT_SEARCH_DETAILS_CODE, in);
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
