/*
 * Shows one product loaded from the server and lets the user add it to the cart, change its
 * quantity, toggle it in the wish list, pick option values and, in edit mode, rewrite an existing
 * cart line. onCreate runs initializeUI, which wires the views and starts GetProductDetailsAsync.
 * Its success builds the screen in setDetails, then fires search analytics and, outside edit mode,
 * the suggested-products request. Option choices collect in requestMealKitAddToCartArrayList while
 * itemTotal and actualExtraAmount track the price, and AddToCartAsync sends them. Cart and
 * wish-list changes are recorded in changedProductDetailsList, which passes between stacked detail
 * screens through activity results and goes back to the caller in onBackPressed.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rsa.rsagroceryshop.adapter.CustomOptionSpinnerAdapter;
import com.rsa.rsagroceryshop.adapter.SimilarProductListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.KlevuSearchAnalyticsRequest;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestMealKitAddToCart;
import com.rsa.rsagroceryshop.models.RequestProductsDetails;
import com.rsa.rsagroceryshop.models.RequestSimilarProductList;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseProductDetails;
import com.rsa.rsagroceryshop.models.ResponseSimilarProductList;
import com.rsa.rsagroceryshop.models.SimilarProductsList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.GuestUserDialog;
import com.rsa.rsagroceryshop.utils.ItemOffsetDecoration;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit.RetrofitError;

/**
 * One onClick switch handles every tappable view set up in initializeUI by matching its id: back,
 * the quantity stepper, add and save, the wish-list heart, the cart icon and the substitute row.
 */
public class ProductDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgProduct, imgAddQty, imgRemoveQty, imgAddWishList, imgClippedCoupon;
    RelativeLayout relAddToCartContainer, relAddQtyContainer, relShoppingCart, relAddToCartBottom, relSaveContainer, relSubstituteContainer;
    ImageView imgBack;
    RecyclerView similarProductList;
    LinearLayout linSuggestedProductContainer, linDetailsContainer, linDynamicOptions, linDigitalCoupon, linNoteContainer;
    TextView txtProductMainTitle, txtProductAmount, txtProductDept, txtProductUPC, lblDescription, txtDescription, txtQty, txtTotalItems, txtProductDetailMore, txtExtraAmount, txtSubstitute, txtProductDetailMoreMore, txtProductDetailMoreMoreMore, txtAgeRestrictedDetails, lblAllowSubstitute;
    Context context;
    /**
     * Per-product record of cart and wish-list state changed while this screen, or a detail screen
     * opened from it, was showing. Entries are added or updated by product id in
     * storeDataForHandleLocallyList and storeDataForHandleWishList, replaced wholesale in
     * onActivityResult and handed back to the caller in onBackPressed.
     */
    ArrayList<SimilarProductsList> changedProductDetailsList;
    /**
     * The server's option groups for this product, assigned only after setDetails has run. While
     * it is null or empty, checkValidation lets add and save through without checking any option.
     */
    ArrayList<ResponseProductDetails.Custom_options> custom_optionsArrayList;
    ArrayList<ResponseProductDetails.Values> serverValuesArrayList;
    /**
     * productId comes from the launching intent and is used by every request. itemId is sent only
     * in edit mode, to name the existing cart line. SearchText feeds the analytics request.
     * customOptionId is set only by the substitute dialog.
     */
    String productId, itemId, SearchText, customOptionId;
    /**
     * isWishList mirrors the heart icon and picks the add or remove endpoint. isAddToCartAPICall
     * becomes true after a successful non-catering add, so onBackPressed reports the new quantity.
     * isDelete marks a removed edit line. isCateringItem is set in setDetails.
     * isUpdatedAllowSubstitute makes a non-edit load restore preselected options.
     */
    boolean fromSimilarItem, isWishList, isAddToCartAPICall, isDelete, isEdit, isUpdatedAllowSubstitute, isCateringItem;
    /**
     * position is the row index in the caller's list, or -1 when the caller gave none. currentQty
     * is the quantity shown in the stepper. tempCurrentQty keeps the quantity the server reported
     * at load, for results returned when no add succeeded.
     */
    int position, currentQty = 0, tempCurrentQty;
    /**
     * itemTotal is the single-item price shown on screen, including option prices. actualItemPrice
     * is the parsed base price. actualExtraAmount is the running sum of additive option prices,
     * and AddToCartAsync sends it as the option price.
     */
    double itemTotal = 0.00, actualItemPrice = 0.00, actualExtraAmount = 0.00;
    EditText edtNotes;
    SimilarProductListAdapter similarProductListAdapter;
    SimilarProductInterface similarProductInterface;
    ArrayList<ResponseSimilarProductList.Data> similarProductArrayList;
    View viewDividerExtra;
    /**
     * Option values currently chosen, one entry per selected value, in the shape the add-to-cart
     * request expects. setDetails creates it. AddToCartAsync reads it for every request that is
     * not type 2, so details must have loaded before add or save on this product.
     */
    ArrayList<RequestMealKitAddToCart> requestMealKitAddToCartArrayList;
    /**
     * Labels listed by the substitute dialog. A tapped position is also used to index
     * serverValuesArrayList, so the two lists must stay aligned.
     */
    ArrayList<String> valueList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initializeUI, because every findViewById call there
        // depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        initializeUI();
    }

    /**
     * Reads the launch extras, binds and wires every view, applies edit-mode changes, installs the
     * suggested-product callbacks and starts the details request last. Most detail views stay
     * hidden until that request succeeds.
     */
    private void initializeUI() {
        context = this;
        // Registers this screen in the shared list of open detail screens. The cart icon finishes
        // every screen in that list, and onDestroy pops one entry.
        if (Utility.productDetailsActivityArrayList != null)
            Utility.productDetailsActivityArrayList.add(this);
        isDelete = false;
        productId = getIntent().getStringExtra("productId");
        if (getIntent().getStringExtra("itemId") != null)
            itemId = getIntent().getStringExtra("itemId");
        // -1 marks a launch without a row index. Callers still get it back in the result extras.
        position = getIntent().getIntExtra("position", -1);
        // A list passed down by a parent detail screen is adopted, so changes made anywhere in the
        // chain build up in one list.
        if (getIntent().getStringArrayListExtra("changedProductDetailsList") != null)
            changedProductDetailsList = (ArrayList<SimilarProductsList>) getIntent().getSerializableExtra("changedProductDetailsList");
        // From here on the list is never null, which the add/update helpers and onBackPressed rely
        // on.
        if (changedProductDetailsList == null)
            changedProductDetailsList = new ArrayList<>();
        // Chooses the result branch in onBackPressed. Screens opened from a suggestion return
        // result code 20 with the change list and the cart count.
        fromSimilarItem = getIntent().getBooleanExtra("FromSimilarItem", false);
        // Edit mode changes which endpoints the detail, add and remove requests call, and which
        // result the screen returns.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        SearchText = getIntent().getStringExtra("SearchText");
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        txtTotalItems = findViewById(R.id.txtTotalItems);
        // The badge starts from the shared cart count, which the add and remove callbacks keep up
        // to date.
        Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);

        imgProduct = findViewById(R.id.imgProduct);
        imgClippedCoupon = findViewById(R.id.imgClippedCoupon);

        imgAddWishList = findViewById(R.id.imgAddWishList);
        imgAddWishList.setOnClickListener(this);

        similarProductList = findViewById(R.id.similarProductList);

        txtSubstitute = findViewById(R.id.txtSubstitute);
        lblAllowSubstitute = findViewById(R.id.lblAllowSubstitute);

        txtProductMainTitle = findViewById(R.id.txtProductMainTitle);
        txtProductAmount = findViewById(R.id.txtProductAmount);

        txtProductUPC = findViewById(R.id.txtProductUPC);
        txtProductDept = findViewById(R.id.txtProductDept);
        lblDescription = findViewById(R.id.lblDescription);
        txtDescription = findViewById(R.id.txtDescription);
        txtQty = findViewById(R.id.txtQty);
        txtProductDetailMore = findViewById(R.id.txtProductDetailMore);
        txtProductDetailMoreMore = findViewById(R.id.txtProductDetailMoreMore);
        txtProductDetailMoreMoreMore = findViewById(R.id.txtProductDetailMoreMoreMore);
        txtAgeRestrictedDetails = findViewById(R.id.txtAgeRestrictedDetails);
        // Shown later by setDetails only when the server sends an age-restriction message.
        txtAgeRestrictedDetails.setVisibility(View.GONE);
        edtNotes = findViewById(R.id.edtNotes);
        // While a finger is on the notes field, the parent is told not to intercept touches, so
        // the field can scroll its own text instead of the page scrolling.
        edtNotes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                switch (v.getId()) {
                    case R.id.edtNotes:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Masking with ACTION_MASK removes the pointer-index bits, so the
                        // ACTION_UP test also holds for multi-touch events.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                // Lifting the finger hands scrolling back to the parent, so the
                                // page can scroll again on later touches outside the field.
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the EditText still handles
                // focus, the cursor and text selection.
                return false;
            }
        });

        txtExtraAmount = findViewById(R.id.txtExtraAmount);
        // The extra-amount line and its divider start hidden. The divider is shown again only when
        // the product has options.
        txtExtraAmount.setVisibility(View.GONE);
        viewDividerExtra = findViewById(R.id.viewDividerExtra);
        viewDividerExtra.setVisibility(View.GONE);

        linDigitalCoupon = findViewById(R.id.linDigitalCoupon);

        relSubstituteContainer = findViewById(R.id.relSubstituteContainer);
        relSubstituteContainer.setOnClickListener(this);

        relAddToCartBottom = findViewById(R.id.relAddToCartBottom);
        // The bottom action bar, the details block and the suggestions block stay hidden until the
        // detail response arrives, so the user can't act on a product that hasn't loaded.
        relAddToCartBottom.setVisibility(View.GONE);

        linDetailsContainer = findViewById(R.id.linDetailsContainer);
        linDetailsContainer.setVisibility(View.GONE);

        linSuggestedProductContainer = findViewById(R.id.linSuggestedProductContainer);
        linSuggestedProductContainer.setVisibility(View.GONE);

        linNoteContainer = findViewById(R.id.linNoteContainer);

        relShoppingCart = findViewById(R.id.relShoppingCart);
        relShoppingCart.setOnClickListener(this);

        // Guest users never see the cart icon. For signed-in users, Utility.HideVisibleCartIcon
        // decides its visibility.
        if (!PrefUtils.getPrefIsGuestUser(context))
            Utility.HideVisibleCartIcon(false, relShoppingCart);
        else
            relShoppingCart.setVisibility(View.GONE);

        relAddQtyContainer = findViewById(R.id.relAddQtyContainer);
        // The stepper appears only once setDetails learns the product is already in the cart as a
        // non-catering item.
        relAddQtyContainer.setVisibility(View.GONE);

        relAddToCartContainer = findViewById(R.id.relAddToCartContainer);
        relAddToCartContainer.setOnClickListener(this);
        relSaveContainer = findViewById(R.id.relSaveContainer);
        relSaveContainer.setOnClickListener(this);
        imgAddQty = findViewById(R.id.imgAddQty);
        imgRemoveQty = findViewById(R.id.imgRemoveQty);
        linDynamicOptions = findViewById(R.id.linDynamicOptions);

        ImageView imgBasket = findViewById(R.id.imgBasket);
        TextView txtAddToCart = findViewById(R.id.txtAddToCart);
        TextView txtToolbarTitle = findViewById(R.id.txtToolbarTitle);

        // In edit mode the notes field is shown and the toolbar and button read as an edit. The
        // cart icon is made INVISIBLE rather than GONE, so it still takes up its layout space.
        // Suggestions stay hidden, and the details success handler never requests them in this
        // mode.
        if (isEdit) {
            linNoteContainer.setVisibility(View.VISIBLE);
            txtToolbarTitle.setText(getString(R.string.edit_details));
            relShoppingCart.setVisibility(View.INVISIBLE);
            linSuggestedProductContainer.setVisibility(View.GONE);
            imgBasket.setImageResource(R.mipmap.ic_mycart_edit);
            txtAddToCart.setText(getString(R.string.save));
            // Padding uses sdp dimensions (10 horizontally, 5 vertically), so it scales with
            // screen size like the rest of the layout.
            txtAddToCart.setPadding(getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp), getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._5sdp), getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._10sdp), getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._5sdp));
        }

        imgAddQty.setOnClickListener(this);
        imgRemoveQty.setOnClickListener(this);

        // Callbacks the suggested-products adapter invokes with a row index into
        // similarProductArrayList. That list is set only when the suggestions request succeeds, so
        // these callbacks can fire only afterwards.
        setSimilarProductInterface(new SimilarProductInterface() {
            @Override
            public void AddToCart(int position, int qty) {
                // Products that are a meal kit ("2") or have options ("1") cannot go straight into
                // the cart. Instead their own detail screen opens, carrying the shared change
                // list, under request code 20.
                if (similarProductArrayList.get(position).getIs_mealkit().equals("2") || similarProductArrayList.get(position).getHas_option().equals("1")) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("productId", similarProductArrayList.get(position).getProduct_id());
                    intent.putExtra("FromSimilarItem", true);
                    intent.putExtra("changedProductDetailsList", changedProductDetailsList);
                    // onActivityResult accepts the answer only when the result code is also 20,
                    // which a child screen's onBackPressed sends when it was opened from a
                    // suggestion.
                    startActivityForResult(intent, 20);
                } else {
                    if (PrefUtils.getPrefIsGuestUser(context))
                        GuestUserLoginDialog();
                    else
                        new AddToCartAsync(position, similarProductArrayList.get(position).getProduct_id(), qty, 2).execute();
                }
            }

            @Override
            public void RemoveToCart(int position, int qty) {
                if (PrefUtils.getPrefIsGuestUser(context))
                    GuestUserLoginDialog();
                else
                    new RemoveCartAsync(position, similarProductArrayList.get(position).getProduct_id(), 2).execute();
            }

            @Override
            public void onSimilarProductDetail(int position, String productId) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("productId", productId);
                intent.putExtra("FromSimilarItem", true);
                intent.putExtra("changedProductDetailsList", changedProductDetailsList);
                startActivityForResult(intent, 20);
            }
        });
        // The details request starts after all views and the callback interface are ready, because
        // its success handler fills them in.
        new GetProductDetailsAsync().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.imgAddQty:
                // "+" changes only the local count. The server sees the new quantity only when the
                // save button sends currentQty.
                currentQty++;
                txtQty.setText(String.valueOf(currentQty));
                break;
            case R.id.imgRemoveQty:
                // Above 1 the count just drops locally, for example 3 to 2. At 1, the minus button
                // instead removes the whole line from the cart through a type 1 remove request.
                if (currentQty > 1) {
                    currentQty--;
                    txtQty.setText(String.valueOf(currentQty));
                } else
                    new RemoveCartAsync(-1, productId, 1).execute();
                break;
            case R.id.relAddToCartContainer:
                if (PrefUtils.getPrefIsGuestUser(context))
                    GuestUserLoginDialog();
                else {
                    if (checkValidation()) {
                        // The count goes up before the request, so a first add from 0 sends
                        // quantity 1. The stepper's later display uses the quantity that was sent.
                        currentQty++;
                        new AddToCartAsync(-1, productId, currentQty, 1).execute();
                    }
                }
                break;
            case R.id.relSaveContainer:
                if (PrefUtils.getPrefIsGuestUser(context))
                    GuestUserLoginDialog();
                else {
                    // Save sends the current stepper count unchanged, after the same
                    // required-option check as add.
                    if (checkValidation())
                        new AddToCartAsync(-1, productId, currentQty, 1).execute();
                }
                break;
            case R.id.imgAddWishList:
                if (PrefUtils.getPrefIsGuestUser(context))
                    GuestUserLoginDialog();
                else
                    new AddWishListAsync().execute();
                break;
            case R.id.relShoppingCart:
                // Before opening the cart, the category list and wish-list screens are finished
                // and their shared references cleared. Then every registered detail screen, this
                // one included, is finished, so going back from the cart skips all of them.
                if (ProductListByCategoryActivity.productListByCategoryActivity != null) {
                    ProductListByCategoryActivity.productListByCategoryActivity.finish();
                    ProductListByCategoryActivity.productListByCategoryActivity = null;
                }
                if (MyWishListActivity.wishListActivity != null) {
                    MyWishListActivity.wishListActivity.finish();
                    MyWishListActivity.wishListActivity = null;
                }
                Intent in = new Intent(context, MyCartActivity.class);
                startActivity(in);
                if (Utility.productDetailsActivityArrayList != null) {
                    for (int i = 0; i < Utility.productDetailsActivityArrayList.size(); i++) {
                        Utility.productDetailsActivityArrayList.get(i).finish();
                    }
                }
                break;
            case R.id.relSubstituteContainer:
                // Opens the list of substitute choices built from valueList.
                displaySubstituteDialog();
                break;
        }
    }

    /**
     * Returns true when the product has no options, or when every required option has at least one
     * selection. Otherwise it shows a prompt for the first missing option and returns false. A
     * title that already contains "choose" or "select", such as "Choose a side", is shown as
     * "Please Choose a side". A title like "Bread" becomes "Please select Bread".
     */
    private boolean checkValidation() {
        if (custom_optionsArrayList == null)
            return true;
        else if (custom_optionsArrayList.size() == 0)
            return true;
        else if (requestMealKitAddToCartArrayList.size() == 0 && custom_optionsArrayList.get(0).getIs_required().equals("1")) {
            String getTitle = custom_optionsArrayList.get(0).getTitle();
            if (getTitle.toLowerCase().contains("choose") || getTitle.toLowerCase().contains("select"))
                AlertUtil.showInfoDialog(context, "Please " + getTitle);
            else
                AlertUtil.showInfoDialog(context, "Please select " + getTitle);
            return false;
        } else {
            // Each required option is looked up with a probe that carries only its option id, so a
            // match depends on the request model comparing by that field. The method returns at
            // the first missing option, so the user sees one prompt at a time.
            for (int i = 0; i < custom_optionsArrayList.size(); i++) {
                if (custom_optionsArrayList.get(i).getIs_required().equals("1")) {
                    RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                    requestMealKitAddToCart.setOption_id(custom_optionsArrayList.get(i).getId());
                    if (requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart) == -1) {
                        String getTitle = custom_optionsArrayList.get(i).getTitle();
                        if (getTitle.toLowerCase().contains("choose") || getTitle.toLowerCase().contains("select"))
                            AlertUtil.showInfoDialog(context, "Please " + getTitle);
                        else
                            AlertUtil.showInfoDialog(context, "Please select " + getTitle);
                        return false;
                    } else
                        continue;
                }
            }
            return true;
        }
    }

    /**
     * Removes a product from the cart. Type 1 is this screen's product, and position is unused.
     * Type 2 is the suggestion at position. The request is built in the constructor with the store
     * id and member number from the saved user. The item id is added only in edit mode, to name
     * the exact cart line.
     */
    public class RemoveCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        Dialog progressbarfull;
        RequestAddToWishList requestProductsDetails;
        int position, type;

        public RemoveCartAsync(int position, String product_id, int type) {
            this.position = position;
            this.type = type;
            requestProductsDetails = new RequestAddToWishList();
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setProduct_id(product_id);
            requestProductsDetails.setDevice_type(Utility.device_type);
            requestProductsDetails.setVersion(Utility.getAppVersion());
            if (isEdit)
                requestProductsDetails.setItem_id(itemId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The full-screen progress dialog has a transparent background, no dimming and cannot
            // be cancelled. It blocks further taps until one of the callbacks dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            // The only step that does network work. The result goes to onSuccess or onFailure.
            return PetesFreshApiService.getInstance().aogRemoveFromCart(requestProductsDetails);
        }

        @Override
        public void onFailure(RetrofitError ex) {
            ex.printStackTrace();
            // Dismissal is wrapped so that a failure to close the dialog, caught as an Exception
            // or an Error, is only printed and the error message can still be shown.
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
            // Utility.showError turns the failure into a message. A null result means nothing is
            // shown.
            String errorMessage = Utility.showError(ex, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
            try {
                if (progressbarfull != null) {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // A successful status lowers the badge by one, because a remove takes out the whole
            // product line.
            if (response.getStatus().equalsIgnoreCase("success")) {
                Utility.TOTAL_CART_ITEMS--;
                Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
                if (type == 1) {
                    // In edit mode, removing the line marks it deleted and leaves through
                    // onBackPressed, which reports isDelete with result 1060. Otherwise the add
                    // button returns, the count is reset to 0, and the change list records the
                    // product as not in the cart.
                    if (isEdit) {
                        isDelete = true;
                        onBackPressed();
                    } else {
                        relAddToCartContainer.setVisibility(View.VISIBLE);
                        relAddQtyContainer.setVisibility(View.GONE);
                        currentQty = 0;
                        storeDataForHandleLocallyList(productId, false, 0, isWishList);
                    }
                } else if (type == 2) {
                    // For a suggestion, the row is marked out of the cart and redrawn. The change
                    // entry keeps the row's current wish-list flag, so a removal does not also
                    // clear the heart.
                    similarProductArrayList.get(position).setIn_cart("0");
                    similarProductListAdapter.notifyItemChanged(position);
                    storeDataForHandleLocallyList(similarProductArrayList.get(position).getProduct_id(), false, 0, similarProductArrayList.get(position).getIn_wishlist().equals("1"));
                }
            } else {
                // A non-success status shows the server's message, but only when it has text.
                if (!TextUtils.isEmpty(response.getMessage()))
                    AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    /**
     * Adds or updates the change-list entry for a product id. The probe carries only the id, so an
     * existing entry is found only when the model compares by that field. Example: after a remove
     * of a product already listed, the entry becomes not in the cart with qty "0". A first add of
     * quantity 2 appends a new entry with qty "2".
     */
    private void storeDataForHandleLocallyList(String productId, boolean addToCart, int qty, boolean isWishList) {
        SimilarProductsList similarProductsList = new SimilarProductsList();
        similarProductsList.setProductId(productId);
        int indexOf = changedProductDetailsList.indexOf(similarProductsList);
        if (indexOf != -1) {
            // The id is written again even though it matched, so the entry ends up in the same
            // state as a freshly built one.
            changedProductDetailsList.get(indexOf).setProductId(productId);
            changedProductDetailsList.get(indexOf).setAddToCart(addToCart);
            changedProductDetailsList.get(indexOf).setQty(String.valueOf(qty));
            changedProductDetailsList.get(indexOf).setWishList(isWishList);
        } else {
            SimilarProductsList similarProductsList1 = new SimilarProductsList();
            similarProductsList1.setProductId(productId);
            similarProductsList1.setAddToCart(addToCart);
            similarProductsList1.setQty(String.valueOf(qty));
            similarProductsList1.setWishList(isWishList);
            changedProductDetailsList.add(similarProductsList1);
        }
    }

    /**
     * Reports a "clicked" search event for this product, with the search text from the launch
     * intent. productId fills the product, group and variant ids. The medium image URL fills the
     * product URL field.
     */
    public class SearchAnalyticsAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        KlevuSearchAnalyticsRequest klevuSearchAnalyticsRequest;

        /**
         * Runs only when Utility.isEnableKlevuSearch is on. Both callbacks are empty, so any
         * result, success or failure, is dropped without telling the user.
         */
        public SearchAnalyticsAsync(String productName, String imageUrl) {
            klevuSearchAnalyticsRequest = new KlevuSearchAnalyticsRequest();
            klevuSearchAnalyticsRequest.setKlevu_keywords(SearchText);
            klevuSearchAnalyticsRequest.setKlevu_type("clicked");
            klevuSearchAnalyticsRequest.setKlevu_productId(productId);
            klevuSearchAnalyticsRequest.setKlevu_productGroupId(productId);
            klevuSearchAnalyticsRequest.setKlevu_productVariantId(productId);
            klevuSearchAnalyticsRequest.setKlevu_productName(productName);
            klevuSearchAnalyticsRequest.setKlevu_productUrl(imageUrl);
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().productTrackingAnalytics(klevuSearchAnalyticsRequest);
        }

        @Override
        public void onFailure(RetrofitError ex) {
        }

        @Override
        public void onSuccess(CommonResponse response) {
        }
    }

    /**
     * Updates only the wish-list flag of an existing entry. A new entry also takes this screen's
     * cart state from currentQty, so it should be called only for this screen's product. Example:
     * currentQty 2 stores in-cart with qty "2", and currentQty 0 stores not in the cart with qty
     * "0".
     */
    private void storeDataForHandleWishList(String productId, boolean isWishList) {
        SimilarProductsList similarProductsList = new SimilarProductsList();
        similarProductsList.setProductId(productId);
        int indexOf = changedProductDetailsList.indexOf(similarProductsList);
        if (indexOf != -1) {
            changedProductDetailsList.get(indexOf).setProductId(productId);
            changedProductDetailsList.get(indexOf).setWishList(isWishList);
        } else {
            SimilarProductsList similarProductsList1 = new SimilarProductsList();
            similarProductsList1.setProductId(productId);
            similarProductsList1.setWishList(isWishList);
            similarProductsList1.setAddToCart(currentQty != 0);
            similarProductsList1.setQty(String.valueOf(currentQty));
            changedProductDetailsList.add(similarProductsList1);
        }
    }

    /**
     * Toggles this screen's product in the wish list. The request body is the same for adding and
     * removing, and only the endpoint differs.
     */
    public class AddWishListAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        Dialog progressbarfull;
        RequestAddToWishList requestProductsDetails;

        public AddWishListAsync() {
            requestProductsDetails = new RequestAddToWishList();
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setProduct_id(productId);
            requestProductsDetails.setDevice_type(Utility.device_type);
            requestProductsDetails.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            // The endpoint is chosen when the task runs, from isWishList. That flag is flipped
            // only in onSuccess, so it still shows the state before the tap.
            if (!isWishList)
                return PetesFreshApiService.getInstance().aogAddToWishlist(requestProductsDetails);
            else
                return PetesFreshApiService.getInstance().aogRemoveFromWishlist(requestProductsDetails);
        }

        @Override
        public void onFailure(RetrofitError ex) {
            ex.printStackTrace();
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
            String errorMessage = Utility.showError(ex, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
            try {
                if (progressbarfull != null) {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                // The shared flag is raised after any successful toggle, whether the product was
                // added or removed.
                Utility.isWishListItemAdded = true;
                // The heart and the flag change together, and the change list records the new
                // state for the caller.
                if (!isWishList) {
                    isWishList = true;
                    imgAddWishList.setImageResource(R.mipmap.ic_heart_fill);
                } else {
                    isWishList = false;
                    imgAddWishList.setImageResource(R.mipmap.ic_heart_empty);
                }
                storeDataForHandleWishList(productId, isWishList);
            } else {
                if (!TextUtils.isEmpty(response.getMessage()))
                    AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    /**
     * Fetches products suggested for the first category of this product. The product id is sent
     * along with the category id, store and member details.
     */
    public class GetSimilarProductAsync extends BaseRestAsyncTask<Void, ResponseSimilarProductList> {
        Dialog progressbarfull;
        RequestSimilarProductList requestProductsDetails;

        public GetSimilarProductAsync(String id) {
            requestProductsDetails = new RequestSimilarProductList();
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setProduct_id(productId);
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setCategory_ids(id);
            requestProductsDetails.setDevice_type(Utility.device_type);
            requestProductsDetails.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseSimilarProductList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetProductsSuggested(requestProductsDetails);
        }

        @Override
        public void onFailure(RetrofitError ex) {
            ex.printStackTrace();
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
            String errorMessage = Utility.showError(ex, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
        }

        @Override
        public void onSuccess(ResponseSimilarProductList response) {
            try {
                if (progressbarfull != null) {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                // The list is kept for the adapter callbacks and onActivityResult. The adapter
                // gets the same list, so changes made to it show up after notifyItemChanged.
                if (response.getData() != null && response.getData().size() > 0) {
                    similarProductArrayList = response.getData();
                    similarProductListAdapter = new SimilarProductListAdapter(context, response.getData(), similarProductInterface);
                    // A grid with one span laid out horizontally produces a single row that
                    // scrolls sideways.
                    similarProductList.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
                    ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, com.intuit.sdp.R.dimen._5sdp);
                    // The item decoration is added on each success. Only one suggestions request
                    // is made per screen, because the details success starts it once.
                    similarProductList.addItemDecoration(itemDecoration);
                    similarProductList.setAdapter(similarProductListAdapter);
                    similarProductList.setVisibility(View.VISIBLE);
                    linSuggestedProductContainer.setVisibility(View.VISIBLE);
                } else {
                    similarProductList.setVisibility(View.GONE);
                    linSuggestedProductContainer.setVisibility(View.GONE);
                }
            } else {
                // "Suggested product list not found." is treated as an empty result, not an error,
                // so no dialog appears for it.
                if (!TextUtils.isEmpty(response.getMessage()) && !response.getMessage().equalsIgnoreCase("Suggested product list not found."))
                    AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    /**
     * Loads the product shown on this screen. In edit mode it calls the cart-product endpoint with
     * itemId, so the response carries that line's saved options, quantity and note.
     */
    public class GetProductDetailsAsync extends BaseRestAsyncTask<Void, ResponseProductDetails> {
        Dialog progressbarfull;
        RequestProductsDetails requestProductsDetails;

        public GetProductDetailsAsync() {
            requestProductsDetails = new RequestProductsDetails();
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setProduct_id(productId);
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setDevice_type(Utility.device_type);
            requestProductsDetails.setVersion(Utility.getAppVersion());
            if (isEdit)
                requestProductsDetails.setItem_id(itemId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseProductDetails> doInBackground(Void... voids) {
            if (isEdit)
                return PetesFreshApiService.getInstance().AogGetCartProductDetails(requestProductsDetails);
            else
                return PetesFreshApiService.getInstance().aogGetProductsDetails(requestProductsDetails);
        }

        @Override
        public void onFailure(RetrofitError ex) {
            ex.printStackTrace();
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
            String errorMessage = Utility.showError(ex, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
        }

        @Override
        public void onSuccess(ResponseProductDetails response) {
            try {
                if (progressbarfull != null) {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // On success, setDetails builds the screen first. custom_optionsArrayList is then set
            // for checkValidation. Analytics run if enabled. Suggestions are requested only
            // outside edit mode and only when the product has a category. A failure while starting
            // that request is printed, and the details stay on screen.
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null) {
                    setDetails(response.getData());
                    custom_optionsArrayList = response.getData().getCustom_options();
                    if (Utility.isEnableKlevuSearch) {
                        new SearchAnalyticsAsync(response.getData().getName(), response.getData().getImage_medium()).execute();
                    }
                    if (!isEdit) {
                        try {
                            if (response.getData().getCategories() != null && response.getData().getCategories().size() > 0)
                                new GetSimilarProductAsync(response.getData().getCategories().get(0).getId()).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(response.getMessage()))
                    AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    /**
     * Adds a product to the cart, or saves an edited cart line. Type 1 is this screen's product,
     * with options, note and option prices attached. Type 2 is the suggestion at itemPosition,
     * sent with a plain quantity.
     */
    public class AddToCartAsync extends BaseRestAsyncTask<Void, ResponseAddToProductInCart> {
        Dialog progressbarfull;
        RequestAddToCart requestAddToCart;
        /**
         * This currentQty hides the activity field of the same name. Inside this task, the name
         * means the quantity sent, so onSuccess writes that value to the stepper and results
         * without touching the field.
         */
        int type, currentQty, itemPosition;

        public AddToCartAsync(int itemPosition, String product_id, int qty, int type) {
            this.itemPosition = itemPosition;
            this.type = type;
            this.currentQty = qty;
            requestAddToCart = new RequestAddToCart();
            requestAddToCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToCart.setRsa_client_id(getString(R.string.client_id));
            requestAddToCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToCart.setProduct_id(product_id);
            requestAddToCart.setQty(String.valueOf(qty));
            requestAddToCart.setDevice_type(Utility.device_type);
            requestAddToCart.setVersion(Utility.getAppVersion());
            // Suggested items skip everything below. Only this screen's product carries options,
            // option prices, a note and the edit item id.
            if (type != 2) {
                if (requestMealKitAddToCartArrayList != null)
                    requestAddToCart.setCustom_options_arr(requestMealKitAddToCartArrayList);
                // The option price sent is the running sum of additive option prices, formatted
                // through Utility.convertDecimalFormat.
                requestAddToCart.setOption_price(Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));

                // The probe sets only the additive flag, to "0". lastIndexOf then finds the last
                // selection equal to it, which is the most recently added non-additive choice when
                // equality is decided by that flag. That choice's price is sent as the display
                // price. If none matches, no display price is sent.
                RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                requestMealKitAddToCart.setIs_add_option_price("0");
                int lastIndex = requestMealKitAddToCartArrayList.lastIndexOf(requestMealKitAddToCart);
                if (lastIndex != -1)
                    requestAddToCart.setDisplay_option_item_price(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(lastIndex).getPrice()));

                // The note is trimmed before sending. A blank field is sent as an empty string, so
                // an edit clears any saved note.
                if (!TextUtils.isEmpty(edtNotes.getText().toString()))
                    requestAddToCart.setProduct_note(edtNotes.getText().toString().trim());
                else
                    requestAddToCart.setProduct_note("");

                if (isEdit)
                    requestAddToCart.setItem_id(itemId);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseAddToProductInCart> doInBackground(Void... voids) {
            // Edits go to the cart-item edit endpoint, which uses the item id set above.
            // Everything else uses the plain add endpoint.
            if (!isEdit)
                return PetesFreshApiService.getInstance().aogAddToCart(requestAddToCart);
            else
                return PetesFreshApiService.getInstance().AogCartItemEdit(requestAddToCart);
        }

        @Override
        public void onFailure(RetrofitError ex) {
            ex.printStackTrace();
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
            String errorMessage = Utility.showError(ex, context);
            if (errorMessage != null)
                AlertUtil.showInfoDialog(context, errorMessage);
        }

        @Override
        public void onSuccess(ResponseAddToProductInCart response) {
            try {
                if (progressbarfull != null) {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                // For a suggestion, the badge goes up only when the row was not yet in the cart.
                // The row then takes the sent quantity, is redrawn, and is recorded in the change
                // list with its wish-list flag.
                if (type == 2) {
                    if (similarProductArrayList.get(itemPosition).getIn_cart().equals("0")) {
                        Utility.TOTAL_CART_ITEMS++;
                        Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
                    }
                    similarProductArrayList.get(itemPosition).setIn_cart("1");
                    similarProductArrayList.get(itemPosition).setQuantity(String.valueOf(currentQty));
                    similarProductListAdapter.notifyItemChanged(itemPosition);
                    storeDataForHandleLocallyList(similarProductArrayList.get(itemPosition).getProduct_id(), true, currentQty, similarProductArrayList.get(itemPosition).getIn_wishlist().equals("1"));
                } else {
                    // Catering items never use the stepper. An edit returns result 1060 with the
                    // selected options, the formatted item total and the note, then closes. A new
                    // add raises the badge on every success and shows a confirmation whose OK
                    // button opens the cart.
                    if (isCateringItem) {
                        if (isEdit) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("position", position);
                                    intent.putExtra("isCateringItem", isCateringItem);
                                    // Gson turns the selection list that was sent into JSON, so
                                    // the caller can rebuild the saved options from a single
                                    // string extra.
                                    String customerSelectedList = new Gson().toJson(requestAddToCart.getCustom_options_arr());
                                    intent.putExtra("customerSelectedList", customerSelectedList);
                                    intent.putExtra("itemTotal", Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                                    intent.putExtra("productNote", !TextUtils.isEmpty(edtNotes.getText().toString()) ? edtNotes.getText().toString() : "");
                                    setResult(1060, intent);
                                    finish();
                                }
                            });
                        } else {
                            Utility.TOTAL_CART_ITEMS++;
                            Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
                            // The message uses the product title when one is shown. Otherwise it
                            // falls back to a generic confirmation.
                            showAddItemInfoDialogWithFinishActivity(context, !TextUtils.isEmpty(txtProductMainTitle.getText().toString()) ? txtProductMainTitle.getText().toString() + " successfully added into cart." : "Item is added successfully.");
                        }
                    } else {
                        // Tells onBackPressed to report the quantity just saved rather than the
                        // one loaded from the server.
                        isAddToCartAPICall = true;
                        // The badge counts distinct products, so it goes up only while the "add to
                        // cart" button is still visible, meaning the product was not yet in the
                        // cart; the stepper then takes the button's place. Quantity changes leave it
                        // alone.
                        if (relAddToCartContainer.getVisibility() == View.VISIBLE) {
                            Utility.TOTAL_CART_ITEMS++;
                            Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
                            relAddToCartContainer.setVisibility(View.GONE);
                            relAddQtyContainer.setVisibility(View.VISIBLE);
                        }
                        // The stepper shows the quantity that was sent, which matches the
                        // activity's own count because onClick updated that count first.
                        txtQty.setText(String.valueOf(currentQty));
                        storeDataForHandleLocallyList(productId, true, currentQty, isWishList);
                        // An edit returns result 1060 with the new total quantity, the delete flag
                        // and the note. A normal add leaves at once through onBackPressed, which
                        // reports result 2 with the in-cart state.
                        if (isEdit) {
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            intent.putExtra("isCateringItem", isCateringItem);
                            String customerSelectedList = new Gson().toJson(requestAddToCart.getCustom_options_arr());
                            intent.putExtra("customerSelectedList", customerSelectedList);
                            intent.putExtra("totalQty", currentQty);
                            intent.putExtra("isDelete", isDelete);
                            intent.putExtra("productNote", !TextUtils.isEmpty(edtNotes.getText().toString()) ? edtNotes.getText().toString() : "");
                            setResult(1060, intent);
                            finish();
                        } else
                            onBackPressed();
                    }
                }
                // The cart id from every successful add, of either type, is saved to preferences.
                PrefUtils.setPrefUserCartId(context, response.getCart_id());
            } else {
                if (!TextUtils.isEmpty(response.getMessage()))
                    AlertUtil.showInfoDialog(context, response.getMessage());
            }
        }
    }

    /**
     * Callbacks the suggested-products adapter uses to report add, remove and open-details taps
     * for a row. Every position indexes similarProductArrayList.
     */
    public interface SimilarProductInterface {
        void AddToCart(int position, int qty);

        void RemoveToCart(int position, int qty);

        void onSimilarProductDetail(int position, String productId);
    }

    /**
     * Fills the screen from the detail response in a fixed order. It sets the catering flag and
     * the base price first. Then it sets the cart, wish-list and coupon state, rebuilds the
     * selection list, and builds one widget group per option, whose defaults or restored choices
     * adjust the price. The finished block is revealed last.
     */
    private void setDetails(ResponseProductDetails.Data responseProductDetails) {
        String has_option = responseProductDetails.getHas_option();
        String is_mealkit = responseProductDetails.getIs_mealkit();
        // A meal kit ("2") or a product with options ("1") counts as a catering item. Catering
        // items get the add button every time, and their add results are handled separately.
        if (is_mealkit.equals("2") || has_option.equals("1"))
            isCateringItem = true;
        else
            isCateringItem = false;
        // The image is loaded only when a non-empty medium image URL is present, so the layout's
        // default image stays otherwise.
        if (responseProductDetails.getImage_medium() != null && !responseProductDetails.getImage_medium().equalsIgnoreCase(""))
            Utility.bindImage(context, responseProductDetails.getImage_medium(), imgProduct);

        // The three extra price lines start hidden and are shown only for the price fields that
        // have text.
        txtProductDetailMore.setVisibility(View.GONE);
        txtProductDetailMoreMore.setVisibility(View.GONE);
        txtProductDetailMoreMoreMore.setVisibility(View.GONE);

        txtProductMainTitle.setText(responseProductDetails.getName());

        // Everything except digits and dots is removed before parsing. Example: "$3.49/lb" becomes
        // "3.49", so both the base price and the starting total are 3.49, shown as "$3.49".
        actualItemPrice = Double.parseDouble(Utility.convertDecimalFormat(responseProductDetails.getPrice1().replaceAll("[^\\d.]", "")));
        itemTotal = Double.parseDouble(Utility.convertDecimalFormat(responseProductDetails.getPrice1().replaceAll("[^\\d.]", "")));
        txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));

        if (!TextUtils.isEmpty(responseProductDetails.getPrice2())) {
            txtProductDetailMore.setVisibility(View.VISIBLE);
            txtProductDetailMore.setText(responseProductDetails.getPrice2());
        }

        if (!TextUtils.isEmpty(responseProductDetails.getPrice3())) {
            txtProductDetailMoreMore.setVisibility(View.VISIBLE);
            txtProductDetailMoreMore.setText(responseProductDetails.getPrice3());
        }

        if (!TextUtils.isEmpty(responseProductDetails.getPrice4())) {
            txtProductDetailMoreMoreMore.setVisibility(View.VISIBLE);
            txtProductDetailMoreMoreMore.setText(responseProductDetails.getPrice4());
        }

        if (!TextUtils.isEmpty(responseProductDetails.getMark_as_age_restricted_department_message())) {
            txtAgeRestrictedDetails.setVisibility(View.VISIBLE);
            txtAgeRestrictedDetails.setText(responseProductDetails.getMark_as_age_restricted_department_message());
        }

        // The UPC label shows the like code when there is one, otherwise the SKU.
        if (!TextUtils.isEmpty(responseProductDetails.getLike_code())) {
            txtProductUPC.setText("UPC: " + responseProductDetails.getLike_code());
        } else {
            txtProductUPC.setText("UPC: " + responseProductDetails.getSku());
        }
        txtProductDept.setVisibility(View.GONE);
        // The department comes from the first category. Any exception while reading it is printed,
        // and the label stays hidden.
        try {
            if (responseProductDetails.getCategories() != null && responseProductDetails.getCategories().size() > 0) {
                txtProductDept.setVisibility(View.VISIBLE);
                txtProductDept.setText(getString(R.string.key_Departments) + ":" + responseProductDetails.getCategories().get(0).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(responseProductDetails.getDescription())) {
            lblDescription.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.VISIBLE);
            // The description is HTML, so Html.fromHtml renders its markup as styled text.
            txtDescription.setText(Html.fromHtml(responseProductDetails.getDescription()));
        } else {
            lblDescription.setVisibility(View.GONE);
            txtDescription.setVisibility(View.GONE);
        }

        // The stepper replaces the add button only for non-catering items the server reports in
        // the cart. Both quantity fields are parsed from the server's text. Example: "3" gives
        // currentQty 3 and tempCurrentQty 3.
        if (responseProductDetails.getIn_cart().equals("1") && !isCateringItem) {
            relAddQtyContainer.setVisibility(View.VISIBLE);
            txtQty.setText(responseProductDetails.getQuantity());
            currentQty = Integer.parseInt(responseProductDetails.getQuantity());
            tempCurrentQty = Integer.parseInt(responseProductDetails.getQuantity());
            relAddToCartContainer.setVisibility(View.GONE);
        } else {
            relAddQtyContainer.setVisibility(View.GONE);
            relAddToCartContainer.setVisibility(View.VISIBLE);
        }
        // The heart icon and isWishList both follow the server's wish-list flag, so the first
        // toggle picks the right endpoint.
        if (responseProductDetails.getIn_wishlist().equals("1")) {
            isWishList = true;
            imgAddWishList.setImageResource(R.mipmap.ic_heart_fill);
        } else {
            isWishList = false;
            imgAddWishList.setImageResource(R.mipmap.ic_heart_empty);
        }

        // Both coupon views follow the inventory's has_coupon flag.
        if (responseProductDetails.getStores_inventory().getHas_coupon().equals("1")) {
            linDigitalCoupon.setVisibility(View.VISIBLE);
            imgClippedCoupon.setVisibility(View.VISIBLE);
        } else {
            linDigitalCoupon.setVisibility(View.GONE);
            imgClippedCoupon.setVisibility(View.GONE);
        }

        // Any saved note is restored first. Option handling below sets the substitution hint only
        // while this field is empty.
        edtNotes.setText(responseProductDetails.getProduct_note());
        // Chooses where restored selections come from. Outside edit mode, preselected values are
        // used only when has_option is "0". Using them turns on the restore path for the option
        // widgets. In edit mode, the saved line's selections are used.
        if (!isEdit) {
            requestMealKitAddToCartArrayList = new ArrayList<>();
            if (responseProductDetails.getCustom_options_arr_select().size() > 0 && responseProductDetails.getHas_option().equals("0")) {
                Gson gson = new Gson();
                // Converting to JSON and back with a TypeToken turns the response's option objects
                // into request objects with matching field names. The TypeToken keeps the generic
                // list type, which erasure would otherwise lose.
                String jsonString = gson.toJson(responseProductDetails.getCustom_options_arr_select());
                requestMealKitAddToCartArrayList = gson.fromJson(jsonString, new TypeToken<ArrayList<RequestMealKitAddToCart>>() {
                }.getType());
                isUpdatedAllowSubstitute = true;
            } else
                requestMealKitAddToCartArrayList = new ArrayList<>();
        } else {
            Gson gson = new Gson();
            String jsonString = gson.toJson(responseProductDetails.getCustom_options_arr());
            requestMealKitAddToCartArrayList = gson.fromJson(jsonString, new TypeToken<ArrayList<RequestMealKitAddToCart>>() {
            }.getType());
        }

        // The substitute row and its labels are always hidden here.
        relSubstituteContainer.setVisibility(View.GONE);
        lblAllowSubstitute.setVisibility(View.GONE);
        txtSubstitute.setVisibility(View.GONE);
        // Option groups are sorted by position, and each one becomes a block of views according to
        // its type: dropdown, checkbox or radio. Any other type adds nothing to the screen.
        if (responseProductDetails.getCustom_options() != null && responseProductDetails.getCustom_options().size() > 0) {
            linDynamicOptions.setVisibility(View.VISIBLE);
            viewDividerExtra.setVisibility(View.VISIBLE);
            serverValuesArrayList = new ArrayList<>();
            final ArrayList<ResponseProductDetails.Custom_options> custom_options_list = responseProductDetails.getCustom_options();
            Collections.sort(custom_options_list, new Comparator<ResponseProductDetails.Custom_options>() {
                @Override
                public int compare(ResponseProductDetails.Custom_options o1, ResponseProductDetails.Custom_options o2) {
                    return o1.getPosition().compareTo(o2.getPosition());
                }
            });
            for (int i = 0; i < custom_options_list.size(); i++) {
                final ResponseProductDetails.Custom_options custom_options = custom_options_list.get(i);
                // A dropdown shows its chosen value on one row. The row's value label takes the
                // numeric option id as its view id, so displayDropDownDialog can find it again
                // through linDynamicOptions. The option id must therefore be numeric text.
                if (custom_options.getType().equalsIgnoreCase("dropdown")) {
                    final View dynamicOptionSpinnerView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_mealkit_spinner, null);
                    CustomTextView lblSpinner = dynamicOptionSpinnerView.findViewById(R.id.lblSpinner);
                    lblSpinner.setText(custom_options.getTitle());
                    final CustomTextView txtSpinnerName = dynamicOptionSpinnerView.findViewById(R.id.txtSpinnerName);
                    txtSpinnerName.setId(Integer.parseInt(custom_options.getId()));
                    final ArrayList<ResponseProductDetails.Values> arrayList = new ArrayList<>();
                    ArrayList<ResponseProductDetails.Values> serverValues = custom_options.getValues();
                    // A placeholder with id "-1" sits at index 0, in front of the server values.
                    // Choosing it in the dialog clears the option's selection.
                    ResponseProductDetails.Values placeholderValue = new ResponseProductDetails().new Values();
                    placeholderValue.setId("-1");
                    placeholderValue.setValue(getString(R.string.select_option));
                    arrayList.add(placeholderValue);
                    arrayList.addAll(serverValues);
                    // Restore path, used when editing or when preselected values were copied in.
                    // The saved selection for this option is found by option id.
                    if ((isEdit || isUpdatedAllowSubstitute) && requestMealKitAddToCartArrayList.size() > 0) {
                        RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                        requestMealKitAddToCart.setOption_id(custom_options.getId());
                        int indexOfCustomOption = requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart);
                        if (indexOfCustomOption != -1) {
                            // A value with a price above zero is labelled "value - price". A zero
                            // or empty price shows the value alone.
                            if (!TextUtils.isEmpty(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice()) && Double.parseDouble(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice()) > 0)
                                txtSpinnerName.setText(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getValue() + " - " + Utility.convertAmtToDecimalFormat(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice()));
                            else
                                txtSpinnerName.setText(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getValue());
                            // For a substitution option with an empty notes field, the hint comes
                            // from the server value whose text matches the saved choice. "yes"
                            // uses the yes-notes, and any other value uses the no-notes.
                            if (custom_options.getTitle().equalsIgnoreCase("Allow Substitution?") || custom_options.getTitle().equalsIgnoreCase("Allow Substitution")) {
                                if (edtNotes.getText().toString().isEmpty()) {
                                    ResponseProductDetails.Values values = new ResponseProductDetails().new Values();
                                    values.setValue(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getValue());
                                    int indexInList = serverValues.indexOf(values);
                                    if (indexInList != -1) {
                                        if (requestMealKitAddToCartArrayList.get(indexOfCustomOption).getValue().equalsIgnoreCase("yes"))
                                            edtNotes.setHint(serverValues.get(indexInList).getSubstitution_yes_notes());
                                        else
                                            edtNotes.setHint(serverValues.get(indexInList).getSubstitution_no_notes());
                                    }
                                }
                            }
                            // Restoring a saved selection applies the same pricing rule as a fresh
                            // pick. An additive price is added to both itemTotal and
                            // actualExtraAmount; any other price replaces the item price, so
                            // itemTotal becomes it plus actualExtraAmount. When several
                            // non-additive options are restored, the last one processed sets it.
                            if (custom_options.getIs_add_option_price().equals("1")) {
                                itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice().replaceAll("[^\\d.]", "")));
                                actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice().replaceAll("[^\\d.]", "")));
                            } else
                                itemTotal = Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;

                            txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                            if (actualExtraAmount > 0) {
                                txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                txtExtraAmount.setVisibility(View.GONE);
                            } else
                                txtExtraAmount.setVisibility(View.GONE);
                        } else {
                            // With no saved selection for a substitution option, any hint is
                            // cleared, as long as the user has not typed a note.
                            if (custom_options.getTitle().equalsIgnoreCase("Allow Substitution?") || custom_options.getTitle().equalsIgnoreCase("Allow Substitution")) {
                                if (edtNotes.getText().toString().isEmpty())
                                    edtNotes.setHint("");
                            }
                        }
                    } else {
                        // Fresh path: the probe sets only is_default to "1". indexOf then returns
                        // the first server value equal to it, which is the default when equality
                        // is decided by that flag.
                        ResponseProductDetails.Values values = new ResponseProductDetails().new Values();
                        values.setIs_default("1");
                        int index = serverValues.indexOf(values);
                        if (index != -1) {
                            if (!TextUtils.isEmpty(serverValues.get(index).getPrice()) && Double.parseDouble(serverValues.get(index).getPrice()) > 0)
                                txtSpinnerName.setText(serverValues.get(index).getValue() + " - " + Utility.convertAmtToDecimalFormat(serverValues.get(index).getPrice()));
                            else
                                txtSpinnerName.setText(serverValues.get(index).getValue());
                            if (custom_options.getTitle().equalsIgnoreCase("Allow Substitution?") || custom_options.getTitle().equalsIgnoreCase("Allow Substitution")) {
                                if (edtNotes.getText().toString().isEmpty()) {
                                    if (serverValues.get(index).getValue().equalsIgnoreCase("yes"))
                                        edtNotes.setHint(serverValues.get(index).getSubstitution_yes_notes());
                                    else
                                        edtNotes.setHint(serverValues.get(index).getSubstitution_no_notes());
                                }
                            }

                            // The default is recorded as a real selection, so an add request
                            // carries it even if the user never opens the dialog.
                            RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                            requestMealKitAddToCart.setId(serverValues.get(index).getId());
                            requestMealKitAddToCart.setOption_id(serverValues.get(index).getOption_id());
                            requestMealKitAddToCart.setLabel(custom_options.getTitle());
                            requestMealKitAddToCart.setValue(serverValues.get(index).getValue());
                            requestMealKitAddToCart.setPrice(serverValues.get(index).getPrice());
                            requestMealKitAddToCart.setIs_add_option_price(custom_options.getIs_add_option_price());
                            requestMealKitAddToCartArrayList.add(requestMealKitAddToCart);
                            // Example: with base price 4.00, an additive default of 1.50 gives
                            // itemTotal 5.50 and actualExtraAmount 1.50. A non-additive default of
                            // 6.00 instead gives 6.00 plus the 1.50 already in actualExtraAmount,
                            // so 7.50.
                            if (custom_options.getIs_add_option_price().equals("1")) {
                                itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(index).getPrice().replaceAll("[^\\d.]", "")));
                                actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(index).getPrice().replaceAll("[^\\d.]", "")));
                            } else
                                itemTotal = Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(index).getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                            txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                            if (actualExtraAmount > 0) {
                                txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                txtExtraAmount.setVisibility(View.GONE);
                            } else
                                txtExtraAmount.setVisibility(View.GONE);
                        } else {
                            if (custom_options.getTitle().equalsIgnoreCase("Allow Substitution?") || custom_options.getTitle().equalsIgnoreCase("Allow Substitution")) {
                                if (edtNotes.getText().toString().isEmpty())
                                    edtNotes.setHint("");
                            }
                        }
                    }

                    // Tapping the row opens a dialog with this option's additive flag, its title
                    // and the list that includes the placeholder.
                    dynamicOptionSpinnerView.findViewById(R.id.relSpinnerContainer).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayDropDownDialog(custom_options.getIs_add_option_price(), custom_options.getTitle(), arrayList);
                        }
                    });
                    linDynamicOptions.addView(dynamicOptionSpinnerView);
                } else if (custom_options.getType().equalsIgnoreCase("checkbox")) {
                    final View dynamicOptionTitleView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_mealkit_checkbox_title, null);
                    CustomTextView lblSpinner = dynamicOptionTitleView.findViewById(R.id.lblTitle);
                    lblSpinner.setText(custom_options.getTitle());
                    linDynamicOptions.addView(dynamicOptionTitleView);
                    final ArrayList<ResponseProductDetails.Values> serverValues = custom_options.getValues();
                    // Sorting changes the response's own list of values. The click handlers below
                    // hold on to these value objects.
                    Collections.sort(serverValues, new Comparator<ResponseProductDetails.Values>() {
                        @Override
                        public int compare(ResponseProductDetails.Values o1, ResponseProductDetails.Values o2) {
                            return o1.getPosition().compareTo(o2.getPosition());
                        }
                    });
                    for (int j = 0; j < serverValues.size(); j++) {
                        final ResponseProductDetails.Values values = serverValues.get(j);
                        final View dynamicOptionCheckBoxView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_mealkit_checkbox_list, null);
                        final ImageView imgCheckbox = dynamicOptionCheckBoxView.findViewById(R.id.imgCheckbox);
                        // Restore path: a value is checked when the saved selections contain its
                        // value id. Its saved price is added to the totals by the same additive or
                        // replacing rule.
                        if (isEdit || isUpdatedAllowSubstitute) {
                            RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                            requestMealKitAddToCart.setId(values.getId());
                            int indexOf = requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart);
                            if (indexOf != -1) {
                                imgCheckbox.setImageResource(R.mipmap.ic_check_category);
                                values.setSelected(true);
                                if (custom_options.getIs_add_option_price().equals("1")) {
                                    itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOf).getPrice().replaceAll("[^\\d.]", "")));
                                    actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOf).getPrice().replaceAll("[^\\d.]", "")));
                                } else
                                    itemTotal = Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOf).getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                                txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                                if (actualExtraAmount > 0) {
                                    txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                    txtExtraAmount.setVisibility(View.GONE);
                                } else
                                    txtExtraAmount.setVisibility(View.GONE);
                            } else {
                                values.setSelected(false);
                                imgCheckbox.setImageResource(R.mipmap.ic_uncheck_category);
                            }
                        } else {
                            // Fresh path: values marked as defaults start checked, are recorded as
                            // selections and are priced. Other values start unchecked.
                            if (serverValues.get(j).getIs_default().equals("1")) {
                                imgCheckbox.setImageResource(R.mipmap.ic_check_category);
                                values.setSelected(true);
                                RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                                requestMealKitAddToCart.setId(values.getId());
                                requestMealKitAddToCart.setOption_id(values.getOption_id());
                                requestMealKitAddToCart.setLabel(custom_options.getTitle());
                                requestMealKitAddToCart.setValue(values.getValue());
                                requestMealKitAddToCart.setPrice(values.getPrice());
                                requestMealKitAddToCart.setIs_add_option_price(custom_options.getIs_add_option_price());
                                requestMealKitAddToCartArrayList.add(requestMealKitAddToCart);
                                if (custom_options.getIs_add_option_price().equals("1")) {
                                    itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                    actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                } else
                                    itemTotal = Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                                txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));

                                if (actualExtraAmount > 0) {
                                    txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                    txtExtraAmount.setVisibility(View.GONE);
                                } else
                                    txtExtraAmount.setVisibility(View.GONE);
                            } else {
                                values.setSelected(false);
                                imgCheckbox.setImageResource(R.mipmap.ic_uncheck_category);
                            }
                        }
                        final CustomTextView txtCheckboxName = dynamicOptionCheckBoxView.findViewById(R.id.txtCheckboxName);
                        txtCheckboxName.setId(Integer.parseInt(custom_options.getId()));
                        // Checkbox labels follow the same rule: "value - price" only when the
                        // price is above zero.
                        if (!TextUtils.isEmpty(serverValues.get(j).getPrice()) && Double.parseDouble(serverValues.get(j).getPrice()) > 0)
                            txtCheckboxName.setText(serverValues.get(j).getValue() + " - " + Utility.convertAmtToDecimalFormat(serverValues.get(j).getPrice()));
                        else
                            txtCheckboxName.setText(serverValues.get(j).getValue());

                        // Each tap toggles the value. Selecting adds an entry and its price.
                        // Unselecting removes the entry by value id and subtracts the price.
                        // Example: base 5.00, checking an additive 0.75 gives 5.75, and unchecking
                        // it gives 5.00 again.
                        dynamicOptionCheckBoxView.findViewById(R.id.relMealkitCheckbox).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!values.isSelected()) {
                                    values.setSelected(true);
                                    imgCheckbox.setImageResource(R.mipmap.ic_check_category);
                                    RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                                    requestMealKitAddToCart.setId(values.getId());
                                    requestMealKitAddToCart.setOption_id(values.getOption_id());
                                    requestMealKitAddToCart.setLabel(custom_options.getTitle());
                                    requestMealKitAddToCart.setValue(values.getValue());
                                    requestMealKitAddToCart.setPrice(values.getPrice());
                                    requestMealKitAddToCart.setIs_add_option_price(custom_options.getIs_add_option_price());
                                    requestMealKitAddToCartArrayList.add(requestMealKitAddToCart);
                                    if (custom_options.getIs_add_option_price().equals("1")) {
                                        itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                        actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                    } else
                                        itemTotal = Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                                    txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                                    if (actualExtraAmount > 0) {
                                        txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                        txtExtraAmount.setVisibility(View.GONE);
                                    } else
                                        txtExtraAmount.setVisibility(View.GONE);
                                } else {
                                    imgCheckbox.setImageResource(R.mipmap.ic_uncheck_category);
                                    values.setSelected(false);
                                    RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                                    requestMealKitAddToCart.setId(values.getId());
                                    int indexOf = requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart);
                                    if (indexOf != -1)
                                        requestMealKitAddToCartArrayList.remove(indexOf);
                                    // Only additive prices are subtracted on uncheck. A
                                    // non-additive price set on check stays in itemTotal.
                                    if (custom_options.getIs_add_option_price().equals("1")) {
                                        itemTotal = itemTotal - Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                        actualExtraAmount = actualExtraAmount - Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                    }
                                    txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                                    if (actualExtraAmount > 0) {
                                        txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                        txtExtraAmount.setVisibility(View.GONE);
                                    } else
                                        txtExtraAmount.setVisibility(View.GONE);
                                }
                            }
                        });
                        linDynamicOptions.addView(dynamicOptionCheckBoxView);
                    }
                } else if (custom_options.getType().equalsIgnoreCase("radio")) {
                    final View dynamicOptionTitleView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_mealkit_checkbox_title, null);
                    CustomTextView lblSpinner = dynamicOptionTitleView.findViewById(R.id.lblTitle);
                    lblSpinner.setText(custom_options.getTitle());
                    linDynamicOptions.addView(dynamicOptionTitleView);
                    final ArrayList<ResponseProductDetails.Values> serverValues = custom_options.getValues();
                    Collections.sort(serverValues, new Comparator<ResponseProductDetails.Values>() {
                        @Override
                        public int compare(ResponseProductDetails.Values o1, ResponseProductDetails.Values o2) {
                            return o1.getPosition().compareTo(o2.getPosition());
                        }
                    });
                    for (int j = 0; j < serverValues.size(); j++) {
                        final ResponseProductDetails.Values values = serverValues.get(j);
                        final View dynamicOptionCheckBoxView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_mealkit_checkbox_list, null);
                        final ImageView imgCheckbox = dynamicOptionCheckBoxView.findViewById(R.id.imgCheckbox);
                        imgCheckbox.setColorFilter(getResources().getColor(R.color.add_to_cart_bg));
                        // The icon takes the numeric value id as its view id, so a click on
                        // another row can find and reset this icon through linDynamicOptions.
                        imgCheckbox.setId(Integer.parseInt(values.getId()));
                        if (isEdit || isUpdatedAllowSubstitute) {
                            RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                            requestMealKitAddToCart.setId(values.getId());
                            int indexOf = requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart);
                            if (indexOf != -1) {
                                imgCheckbox.setImageResource(R.mipmap.ic_fillupradio);
                                values.setSelected(true);
                                if (custom_options.getIs_add_option_price().equals("1")) {
                                    itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOf).getPrice().replaceAll("[^\\d.]", "")));
                                    actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOf).getPrice().replaceAll("[^\\d.]", "")));
                                } else
                                    itemTotal = Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOf).getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                                txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                                if (actualExtraAmount > 0) {
                                    txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                    txtExtraAmount.setVisibility(View.GONE);
                                } else
                                    txtExtraAmount.setVisibility(View.GONE);
                            } else {
                                values.setSelected(false);
                                imgCheckbox.setImageResource(R.mipmap.ic_unfillupradio);
                            }
                        } else {
                            if (serverValues.get(j).getIs_default().equals("1")) {
                                imgCheckbox.setImageResource(R.mipmap.ic_fillupradio);
                                values.setSelected(true);
                                RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                                requestMealKitAddToCart.setId(values.getId());
                                requestMealKitAddToCart.setOption_id(values.getOption_id());
                                requestMealKitAddToCart.setLabel(custom_options.getTitle());
                                requestMealKitAddToCart.setValue(values.getValue());
                                requestMealKitAddToCart.setPrice(values.getPrice());
                                requestMealKitAddToCart.setIs_add_option_price(custom_options.getIs_add_option_price());
                                requestMealKitAddToCartArrayList.add(requestMealKitAddToCart);
                                if (custom_options.getIs_add_option_price().equals("1")) {
                                    itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                    actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                } else
                                    itemTotal = Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                                txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));

                                if (actualExtraAmount > 0) {
                                    txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                    txtExtraAmount.setVisibility(View.GONE);
                                } else
                                    txtExtraAmount.setVisibility(View.GONE);
                            } else {
                                values.setSelected(false);
                                imgCheckbox.setImageResource(R.mipmap.ic_unfillupradio);
                            }
                        }
                        final CustomTextView txtCheckboxName = dynamicOptionCheckBoxView.findViewById(R.id.txtCheckboxName);
                        if (!TextUtils.isEmpty(serverValues.get(j).getPrice()) && Double.parseDouble(serverValues.get(j).getPrice()) > 0)
                            txtCheckboxName.setText(serverValues.get(j).getValue() + " - " + Utility.convertAmtToDecimalFormat(serverValues.get(j).getPrice()));
                        else
                            txtCheckboxName.setText(serverValues.get(j).getValue());

                        RelativeLayout relMealkitCheckbox = dynamicOptionCheckBoxView.findViewById(R.id.relMealkitCheckbox);
                        relMealkitCheckbox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picking an unselected value first clears every selected sibling:
                                // its icon, its flag, its list entry and, for additive groups, its
                                // price. Then the new value is applied. Example: base 5.00 with
                                // additive 1.00 selected shows 6.00. Choosing the 2.00 value drops
                                // the total to 5.00, then raises it to 7.00.
                                if (!values.isSelected()) {
                                    for (int i = 0; i < serverValues.size(); i++) {
                                        if (serverValues.get(i).isSelected()) {
                                            ImageView iv = linDynamicOptions.findViewById(Integer.parseInt(serverValues.get(i).getId()));
                                            iv.setImageResource(R.mipmap.ic_unfillupradio);
                                            serverValues.get(i).setSelected(false);
                                            RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                                            requestMealKitAddToCart.setId(serverValues.get(i).getId());
                                            int indexOf = requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart);
                                            if (indexOf != -1)
                                                requestMealKitAddToCartArrayList.remove(indexOf);
                                            if (custom_options.getIs_add_option_price().equals("1")) {
                                                itemTotal = itemTotal - Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(i).getPrice().replaceAll("[^\\d.]", "")));
                                                actualExtraAmount = actualExtraAmount - Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(i).getPrice().replaceAll("[^\\d.]", "")));
                                            }
                                        }
                                    }
                                    values.setSelected(true);
                                    imgCheckbox.setImageResource(R.mipmap.ic_fillupradio);
                                    RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                                    requestMealKitAddToCart.setId(values.getId());
                                    requestMealKitAddToCart.setOption_id(values.getOption_id());
                                    requestMealKitAddToCart.setLabel(custom_options.getTitle());
                                    requestMealKitAddToCart.setValue(values.getValue());
                                    requestMealKitAddToCart.setPrice(values.getPrice());
                                    requestMealKitAddToCart.setIs_add_option_price(custom_options.getIs_add_option_price());
                                    requestMealKitAddToCartArrayList.add(requestMealKitAddToCart);
                                    if (custom_options.getIs_add_option_price().equals("1")) {
                                        itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                        actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                    } else
                                        itemTotal = Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                                    txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                                    if (actualExtraAmount > 0) {
                                        txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                        txtExtraAmount.setVisibility(View.GONE);
                                    } else
                                        txtExtraAmount.setVisibility(View.GONE);
                                } else {
                                    // Tapping the value that is already selected clears it only in
                                    // additive groups. In other groups a selected radio value
                                    // stays selected.
                                    if (custom_options.getIs_add_option_price().equals("1")) {
                                        imgCheckbox.setImageResource(R.mipmap.ic_unfillupradio);
                                        values.setSelected(false);
                                        RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                                        requestMealKitAddToCart.setId(values.getId());
                                        int indexOf = requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart);
                                        if (indexOf != -1)
                                            requestMealKitAddToCartArrayList.remove(indexOf);
                                        if (custom_options.getIs_add_option_price().equals("1")) {
                                            itemTotal = itemTotal - Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                            actualExtraAmount = actualExtraAmount - Double.parseDouble(Utility.convertDecimalFormat(values.getPrice().replaceAll("[^\\d.]", "")));
                                        }
                                        txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                                        if (actualExtraAmount > 0) {
                                            txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                                            txtExtraAmount.setVisibility(View.GONE);
                                        } else
                                            txtExtraAmount.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        linDynamicOptions.addView(dynamicOptionCheckBoxView);
                    }
                }
            }
        } else
            linDynamicOptions.setVisibility(View.GONE);

        // Showing the details and the bottom bar last means the user only ever sees a fully built
        // screen.
        linDetailsContainer.setVisibility(View.VISIBLE);
        relAddToCartBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a dropdown option's values in a modal list. A pick updates the option's label, the
     * substitution hint, the selection list and both price fields. Cancel closes the dialog
     * without changing anything.
     */
    public void displayDropDownDialog(String isAddOptionPrice, String title, ArrayList<ResponseProductDetails.Values> serverValues) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_mealkit_option_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(false);
        TextView txtDialogMessage;
        txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(title);
        ListView listView = dialog.findViewById(R.id.listView);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setText(getString(R.string.key_cancel));
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        CustomOptionSpinnerAdapter customOptionSpinnerAdapter = new CustomOptionSpinnerAdapter(context, serverValues, null, 0);
        listView.setAdapter(customOptionSpinnerAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Index 1 holds the first server value, because index 0 is the placeholder, which
                // has no option id. Every value in a dropdown shares one option id, so it finds
                // the label view whose id setDetails set. The list must contain at least one
                // server value.
                TextView txtSpinnerName = linDynamicOptions.findViewById(Integer.parseInt(serverValues.get(1).getOption_id()));
                // The placeholder's text, the "select option" string, becomes the label again.
                if (serverValues.get(position).getId().equals("-1"))
                    txtSpinnerName.setText(serverValues.get(position).getValue());
                else {
                    if (!TextUtils.isEmpty(serverValues.get(position).getPrice()) && Double.parseDouble(serverValues.get(position).getPrice()) > 0)
                        txtSpinnerName.setText(serverValues.get(position).getValue() + " - " + Utility.convertAmtToDecimalFormat(serverValues.get(position).getPrice()));
                    else
                        txtSpinnerName.setText(serverValues.get(position).getValue());
                }
                // As when the screen was built, only an empty notes field gets a substitution hint
                // for the picked value.
                if (title.equalsIgnoreCase("Allow Substitution?") || title.equalsIgnoreCase("Allow Substitution")) {
                    if (edtNotes.getText().toString().isEmpty()) {
                        if (serverValues.get(position).getValue().equalsIgnoreCase("yes"))
                            edtNotes.setHint(serverValues.get(position).getSubstitution_yes_notes());
                        else
                            edtNotes.setHint(serverValues.get(position).getSubstitution_no_notes());
                    }
                }
                // Any existing selection for this option is found by option id. An additive price
                // is subtracted first. The old entry is then removed and, unless the placeholder
                // was picked, replaced with the new value.
                RequestMealKitAddToCart requestMealKitAddToCart = new RequestMealKitAddToCart();
                requestMealKitAddToCart.setOption_id(serverValues.get(1).getOption_id());
                int indexOfCustomOption = requestMealKitAddToCartArrayList.indexOf(requestMealKitAddToCart);
                if (indexOfCustomOption != -1) {
                    if (isAddOptionPrice.equals("1")) {
                        itemTotal = itemTotal - Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice().replaceAll("[^\\d.]", "")));
                        actualExtraAmount = actualExtraAmount - Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(indexOfCustomOption).getPrice().replaceAll("[^\\d.]", "")));
                    }
                    // Choosing the placeholder only removes the selection. No new entry or price
                    // is added.
                    if (serverValues.get(position).getId().equals("-1"))
                        requestMealKitAddToCartArrayList.remove(indexOfCustomOption);
                    else {
                        requestMealKitAddToCartArrayList.remove(indexOfCustomOption);
                        requestMealKitAddToCart = new RequestMealKitAddToCart();
                        requestMealKitAddToCart.setId(serverValues.get(position).getId());
                        requestMealKitAddToCart.setOption_id(serverValues.get(position).getOption_id());
                        requestMealKitAddToCart.setLabel(title);
                        requestMealKitAddToCart.setValue(serverValues.get(position).getValue());
                        requestMealKitAddToCart.setPrice(serverValues.get(position).getPrice());
                        requestMealKitAddToCart.setIs_add_option_price(isAddOptionPrice);
                        requestMealKitAddToCartArrayList.add(requestMealKitAddToCart);
                        // A non-additive option price replaces the item price, not the extras.
                        // Example: base 5.00 with a 1.00 add-on, option priced 12.00 gives
                        // itemTotal 13.00, and actualExtraAmount is unchanged.
                        if (isAddOptionPrice.equals("1")) {
                            itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(position).getPrice().replaceAll("[^\\d.]", "")));
                            actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(position).getPrice().replaceAll("[^\\d.]", "")));
                        } else
                            itemTotal = Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(position).getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                    }
                } else {
                    // With no earlier selection, a real value is added and priced, and the
                    // placeholder leaves things unchanged. Example: an additive 1.50 on a 4.00
                    // item gives 5.50.
                    if (!serverValues.get(position).getId().equals("-1")) {
                        requestMealKitAddToCart = new RequestMealKitAddToCart();
                        requestMealKitAddToCart.setId(serverValues.get(position).getId());
                        requestMealKitAddToCart.setOption_id(serverValues.get(position).getOption_id());
                        requestMealKitAddToCart.setLabel(title);
                        requestMealKitAddToCart.setValue(serverValues.get(position).getValue());
                        requestMealKitAddToCart.setPrice(serverValues.get(position).getPrice());
                        requestMealKitAddToCart.setIs_add_option_price(isAddOptionPrice);
                        requestMealKitAddToCartArrayList.add(requestMealKitAddToCart);
                        if (isAddOptionPrice.equals("1")) {
                            itemTotal = itemTotal + Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(position).getPrice().replaceAll("[^\\d.]", "")));
                            actualExtraAmount = actualExtraAmount + Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(position).getPrice().replaceAll("[^\\d.]", "")));
                        } else
                            itemTotal = Double.parseDouble(Utility.convertDecimalFormat(serverValues.get(position).getPrice().replaceAll("[^\\d.]", ""))) + actualExtraAmount;
                    }
                }

                if (actualExtraAmount > 0) {
                    txtExtraAmount.setText("Extra Amount - $" + Utility.convertDecimalFormat(String.valueOf(actualExtraAmount)));
                    txtExtraAmount.setVisibility(View.GONE);
                } else
                    txtExtraAmount.setVisibility(View.GONE);

                // The price label is refreshed after every pick, including placeholder picks that
                // only removed an entry.
                txtProductAmount.setText("$" + Utility.convertDecimalFormat(String.valueOf(itemTotal)));
                Log.v("TAG", "itemTotal =>" + itemTotal);
            }
        });
        // The dialog is shown only when it is not already showing and the activity is not
        // finishing, because showing a dialog for a finishing activity can fail.
        if (!dialog.isShowing() && !((Activity) context).isFinishing())
            dialog.show();
    }

    /**
     * Lists substitute choices from valueList. A pick puts the label in txtSubstitute and takes
     * customOptionId from serverValuesArrayList at the same position.
     */
    public void displaySubstituteDialog() {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_substitute_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(false);
        TextView txtDialogTitle, txtDialogMessage;
        // Both variables refer to the same message view, so the select_substitute text set below
        // is what shows as the title.
        txtDialogTitle = dialog.findViewById(R.id.txtDialogMessage);
        ListView listView = dialog.findViewById(R.id.listView);
        txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setText(getString(R.string.key_cancel));
        txtDialogMessage.setText(getString(R.string.select_substitute));
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A plain one-line platform row layout shows each label.
        listView.setAdapter(new ArrayAdapter(ProductDetailsActivity.this, android.R.layout.simple_list_item_1, valueList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txtSubstitute.setText(valueList.get(position));
                customOptionId = serverValuesArrayList.get(position).getOption_id();
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing() && !((Activity) context).isFinishing())
            dialog.show();
    }

    /**
     * Stores the callbacks that GetSimilarProductAsync later passes to the suggestions adapter.
     */
    public void setSimilarProductInterface(ProductDetailsActivity.SimilarProductInterface similarProductInterface) {
        this.similarProductInterface = similarProductInterface;
    }

    /**
     * Returns one of three results. A catering edit just closes. A non-catering edit returns 1060
     * with quantity, delete flag and note. A screen opened from a suggestion returns 20 with the
     * change list and cart count. Any other launch returns 2 with wish-list, in-cart and quantity
     * extras.
     */
    @Override
    public void onBackPressed() {
        if (isEdit) {
            if (isCateringItem)
                finish();
            else {
                Intent intent = new Intent();
                intent.putExtra("isCateringItem", isCateringItem);
                intent.putExtra("position", position);
                // The loaded quantity is reported unless an add succeeded. Example: loaded at 3,
                // tapping + twice without saving shows 5 but returns 3.
                if (isAddToCartAPICall)
                    intent.putExtra("totalQty", currentQty);
                else
                    intent.putExtra("totalQty", tempCurrentQty);
                intent.putExtra("isDelete", isDelete);
                intent.putExtra("productNote", !TextUtils.isEmpty(edtNotes.getText().toString()) ? edtNotes.getText().toString() : "");
                setResult(1060, intent);
                finish();
            }
        } else if (fromSimilarItem) {
            Intent intent = new Intent();
            intent.putExtra("changedProductDetailsList", changedProductDetailsList);
            // The child passes the shared cart count back so its parent can refresh its badge.
            intent.putExtra("totalItemInCart", Utility.TOTAL_CART_ITEMS);
            setResult(20, intent);
            finish();
        } else {
            Intent intent = new Intent();
            // This extra is keyed "Position" with a capital P, unlike the edit result's
            // "position".
            intent.putExtra("Position", position);
            intent.putExtra("isWishList", isWishList);
            // The visible button decides the in-cart flag: the add button means not in the cart,
            // and the stepper means in the cart.
            if (relAddToCartContainer.getVisibility() == View.VISIBLE)
                intent.putExtra("IsAddToCart", false);
            else
                intent.putExtra("IsAddToCart", true);
            if (isAddToCartAPICall)
                intent.putExtra("qty", String.valueOf(currentQty));
            else
                intent.putExtra("qty", String.valueOf(tempCurrentQty));
            intent.putExtra("changedProductDetailsList", changedProductDetailsList);
            setResult(2, intent);
            finish();
        }
    }

    /**
     * Accepts only answers from detail screens opened from a suggestion (request and result code
     * 20). It adopts the child's change list, which started as this screen's own, then updates
     * suggestion rows and this product's controls from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20 && resultCode == 20) {
            changedProductDetailsList = (ArrayList<SimilarProductsList>) data.getSerializableExtra("changedProductDetailsList");

            // The extra only confirms that a count came back. The badge is redrawn from the shared
            // count, which the child already changed.
            int totalItemInCart = data.getIntExtra("totalItemInCart", -1);
            if (totalItemInCart != -1) {
                Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
            }
            // Each change entry is matched to a suggestion row by a probe carrying only the
            // product id. A matched row takes the entry's wish-list flag, in-cart flag and
            // quantity, then is redrawn.
            for (int i = 0; i < changedProductDetailsList.size(); i++) {
                ResponseSimilarProductList responseSimilarProductList = new ResponseSimilarProductList();
                ResponseSimilarProductList.Data data1 = responseSimilarProductList.new Data();
                data1.setProduct_id(changedProductDetailsList.get(i).getProductId());
                int indexOf = similarProductArrayList.indexOf(data1);
                if (indexOf != -1) {
                    if (changedProductDetailsList.get(i).isWishList())
                        similarProductArrayList.get(indexOf).setIn_wishlist("1");
                    else
                        similarProductArrayList.get(indexOf).setIn_wishlist("0");

                    if (changedProductDetailsList.get(i).isAddToCart())
                        similarProductArrayList.get(indexOf).setIn_cart("1");
                    else
                        similarProductArrayList.get(indexOf).setIn_cart("0");

                    similarProductArrayList.get(indexOf).setQuantity(changedProductDetailsList.get(i).getQty());
                    similarProductListAdapter.notifyItemChanged(indexOf);
                }

                // A child may have changed this screen's own product, for example when it appears
                // among its suggestions. The heart, the button or stepper, and currentQty are then
                // brought in line with the entry.
                if (productId.equals(changedProductDetailsList.get(i).getProductId())) {
                    if (changedProductDetailsList.get(i).isWishList()) {
                        isWishList = true;
                        imgAddWishList.setImageResource(R.mipmap.ic_heart_fill);
                    } else {
                        isWishList = false;
                        imgAddWishList.setImageResource(R.mipmap.ic_heart_empty);
                    }

                    if (changedProductDetailsList.get(i).isAddToCart()) {
                        if (relAddToCartContainer.getVisibility() == View.VISIBLE) {
                            relAddToCartContainer.setVisibility(View.GONE);
                            relAddQtyContainer.setVisibility(View.VISIBLE);
                        }
                        // The quantity is stored as text in the change list and parsed back into
                        // the count here.
                        currentQty = Integer.parseInt(changedProductDetailsList.get(i).getQty());
                        txtQty.setText(String.valueOf(changedProductDetailsList.get(i).getQty()));
                    } else {
                        relAddToCartContainer.setVisibility(View.VISIBLE);
                        relAddQtyContainer.setVisibility(View.GONE);
                        currentQty = 0;
                    }
                }
            }
        }
    }

    /**
     * Shows a message with one OK button and no other way out. OK closes the dialog, finishes the
     * given activity and opens the cart. It is used after a new catering item is added.
     */
    public void showAddItemInfoDialogWithFinishActivity(final Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        // The window animation is set before the dialog is shown, so the dialog enters with the
        // bounce style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        final WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(false);
        TextView btnOk = dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage;
        txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity) context).finish();
                Intent intent = new Intent(context, MyCartActivity.class);
                startActivity(intent);
            }
        });
        if (!dialog.isShowing() && !((Activity) context).isFinishing())
            dialog.show();
    }

    /**
     * Guest users get this login prompt instead of any cart or wish-list request. The prompt can
     * be dismissed and is tagged "login_required" in the fragment manager.
     */
    private void GuestUserLoginDialog() {
        GuestUserDialog newFragment = GuestUserDialog.newInstance(context);
        newFragment.setCancelable(true);
        newFragment.show(getSupportFragmentManager(), "login_required");
    }

    /**
     * Pops the newest entry from the list of open detail screens. This matches this screen when
     * detail screens close in reverse order of opening. Any exception is printed, not rethrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (Utility.productDetailsActivityArrayList != null && Utility.productDetailsActivityArrayList.size() > 0)
                Utility.productDetailsActivityArrayList.remove(Utility.productDetailsActivityArrayList.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context with LocaleHelper, so every resource lookup, including the getString
     * calls in initializeUI, uses the app's chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

}
