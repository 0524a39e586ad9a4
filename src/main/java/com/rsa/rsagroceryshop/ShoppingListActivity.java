/*
 * Shows a logged-in user's shopping list. Offer rows and product rows are loaded from the server
 * into a RecyclerView, and the user can tick, untick, open, delete or clear them. Free-text items
 * can be added, and products can be searched by name or by a typed or scanned UPC. A second tab
 * shows the member number and card barcode. Every server call is an inner BaseRestAsyncTask that
 * shows a blocking progress dialog and, on success, changes shared state: myCartInfos,
 * currentAddedItem, the adapters and a few flags. Adapters report row actions through
 * AddToCardShoppingProductInterface with a position, and those callbacks build requests and start
 * tasks. Clear-all and multi-add are chains in which each successful task starts the next step.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.rsa.rsagroceryshop.adapter.MultiAddSearchProductListAdapter;
import com.rsa.rsagroceryshop.adapter.ShoppingListAdapter1;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetMyCardAndSaveAmountDetails;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;
import com.rsa.rsagroceryshop.models.RequestAddedProductQuantity;
import com.rsa.rsagroceryshop.models.SearchProductInfoResponse;
import com.rsa.rsagroceryshop.models.ShoppingListAddItemRequest;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.GuestUserDialog;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Registered as the click listener for most of the screen's views; onClick dispatches on the view
 * id. A guest user gets the guest layout, and no list load is started for them.
 */
public class ShoppingListActivity extends AppCompatActivity implements View.OnClickListener {
    Context context;
    /**
     * Public static handle to the running instance. It is set in initializeUIControl and cleared
     * in onDestroy only if it still points to this instance, so destroying an older instance does
     * not wipe a newer one.
     */
    public static Context ShoppingListActivityContextStatic;
    TextView txtTotalCart, txtWelcome, txtLogin, txtName, txtMemberNo, txtNoData, txtTotalItems, txtWelcomeDetails, txtAllProductClearList,
            txtCoupons, txtProducts, txtSearchCancel;
    /**
     * selectedTab is 0 for the list tab and 1 for the card tab, as set in onClick.
     * currentAddedItem mirrors the number shown in txtTotalCart. deleteCurrentItem is not
     * reassigned anywhere in this class, so it stays 0 and clear-all always deletes the first row.
     */
    int selectedTab = 0, currentAddedItem = 0, deleteCurrentItem = 0;
    LinearLayout addToCardContainer, linDataContainer, tabContainer;
    ImageView imgBarcode, imgAddProduct, imgSearchProduct, txtBack, imgBack, clearEditSearchText, ic_scan;
    RelativeLayout relShoppingCart, relShoppingListContainer, relAddItemContainer, relDataContainer, layGuestUser, clearContainer, topLinContainer;
    ScrollView checkOutContainer;
    View firstDivider, secondDivider;
    ListView productSearchList;
    /**
     * Single callback object handed to both the list adapter and the search adapter; its methods
     * take the row position the adapter reports.
     */
    AddToCardShoppingProductInterface addToCardShoppingProductInterface;
    ShoppingListAdapter1 shoppingListAdapter;
    MultiAddSearchProductListAdapter searchProductListAdapter;
    RecyclerView shoppingList;
    /**
     * Rows currently shown in the list. Successful loads replace it, and successful deletes remove
     * by index. Positions passed to the first four interface methods index into it, so it must
     * match what the adapter displays.
     */
    ArrayList<GetShoppingListResponse.MyCartInfo> myCartInfos;
    /**
     * Results of an in-screen product search (a SearchToProductAsync whose requestCode is neither
     * 1 nor 2). Positions passed to the two search-related interface methods index into it.
     */
    ArrayList<SearchProductInfoResponse.ProductInfo> productSeachInfoArrayList;
    EditText edt_search_product;
    /**
     * isClearAllItem keeps the clear-all chain running across task callbacks.
     * isProductChangeViaSearch records that the user toggled search results, so hideProductList
     * reloads the list.
     */
    boolean isClearAllItem, isProductChangeViaSearch, IsHome;
    RelativeLayout addItemViaSearchContainer;

    /**
     * Queue of search results waiting to be sent. saveProductItems sends the head, and
     * SearchProductAddRemoveQuantity removes the head on success and calls saveProductItems again
     * until the queue is empty.
     */
    ArrayList<SearchProductInfoResponse.ProductInfo> selectedProductList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);
        // All view lookup, listener wiring and the first list load happen here, after the layout
        // is inflated.
        initializeUIControl();
    }

    private void initializeUIControl() {
        // The async tasks use this context for their progress dialogs, alerts and preference
        // reads.
        context = ShoppingListActivity.this;
        ShoppingListActivityContextStatic = ShoppingListActivity.this;
        myCartInfos = new ArrayList<>();
        try {
            IsHome = getIntent().getBooleanExtra("IsHome", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtAllProductClearList = findViewById(R.id.txtAllProductClearList2);
        txtTotalCart = findViewById(R.id.txtTotalCart);
        txtWelcomeDetails = findViewById(R.id.txtWelcomeDetails);
        txtWelcome = findViewById(R.id.txtWelcome);
        firstDivider = findViewById(R.id.firstDivider);
        secondDivider = findViewById(R.id.secondDivider);
        addToCardContainer = findViewById(R.id.addToCardContainer);
        tabContainer = findViewById(R.id.tabContainer);
        // Start in list mode: tabs visible, while the search-mode controls (cancel, clear-text,
        // back arrow, result list) are hidden. hideProductList restores this same state.
        tabContainer.setVisibility(View.VISIBLE);
        checkOutContainer = findViewById(R.id.checkOutContainer);
        imgAddProduct = findViewById(R.id.imgAddProduct);
        imgAddProduct.setOnClickListener(this);
        imgSearchProduct = findViewById(R.id.imgSearchProduct);
        imgSearchProduct.setOnClickListener(this);
        txtSearchCancel = findViewById(R.id.txtSearchCancel);
        txtSearchCancel.setVisibility(View.GONE);
        clearEditSearchText = findViewById(R.id.clearEditSearchText);
        clearEditSearchText.setVisibility(View.GONE);
        clearEditSearchText.setOnClickListener(this);
        ic_scan = findViewById(R.id.ic_scan);
        ic_scan.setOnClickListener(this);
        txtBack = findViewById(R.id.txtBack);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        txtBack.setVisibility(View.GONE);
        txtSearchCancel.setOnClickListener(this);
        productSearchList = findViewById(R.id.productSearchList);
        productSearchList.setVisibility(View.GONE);

        addItemViaSearchContainer = findViewById(R.id.addItemViaSearchContainer);

        edt_search_product = findViewById(R.id.edt_search_product);
        txtCoupons = findViewById(R.id.txtCoupons);
        txtNoData = findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        relShoppingCart = findViewById(R.id.relShoppingCart);
        relShoppingCart.setOnClickListener(this);
        txtTotalItems = findViewById(R.id.txtTotalItems);
        txtProducts = findViewById(R.id.txtProducts);
        shoppingList = findViewById(R.id.shoppingList);
        txtCoupons.setOnClickListener(this);
        txtProducts.setOnClickListener(this);
        relShoppingListContainer = findViewById(R.id.relShoppingListContainer);
        relAddItemContainer = findViewById(R.id.relAddItemContainer);
        relDataContainer = findViewById(R.id.relDataContainer);
        layGuestUser = findViewById(R.id.layGuestUser);
        clearContainer = findViewById(R.id.clearContainer);
        linDataContainer = findViewById(R.id.linDataContainer);
        topLinContainer = findViewById(R.id.topLinContainer);
        txtWelcome.setText(getResources().getString(R.string.shopping_list));
        txtCoupons.setText(getResources().getString(R.string.shopping_list));

        // Guests see only the guest layout. Logged-in users see the list containers and their
        // email under the title.
        if (PrefUtils.getPrefIsGuestUser(context)) {
            txtWelcomeDetails.setVisibility(View.GONE);
            layGuestUser.setVisibility(View.VISIBLE);
            clearContainer.setVisibility(View.GONE);
            linDataContainer.setVisibility(View.GONE);
            addToCardContainer.setVisibility(View.GONE);
        } else {
            layGuestUser.setVisibility(View.GONE);
            clearContainer.setVisibility(View.VISIBLE);
            linDataContainer.setVisibility(View.VISIBLE);
            addToCardContainer.setVisibility(View.VISIBLE);
            txtWelcomeDetails.setVisibility(View.VISIBLE);
            txtWelcomeDetails.setText(PrefUtils.getPrefUserEmail(context));
        }
        // The cart icon is shown only for logged-in users, and only when online shopping is on or
        // the meal-kit flag equals 1. For example, a logged-in user with online shopping off and
        // IS_MEAL_KIT_ENABLE 0 gets no cart icon. When it is shown, Utility.HideVisibleCartIcon
        // decides its final state.
        if (PrefUtils.getPrefStoreEcomStatus(context)) {
            if (PrefUtils.getPrefIsGuestUser(context)) {
                relShoppingCart.setVisibility(View.GONE);
            } else {
                Utility.HideVisibleCartIcon(false,relShoppingCart);
            }
        } else if (!PrefUtils.getPrefStoreEcomStatus(context)) {
            if (Utility.IS_MEAL_KIT_ENABLE == 1) {
                if (PrefUtils.getPrefIsGuestUser(context)) {
                    relShoppingCart.setVisibility(View.GONE);
                } else {
                    Utility.HideVisibleCartIcon(false,relShoppingCart);
                }
            } else {
                relShoppingCart.setVisibility(View.GONE);
            }
        }
        // The item-count badge starts hidden. CartItemCount, called from onResume, decides whether
        // to show it.
        txtTotalItems.setVisibility(View.GONE);
        txtLogin = findViewById(R.id.txtLogin);
        txtLogin.setOnClickListener(this);
        txtName = findViewById(R.id.txtName);
        txtMemberNo = findViewById(R.id.txtMemberNo);
        imgBarcode = findViewById(R.id.imgBarcode);
        imgBarcode.setScaleType(ImageView.ScaleType.FIT_XY);
        txtName.setText(PrefUtils.getUser(context).getFirstName() + " " + PrefUtils.getUser(context).getLastName());
        // Displays the stored first and last name upper-cased, for example "ANA LOPEZ".
        txtName.setText(txtName.getText().toString().toUpperCase());

        // Whatever FromDetailsScreen holds, a logged-in user starts on the list tab. The simulated
        // click runs the txtCoupons branch of onClick, which starts GetMyCartDetailsAsync.
        try {
            if (!PrefUtils.getPrefIsGuestUser(context)) {
                if(getIntent().getIntExtra("FromDetailsScreen",0)==1){
                    txtCoupons.performClick();
                }else{
                    txtCoupons.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The interface is set after the simulated click above. This still works because the load
        // task delivers its result on the main thread only after onCreate returns, and the adapter
        // is built only in that result. Keep any adapter creation after this call.
        setAddToCardShoppingProductInterface(new AddToCardShoppingProductInterface() {
            @Override
            public void addToCard(int position) {
                // Ticking a row. Offers send ProductId "0", the offer id as SSNewsId and
                // IsCheckedFromMyCart "1". Products send their product id, SSNewsId "0" and
                // IsCheckedFromMyCart "0". The request uses "1", while the "true" passed to the
                // task is what the row stores on success.
                ShoppingListAddItemRequest shoppingListAddItemRequest = new ShoppingListAddItemRequest();
                if (!myCartInfos.get(position).isProduct()) {
                    shoppingListAddItemRequest.setProductId("0");
                    shoppingListAddItemRequest.setSSNewsId(myCartInfos.get(position).getOfferId());
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("1");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("1");
                } else {
                    shoppingListAddItemRequest.setProductId(myCartInfos.get(position).getProductId());
                    shoppingListAddItemRequest.setSSNewsId("0");
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("1");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("0");
                }
                new AddOrRemoveInCardAsync(position, "true", shoppingListAddItemRequest).execute();
            }

            @Override
            public void removeToCard(int position) {
                // Mirror of addToCard with IsChecked "0". On success the row stores "false", so
                // rows hold "true"/"false" while requests carry "1"/"0".
                ShoppingListAddItemRequest shoppingListAddItemRequest = new ShoppingListAddItemRequest();
                if (!myCartInfos.get(position).isProduct()) {
                    shoppingListAddItemRequest.setProductId("0");
                    shoppingListAddItemRequest.setSSNewsId(myCartInfos.get(position).getOfferId());
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("0");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("1");
                } else {
                    shoppingListAddItemRequest.setProductId(myCartInfos.get(position).getProductId());
                    shoppingListAddItemRequest.setSSNewsId("0");
                    shoppingListAddItemRequest.setUserAddedItem(myCartInfos.get(position).getProductName());
                    shoppingListAddItemRequest.setIsChecked("0");
                    shoppingListAddItemRequest.setUserToken(PrefUtils.getPrefUserToken(context));
                    shoppingListAddItemRequest.setIsCheckedFromMyCart("0");
                }
                new AddOrRemoveInCardAsync(position, "false", shoppingListAddItemRequest).execute();
            }

            @Override
            public void deleteProduct(int position) {
                // Offers are deleted by offer id through RemoveToCardAsync. If the offer id is
                // null or empty, no request starts and the row stays, so a running clear-all does
                // not advance past it.
                if (!myCartInfos.get(position).isProduct()) {
                    GetShoppingListResponse.MyCartInfo myCartInfo = myCartInfos.get(position);
                    if (myCartInfo.getOfferId() != null && !myCartInfo.getOfferId().equalsIgnoreCase("")) {
                        new RemoveToCardAsync(position, myCartInfo.getOfferId()).execute();
                    }
                } else {
                    GetShoppingListResponse.MyCartInfo myCartInfo = myCartInfos.get(position);
                    // Products are deleted through a quantity request with
                    // IsRemoveProductFromMyCart "1". Null or empty checked, quantity and cart-row
                    // id values are sent as "0". The two-argument task constructor selects type 1,
                    // so on success the row at this position is removed locally.
                    RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                    if (myCartInfo.getIsChecked() != null && !myCartInfo.getIsChecked().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setIsChecked(myCartInfo.getIsChecked());
                    } else {
                        requestAddedProductQuantity.setIsChecked("0");
                    }
                    requestAddedProductQuantity.setProductId(myCartInfo.getProductId());
                    if (myCartInfo.getQuantity() != null && !myCartInfo.getQuantity().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setQuantity(myCartInfo.getQuantity());
                    } else {
                        requestAddedProductQuantity.setQuantity("0");
                    }
                    requestAddedProductQuantity.setUserAddedItem("0");
                    if (myCartInfo.getMyCartProductId() != null && !myCartInfo.getMyCartProductId().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setMyCartProductId(myCartInfo.getMyCartProductId());
                    } else {
                        requestAddedProductQuantity.setMyCartProductId("0");
                    }
                    requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                    requestAddedProductQuantity.setIsRemoveProductFromMyCart("1");
                    new SearchProductAddRemoveQuantity(requestAddedProductQuantity, position).execute();
                }
            }

            @Override
            public void productDetails(int position) {

                // Offer rows open ShoppingListDetailsActivity, and a "false" result removes the
                // row in onActivityResult. Product rows are rebuilt as a ProductInfo marked in
                // cart and opened in ProductSearchDetailsActivity; any result from it reloads the
                // list.
                if (!myCartInfos.get(position).isProduct()) {
                    Intent intent = new Intent(context, ShoppingListDetailsActivity.class);
                    intent.putExtra("Details", myCartInfos.get(position));
                    intent.putExtra("position", position);
                    intent.putExtra("requestCode", Utility.KEY_SHOPPING_LIST_CODE);
                    startActivityForResult(intent, Utility.KEY_SHOPPING_LIST_CODE);
                } else {
                    SearchProductInfoResponse searchProductInfoResponse = new SearchProductInfoResponse();
                    SearchProductInfoResponse.ProductInfo productInfo = searchProductInfoResponse.new ProductInfo();
                    productInfo.setProductImage(myCartInfos.get(position).getProductImage());
                    productInfo.setQuantity(myCartInfos.get(position).getQuantity());
                    productInfo.setIsCouponsAvailable("");
                    productInfo.setProductName(myCartInfos.get(position).getProductName());
                    productInfo.setProductId(myCartInfos.get(position).getProductId());
                    productInfo.setIsInCart("true");
                    productInfo.setProductUPC(myCartInfos.get(position).getProductUPC());
                    productInfo.setIsChecked(myCartInfos.get(position).getIsChecked());
                    productInfo.setMyCartProductId(myCartInfos.get(position).getMyCartProductId());
                    Intent intent = new Intent(context, ProductSearchDetailsActivity.class);
                    intent.putExtra("productSearch", productInfo);
                    intent.putExtra("position", position);
                    intent.putExtra("requestCode", Utility.KEY_SHOPPING_PRODUCT_DETAILS);
                    startActivityForResult(intent, Utility.KEY_SHOPPING_PRODUCT_DETAILS);
                }
            }

            @Override
            public void addSearchProductInCart(int position) {
                // Only queues the tapped result; nothing is sent until txtSearchCancel triggers
                // saveProductItems. The first pick is added directly. Later picks are skipped when
                // contains, which uses ProductInfo equality, already finds them. Each added entry
                // is marked in cart "true".
                isProductChangeViaSearch = true;
                if (productSeachInfoArrayList != null && productSeachInfoArrayList.size() > 0) {
                    if (selectedProductList.isEmpty()) {
                        selectedProductList.add(productSeachInfoArrayList.get(position));
                        selectedProductList.get(0).setIsInCart("true");
                    } else if (!selectedProductList.contains(productSeachInfoArrayList.get(position))) {
                        selectedProductList.add(productSeachInfoArrayList.get(position));
                        selectedProductList.get(selectedProductList.size() - 1).setIsInCart("true");
                    }
                }
            }

            @Override
            public void removeSearchProductWhichIsAddInCart(int position) {
                // The probe carries only the product id, so indexOf finds the queued entry only if
                // ProductInfo equality compares that id. A found entry stays queued but is marked
                // "false", which saveProductItems turns into a remove request. A result that was
                // never queued is left alone.
                isProductChangeViaSearch = true;
                if (productSeachInfoArrayList != null && productSeachInfoArrayList.size() > 0) {
                    SearchProductInfoResponse searchProductInfoResponse = new SearchProductInfoResponse();
                    SearchProductInfoResponse.ProductInfo productInfoObj = searchProductInfoResponse.new ProductInfo();
                    productInfoObj.setProductId(productSeachInfoArrayList.get(position).getProductId());
                    int index = selectedProductList.indexOf(productInfoObj);
                    if (index != -1) {
                        selectedProductList.get(index).setIsInCart("false");
                    }
                }
            }
        });

        edt_search_product.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-text button is visible exactly while the field holds any text.
                if (edt_search_product.getText().toString().length() > 0) {
                    clearEditSearchText.setVisibility(View.VISIBLE);
                } else {
                    clearEditSearchText.setVisibility(View.GONE);
                }
            }
        });
        edt_search_product.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action runs the same lookup as the search icon (requestCode
                // 1). Returning true consumes the action; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchToProduct(edt_search_product.getText().toString().trim(), 1);
                    return true;
                }
                return false;
            }
        });
        // myCartInfos was just created empty, so the no-data text shows and the clear-all link
        // hides until the first successful load.
        if (myCartInfos.size() == 0) {
            txtAllProductClearList.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }
        txtAllProductClearList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createConfirmDialogWhenClearList(context);
            }
        });
    }

    /**
     * Sets the cart badge from the shared Utility counters. With meal kits on and online shopping
     * on, it shows the sum: 2 shop items and 3 meal kits give "5". With only one of them on, it
     * shows that counter alone. A zero count hides the badge. With both off, the badge is left as
     * it was.
     */
    private void CartItemCount() {

        String TOTAL_CART = Integer.toString(Utility.TOTAL_MEALKIT_CART_ITEMS);
        String S_TOTAL_CART = Integer.toString(Utility.TOTAL_CART_ITEMS);
        Integer TOTAL_CART_COUNT = (Utility.TOTAL_CART_ITEMS) + (Utility.TOTAL_MEALKIT_CART_ITEMS);

        if (Utility.IS_MEAL_KIT_ENABLE == 1 && PrefUtils.getPrefStoreEcomStatus(context)) {
            Utility.setMixCount(txtTotalItems, TOTAL_CART_COUNT);
            if (TOTAL_CART_COUNT > 0) {
                txtTotalItems.setVisibility(View.VISIBLE);
                txtTotalItems.setText(Integer.toString(TOTAL_CART_COUNT));
            } else {
                txtTotalItems.setVisibility(View.GONE);
            }
        } else if (Utility.IS_MEAL_KIT_ENABLE == 1) {
            Utility.setCount(txtTotalItems, Utility.TOTAL_MEALKIT_CART_ITEMS);
            if (Utility.TOTAL_MEALKIT_CART_ITEMS > 0) {
                txtTotalItems.setVisibility(View.VISIBLE);
                txtTotalItems.setText(TOTAL_CART);
            } else {
                txtTotalItems.setVisibility(View.GONE);
            }
        } else if (PrefUtils.getPrefStoreEcomStatus(context)) {
            Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
            if (Utility.TOTAL_CART_ITEMS > 0) {
                txtTotalItems.setVisibility(View.VISIBLE);
                txtTotalItems.setText(S_TOTAL_CART);
            } else {
                txtTotalItems.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fewer than 3 characters only puts an error on the field. For example, "mi" is rejected and
     * "milk" passes. requestCode 1 searches the catalogue. Any other code (imgAddProduct passes 0)
     * adds the text as a free-text row.
     */
    public void searchToProduct(String searchText, int requestCode) {
        if (searchText.length() >= 3) {
            hideKeyboard();
            if (requestCode == 1) {
                CheckIsUPCOrText(searchText, requestCode);
            } else {
                // The field is cleared before the add request is sent, so a failed request leaves
                // no text to retry with.
                edt_search_product.setText("");
                RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                requestAddedProductQuantity.setIsChecked("0");
                requestAddedProductQuantity.setProductId("0");
                requestAddedProductQuantity.setQuantity("1");
                GetShoppingListResponse getShoppingListResponse = new GetShoppingListResponse();
                GetShoppingListResponse.MyCartInfo myCartInfo = getShoppingListResponse.new MyCartInfo();
                myCartInfo.setProductName(searchText);
                // Re-adding an existing name increases that row's quantity instead of creating a
                // row. The probe carries only the name, so the match depends on MyCartInfo
                // equality. For example, an existing "milk" with quantity "3" is sent as "4",
                // while a new name is sent as "1". A non-numeric quantity makes parseInt throw.
                if (myCartInfos != null && myCartInfos.size() > 0) {
                    int indexOfProduct = myCartInfos.indexOf(myCartInfo);
                    if (indexOfProduct != -1) {
                        if (!TextUtils.isEmpty(myCartInfos.get(indexOfProduct).getQuantity())) {
                            requestAddedProductQuantity.setQuantity(String.valueOf(
                                    Integer.parseInt(myCartInfos.get(indexOfProduct).getQuantity()) + 1));
                        }
                    }
                }
                requestAddedProductQuantity.setUserAddedItem(searchText);
                requestAddedProductQuantity.setMyCartProductId("0");
                requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                requestAddedProductQuantity.setIsRemoveProductFromMyCart("0");
                // Position -1 tells the success handler that no row should be removed. Instead it
                // reloads the whole list through txtCoupons so the new or updated row appears.
                new SearchProductAddRemoveQuantity(requestAddedProductQuantity, -1).execute();
            }
        } else {
            edt_search_product.setError(context.getString(R.string.enter_minimum_3_character));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtLogin:
                GuestUserDialog guestUserDialog = GuestUserDialog.newInstance(context);
                guestUserDialog.setCancelable(true);
                guestUserDialog.show(getSupportFragmentManager(), "login_required");
                break;
            case R.id.imgSearchProduct:
                searchToProduct(edt_search_product.getText().toString().trim(), 1);
                break;
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgAddProduct:
                searchToProduct(edt_search_product.getText().toString().trim(), 0);
                break;
            case R.id.relShoppingCart:
                // Opening the cart requires a non-empty AOG endpoint on the stored user. Then:
                // online shopping with meal kits shows the Utility pop-up, online shopping alone
                // opens MyCartActivity, and online shopping off opens MealkitMyCartActivity.
                if (TextUtils.isEmpty(PrefUtils.getUser(context).getAOGApiEndPoint())) {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_aogEndPointError));
                } else {
                    if (PrefUtils.getPrefStoreEcomStatus(context)) {
                        if (Utility.IS_MEAL_KIT_ENABLE == 1) {
                            Utility.CustomPopUp(relShoppingCart,context);
                        } else {
                            Intent intent = new Intent(context, MyCartActivity.class);
                            startActivity(intent);
                        }
                    } else if (!PrefUtils.getPrefStoreEcomStatus(context)) {
                        Intent intent = new Intent(context, MealkitMyCartActivity.class);
                        startActivity(intent);
                    } else {
                        AlertUtil.showInfoDialog(context, getString(R.string.key_onlineShopAvailable));
                    }
                }
                break;
            case R.id.clearEditSearchText:
                edt_search_product.setText("");
                edt_search_product.setError(null);
                // After clearing, the soft keyboard is requested again so the user can type a new
                // search straight away.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(edt_search_product, InputMethodManager.SHOW_IMPLICIT);
                clearEditSearchText.setVisibility(View.GONE);
                break;
            case R.id.ic_scan:
                // Sets the shared Utility search flags to product search before scanning.
                Utility.IsFromProductSearch = true;
                Utility.isCouponSearch = false;
                PerformBarcodeScan();
                break;
            case R.id.txtBack:
                hideKeyboard();
                hideProductList();
                break;
            case R.id.txtSearchCancel:
                hideKeyboard();
                // Confirms the multi-add. saveProductItems sends the queued picks one at a time;
                // an empty queue only shows an info dialog.
                if (selectedProductList.size() > 0 && selectedProductList != null) {
                    saveProductItems();
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_no_products_selected));
                }
                break;
            // Each tap on the list tab reloads the list from the server with code 0. The shared
            // isCouponChangedNouUpdateShopping flag is reset here and set back to true if the load
            // reports an offline message or an error.
            case R.id.txtCoupons:
                selectedTab = 0;
                txtCoupons.setTextColor(getResources().getColor(R.color.app_theme));
                txtProducts.setTextColor(getResources().getColor(R.color.colorBlack));
                firstDivider.setBackgroundColor(getResources().getColor(R.color.app_theme));
                secondDivider.setBackgroundColor(getResources().getColor(R.color.gray));
                checkOutContainer.setVisibility(View.GONE);
                Utility.isCouponChangedNouUpdateShopping = false;
                new GetMyCartDetailsAsync(0).execute();
                break;
            // The card tab hides every list view, shows the card container and fetches the member
            // number and barcode image.
            case R.id.txtProducts:
                selectedTab = 1;
                txtCoupons.setTextColor(getResources().getColor(R.color.colorBlack));
                txtProducts.setTextColor(getResources().getColor(R.color.app_theme));
                firstDivider.setBackgroundColor(getResources().getColor(R.color.gray));
                secondDivider.setBackgroundColor(getResources().getColor(R.color.app_theme));
                shoppingList.setVisibility(View.GONE);
                txtNoData.setVisibility(View.GONE);
                addToCardContainer.setVisibility(View.GONE);
                checkOutContainer.setVisibility(View.VISIBLE);
                txtAllProductClearList.setVisibility(View.GONE);
                new GetMyCardAndSaveAmountInfoAsync().execute();
                break;
        }
    }

    /**
     * Uses the ML Kit code scanner client. A non-empty raw value is put in the field with the
     * cursor at its end and searched with requestCode 2, so a digits-only code goes out as a UPC.
     * An empty value, a cancel or a failure only shows a toast.
     */
    private void PerformBarcodeScan() {
        GmsBarcodeScanner scanner = GmsBarcodeScanning.getClient(this);
        scanner.startScan().addOnSuccessListener(barcode -> {
            String rawValue = barcode.getRawValue();
            Toast.makeText(this, "Scanned: " + rawValue, Toast.LENGTH_LONG).show();
            if (!TextUtils.isEmpty(rawValue)) {
                edt_search_product.setText(rawValue);
                edt_search_product.setSelection(rawValue.length());
                CheckIsUPCOrText(rawValue, 2);
            }
        }).addOnCanceledListener(() -> {
            Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
        }).addOnFailureListener(e -> {
            Toast.makeText(this, "Failed" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        });
    }

    /**
     * Leaves search mode: clears the field and its error, empties the result list and restores the
     * default views. If any result was toggled, the flag is cleared first, so the list reload
     * through txtCoupons runs once per search session.
     */
    private void hideProductList() {
        edt_search_product.setText("");
        edt_search_product.setError(null);
        if (productSeachInfoArrayList != null && productSeachInfoArrayList.size() > 0) {
            productSeachInfoArrayList.clear();
            searchProductListAdapter.notifyDataSetChanged();
        }
        ic_scan.setVisibility(View.VISIBLE);
        txtBack.setVisibility(View.GONE);
        topLinContainer.setVisibility(View.VISIBLE);
        txtSearchCancel.setVisibility(View.GONE);
        clearEditSearchText.setVisibility(View.GONE);
        imgAddProduct.setVisibility(View.VISIBLE);
        addToCardContainer.setVisibility(View.VISIBLE);
        productSearchList.setVisibility(View.GONE);
        tabContainer.setVisibility(View.VISIBLE);
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        if (isProductChangeViaSearch) {
            isProductChangeViaSearch = false;
            txtCoupons.performClick();
        }
    }

    /**
     * Sends the head of selectedProductList. It looks the head up in the current results by
     * product id, then sends quantity "1" with the result row's tick and cart-row id, either as an
     * add or as a remove when the head is marked "false". The three-argument constructor selects
     * type 2, so on success the head is dropped and this method runs again. For example, queue [A
     * true, B false] sends add A, then remove B, then stops. A head missing from the results sends
     * nothing, and the chain ends.
     */
    private void saveProductItems() {
        if (selectedProductList.size() > 0 && selectedProductList != null) {
            SearchProductInfoResponse searchProductInfoResponse = new SearchProductInfoResponse();
            SearchProductInfoResponse.ProductInfo productInfo = searchProductInfoResponse.new ProductInfo();
            productInfo.setProductId(selectedProductList.get(0).getProductId());
            if (productSeachInfoArrayList != null && productSeachInfoArrayList.size() > 0) {
                int index = productSeachInfoArrayList.indexOf(productInfo);
                if (index != -1) {
                    productInfo = productSeachInfoArrayList.get(index);   // the row itself, with its tick and cart-row id
                    RequestAddedProductQuantity requestAddedProductQuantity = new RequestAddedProductQuantity();
                    if (productInfo.getIsChecked() != null && !productInfo.getIsChecked().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setIsChecked(productInfo.getIsChecked());
                    } else {
                        requestAddedProductQuantity.setIsChecked("0");
                    }
                    requestAddedProductQuantity.setProductId(selectedProductList.get(0).getProductId());
                    requestAddedProductQuantity.setQuantity("1");
                    requestAddedProductQuantity.setUserAddedItem("0");
                    if (productInfo.getMyCartProductId() != null && !productInfo.getMyCartProductId().equalsIgnoreCase("")) {
                        requestAddedProductQuantity.setMyCartProductId(productInfo.getMyCartProductId());
                    } else {
                        requestAddedProductQuantity.setMyCartProductId("0");
                    }
                    requestAddedProductQuantity.setUserToken(PrefUtils.getPrefUserToken(context));
                    if (selectedProductList.get(0).getIsInCart().equals("false")) {
                        requestAddedProductQuantity.setIsRemoveProductFromMyCart("1");
                        new SearchProductAddRemoveQuantity(requestAddedProductQuantity, index, true).execute();
                    } else {
                        requestAddedProductQuantity.setIsRemoveProductFromMyCart("0");
                        new SearchProductAddRemoveQuantity(requestAddedProductQuantity, index, false).execute();
                    }
                    // The search UI closes once the item being sent sits at the last queue
                    // position, for example when it is the only one left.
                    if (selectedProductList.lastIndexOf(productInfo) == (selectedProductList.size() - 1)) {
                        hideProductList();
                    }
                }
            }
        }
    }

    public void setAddToCardShoppingProductInterface(AddToCardShoppingProductInterface addToCardShoppingProductInterface) {
        this.addToCardShoppingProductInterface = addToCardShoppingProductInterface;
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edt_search_product.getWindowToken(), 0);
    }

    /**
     * Only whole-string digits count as a UPC and are sent with type "U"; anything else is sent
     * with type "N". For example, "012345678905" is sent as "U", and "milk 2" or "123 45" is sent
     * as "N". requestCode is passed through to decide how the results are shown.
     */
    private void CheckIsUPCOrText(String searchText, int requestCode) {
        if (searchText.matches("[0-9]+")) {
            new SearchToProductAsync(searchText.trim().replace(" ", ""), "U", requestCode).execute();
        } else {
            new SearchToProductAsync(searchText.trim(), "N", requestCode).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The offer details screen reports a removal with isAddRemoveToCard "false". The row is
        // then dropped locally without a reload, and the no-data text appears when the list
        // becomes empty.
        if (requestCode == Utility.KEY_SHOPPING_LIST_CODE && resultCode == Utility.KEY_SHOPPING_LIST_CODE) {
            String isAddRemoveToCard = data.getStringExtra("isAddRemoveToCard");
            int position = data.getIntExtra("position", -1);
            if (isAddRemoveToCard.equalsIgnoreCase("false")) {
                if (position != -1 && myCartInfos.size() > 0) {
                    if (currentAddedItem >= 0) {
                        currentAddedItem--;
                    }
                    txtTotalCart.setText(String.valueOf(currentAddedItem));
                    myCartInfos.remove(position);
                    shoppingListAdapter.notifyDataSetChanged();
                    if (myCartInfos.size() == 0) {
                        txtAllProductClearList.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (requestCode == Utility.KEY_SHOPPING_PRODUCT_DETAILS && resultCode == Utility.KEY_SHOPPING_PRODUCT_DETAILS) {
            int position = data.getIntExtra("position", -1);
            String action = data.getStringExtra("action");
            String quantity = data.getStringExtra("quantity");
            String productId = data.getStringExtra("ProductId");
            boolean isCouponChange = data.getBooleanExtra("isCouponChange", false);
            // Any result from the product details screen reloads the whole list rather than
            // patching the row.
            txtCoupons.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is recomputed from the Utility counters each time the screen comes to the
        // front.
        CartItemCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ShoppingListActivityContextStatic == this) {
            ShoppingListActivityContextStatic = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On the card tab, the no-data text stays hidden when the activity restarts.
        if (selectedTab == 1) {
            txtNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Contract the adapters use to report row actions. The first four methods take a position in
     * myCartInfos, and the last two take a position in productSeachInfoArrayList.
     */
    public interface AddToCardShoppingProductInterface {
        void addToCard(int position);

        void removeToCard(int position);

        void deleteProduct(int position);

        void productDetails(int position);

        void addSearchProductInCart(int position);

        void removeSearchProductWhichIsAddInCart(int position);
    }

    /**
     * Loads the shopping list. With code 0 (the only value passed in this class), the offer rows
     * from getMyCartInfo come first and the product rows follow, each flagged as a product. For
     * example, 2 offers and 3 products give 5 rows and a total of 5.
     */
    public class GetMyCartDetailsAsync extends BaseRestAsyncTask<Void, GetShoppingListResponse> {

        Dialog progressbarfull;
        int code;

        public GetMyCartDetailsAsync(int code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A full-screen, transparent, non-cancelable progress dialog blocks input until the
            // response arrives. Both onFailure and onSuccess dismiss it and null it out. The other
            // tasks in this class use the same pattern.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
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

            // Utility.showError turns the Retrofit error into a message, and a dialog appears only
            // when it returns non-null.
            String err = Utility.showError(ex, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(GetShoppingListResponse getShoppingListResponse) {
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

            // An offline message takes precedence over the error code; both an empty value and the
            // literal text "null" count as absent. Error code "1" means success for this call.
            if (getShoppingListResponse.getErrorMessage().getOfflineMessage() != null
                    && !getShoppingListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !getShoppingListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                Utility.isCouponChangedNouUpdateShopping = true;
                AlertUtil.showInfoDialog(context, getShoppingListResponse.getErrorMessage().getOfflineMessage());
            } else if (getShoppingListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                shoppingList.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
                currentAddedItem = 0;
                if (code == 0) {
                    myCartInfos = getShoppingListResponse.getMyCartInfo();
                } else {
                    myCartInfos = getShoppingListResponse.getMyCartProductInfo();
                }
                // Product rows are flagged with setProduct(true) before being appended. The
                // interface callbacks use this flag to choose between offer and product requests.
                for (int i = 0; i < getShoppingListResponse.getMyCartProductInfo().size(); i++) {
                    getShoppingListResponse.getMyCartProductInfo().get(i).setProduct(true);
                    myCartInfos.add(getShoppingListResponse.getMyCartProductInfo().get(i));
                }
                currentAddedItem = myCartInfos.size();
                if (myCartInfos.size() > 0) {
                    txtNoData.setVisibility(View.GONE);
                    txtAllProductClearList.setVisibility(View.VISIBLE);
                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    txtAllProductClearList.setVisibility(View.GONE);
                }
                txtTotalCart.setText(String.valueOf(currentAddedItem));
                // The adapter is created on the first successful load and refreshed with the new
                // list after that. The load result is the first place the interface object reaches
                // an adapter.
                if (shoppingListAdapter == null) {
                    shoppingListAdapter = new ShoppingListAdapter1(context, myCartInfos, addToCardShoppingProductInterface);
                    shoppingList.setLayoutManager(new LinearLayoutManager(context));
                    shoppingList.setAdapter(shoppingListAdapter);
                } else {
                    shoppingListAdapter.refreshData(myCartInfos);
                }
                addToCardContainer.setVisibility(View.VISIBLE);
            } else {
                Utility.isCouponChangedNouUpdateShopping = true;
                try {
                    if (getShoppingListResponse.getErrorMessage().getErrorDetails() != null
                            && !getShoppingListResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, getShoppingListResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<GetShoppingListResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().GetMyCartDetails(PrefUtils.getPrefUserToken(context),
                    commonPostRequest);
        }
    }

    /**
     * Deletes an offer row by its offer id. On success the row at position is removed locally, and
     * a running clear-all moves on.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        String productId;

        public RemoveToCardAsync(int position, String productId) {
            this.position = position;
            this.productId = productId;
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

            isClearAllItem = false;   // a failed delete ends a clear-all
            String err = Utility.showError(ex, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(CommonResponse commonResponse) {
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

            // This call also treats error code "1" as success. Any other code ends a clear-all and
            // shows the server's error details when present.
            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                if (myCartInfos.size() > 0) {
                    if (currentAddedItem >= 0) {
                        currentAddedItem--;
                    }
                    txtTotalCart.setText(String.valueOf(currentAddedItem));
                    myCartInfos.remove(position);
                }
                shoppingListAdapter.notifyDataSetChanged();
                if (myCartInfos.size() == 0) {
                    txtAllProductClearList.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
                // Each successful delete starts the next one on index deleteCurrentItem (0) until
                // the list is empty. For example, 3 rows need 3 deletes of index 0, after which
                // the flag is cleared and the clear-all link hidden.
                if (isClearAllItem) {
                    if (myCartInfos.size() > 0) {
                        addToCardShoppingProductInterface.deleteProduct(deleteCurrentItem);
                    } else {
                        isClearAllItem = false;
                        txtAllProductClearList.setVisibility(View.GONE);
                    }
                }
            } else {
                isClearAllItem = false;
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null
                            && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().removeToCardProduct(productId,
                    PrefUtils.getPrefUserToken(context), commonPostRequest);
        }
    }

    /**
     * Ticks or unticks a row on the server. On success the row stores isSelected ("true" or
     * "false") and the adapter redraws. On failure the row keeps its previous state.
     */
    public class AddOrRemoveInCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        int position;
        String isSelected;
        ShoppingListAddItemRequest shoppingListAddItemRequest;

        public AddOrRemoveInCardAsync(int position, String isSelected, ShoppingListAddItemRequest shoppingListAddItemRequest) {
            this.position = position;
            this.isSelected = isSelected;
            this.shoppingListAddItemRequest = shoppingListAddItemRequest;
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

            String err = Utility.showError(ex, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(CommonResponse commonResponse) {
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

            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                myCartInfos.get(position).setIsChecked(isSelected);
                shoppingListAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null
                            && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().shoppingListAddOrRemoveItem(shoppingListAddItemRequest);
        }
    }

    public class SearchProductAddRemoveQuantity extends BaseRestAsyncTask<Void, CommonResponse> {

        Dialog progressbarfull;
        /**
         * type records which constructor built the task: 1 for list-row deletes and free-text
         * adds, 2 for the search queue. onSuccess branches on it.
         */
        int position, type;
        RequestAddedProductQuantity requestAddedProductQuantity;
        boolean isRemoveFromCart;

        public SearchProductAddRemoveQuantity(RequestAddedProductQuantity requestAddedProductQuantity, int position) {
            this.position = position;
            this.requestAddedProductQuantity = requestAddedProductQuantity;
            this.type = 1;
        }

        public SearchProductAddRemoveQuantity(RequestAddedProductQuantity requestAddedProductQuantity, int position, boolean isRemoveFromCart) {
            this.position = position;
            this.requestAddedProductQuantity = requestAddedProductQuantity;
            this.isRemoveFromCart = isRemoveFromCart;
            this.type = 2;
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

            isClearAllItem = false;   // a failed delete ends a clear-all
            String err = Utility.showError(ex, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(CommonResponse shoppingListResponse) {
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
            // An offline message ends a clear-all, like an error does, and shows the message. The
            // list is left unchanged.
            if (shoppingListResponse.getErrorMessage().getOfflineMessage() != null
                    && !shoppingListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !shoppingListResponse.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                isClearAllItem = false;
                AlertUtil.showInfoDialog(context, shoppingListResponse.getErrorMessage().getOfflineMessage());
            } else if (shoppingListResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // The list-row branch runs only for type 1 and while the list container is
                // visible. A real position removes that row and decreases the total. Position -1
                // (a free-text add) reloads the list further below.
                if (addToCardContainer.getVisibility() == View.VISIBLE && type == 1) {
                    if (position != -1 && myCartInfos.size() > 0) {
                        if (currentAddedItem >= 0) {
                            currentAddedItem--;
                        }
                        txtTotalCart.setText(String.valueOf(currentAddedItem));
                        myCartInfos.remove(position);
                    }
                    if (shoppingListAdapter != null) {   // none yet when the list never loaded
                        shoppingListAdapter.notifyDataSetChanged();
                    }
                    if (myCartInfos.size() == 0) {
                        txtAllProductClearList.setVisibility(View.GONE);
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    // This is the same clear-all continuation as in RemoveToCardAsync, here for
                    // rows that are products. The flag is cleared once the list is empty, or when a
                    // delete fails.
                    if (isClearAllItem) {
                        if (myCartInfos.size() > 0) {
                            addToCardShoppingProductInterface.deleteProduct(deleteCurrentItem);
                        } else {
                            isClearAllItem = false;
                            txtAllProductClearList.setVisibility(View.GONE);
                        }
                    }
                    if (position == -1) {
                        txtCoupons.performClick();
                    }
                } else {
                    // Search-queue branch. position indexes productSeachInfoArrayList, and the
                    // result row's in-cart mark follows the request just sent: a remove marks it
                    // "false", an add marks it "true".
                    if (isProductChangeViaSearch) {
                        if (isRemoveFromCart)
                            productSeachInfoArrayList.get(position).setIsInCart("false");
                        else
                            productSeachInfoArrayList.get(position).setIsInCart("true");
                        searchProductListAdapter.notifyDataSetChanged();
                    }

                    // Drops the item just sent and sends the next one, which continues the chain
                    // started by txtSearchCancel.
                    if (selectedProductList.size() > 0) {
                        Log.e("size==>2", selectedProductList.size() + "");
                        selectedProductList.remove(0);
                        saveProductItems();
                    }
                }
            } else {
                isClearAllItem = false;
                try {
                    if (shoppingListResponse.getErrorMessage().getErrorDetails() != null
                            && !shoppingListResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, shoppingListResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().SearchProductAddRemoveQuantity(requestAddedProductQuantity);
        }
    }

    /**
     * Fetches the member number and barcode for the card tab. A failed call, or any error code
     * other than "1", falls back to the number and barcode image path stored with the user; an
     * empty path leaves the image as it was.
     */
    public class GetMyCardAndSaveAmountInfoAsync extends BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {
        Dialog progressbarfull;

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
            txtMemberNo.setText(PrefUtils.getUser(context).getMemberNumber());
            if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null &&
                    !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(),
                        imgBarcode);
            }
        }

        @Override
        protected Result<GetMyCardAndSaveAmountDetails> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().GetMyCardAndSaveAmountInfo(
                    PrefUtils.getPrefUserToken(context));
        }

        @Override
        public void onSuccess(GetMyCardAndSaveAmountDetails getMyCardAndSaveAmountDetails) {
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
            if (getMyCardAndSaveAmountDetails.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                txtMemberNo.setText(getMyCardAndSaveAmountDetails.getMemberNumber());
                if (getMyCardAndSaveAmountDetails.getBarCodeUrl() != null &&
                        !getMyCardAndSaveAmountDetails.getBarCodeUrl().equalsIgnoreCase("")) {
                    Utility.bindImage(context, getMyCardAndSaveAmountDetails.getBarCodeUrl(),
                            imgBarcode);
                }
            } else {
                txtMemberNo.setText(PrefUtils.getUser(context).getMemberNumber());
                if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null &&
                        !PrefUtils.getUser(context).getMyCardBarCodeImagePath().equalsIgnoreCase("")) {
                    Utility.bindImage(context, PrefUtils.getUser(context).getMyCardBarCodeImagePath(),
                            imgBarcode);
                }
            }
        }
    }

    /**
     * Runs a product search by UPC ("U") or name ("N"). In this call error code "0" means success,
     * unlike the other tasks here, which expect "1".
     */
    public class SearchToProductAsync extends BaseRestAsyncTask<Void, SearchProductInfoResponse> {
        Dialog progressbarfull;
        String searchText, productType;
        int requestCode;

        public SearchToProductAsync(String searchText, String productType, int requestCode) {
            this.searchText = searchText;
            this.productType = productType;
            this.requestCode = requestCode;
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

            String err = Utility.showError(ex, context);
            if (err != null) {
                AlertUtil.showInfoDialog(context, err);
            }
        }

        @Override
        public void onSuccess(SearchProductInfoResponse searchProductInfoResponse) {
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
            if (searchProductInfoResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {
                // Typed searches (1) and scans (2) both store the results in preferences, clear
                // the field and open ProductSearchActivity with the search text.
                if (requestCode == 2) {
                    edt_search_product.setText("");
                    Intent intent = new Intent(context, ProductSearchActivity.class);
                    intent.putExtra("searchText", searchText);
                    PrefUtils.setPrefFilterResult(context, searchProductInfoResponse.getProductInfo());
                    startActivity(intent);
                } else if (requestCode == 1) {
                    edt_search_product.setText("");
                    Intent intent = new Intent(context, ProductSearchActivity.class);
                    intent.putExtra("searchText", searchText);
                    PrefUtils.setPrefFilterResult(context, searchProductInfoResponse.getProductInfo());
                    startActivity(intent);
                } else {
                    // Any other requestCode fills the in-screen multi-add list. Results the server
                    // already marks in cart are queued at once, so saving would resend them as
                    // adds unless the user unticks them.
                    selectedProductList = new ArrayList<>();
                    productSeachInfoArrayList = searchProductInfoResponse.getProductInfo();
                    if (productSeachInfoArrayList != null) {
                        searchProductListAdapter = new MultiAddSearchProductListAdapter(context, productSeachInfoArrayList,
                                addToCardShoppingProductInterface);
                        productSearchList.setAdapter(searchProductListAdapter);
                        for (int i = 0; i < productSeachInfoArrayList.size(); i++) {
                            if (productSeachInfoArrayList.get(i).getIsInCart().equals("true"))
                                selectedProductList.add(productSeachInfoArrayList.get(i));
                        }
                    }
                }
            } else {
                try {
                    if (searchProductInfoResponse.getErrorMessage().getErrorDetails() != null
                            && !searchProductInfoResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, searchProductInfoResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Result<SearchProductInfoResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().searchProductInfoResponse(PrefUtils.getPrefUserToken(context),
                    productType, searchText, commonPostRequest);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so this screen uses the app's chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back asks a logged-in user to confirm logging out. A guest is taken to LoginActivity,
        // and the flags clear the task so back cannot return here.
        if (!PrefUtils.getPrefIsGuestUser(context)) {
            AlertUtil.showConfirmDialogWithLogoutActivity(context, getString(R.string.key_logoutAlertMsg));
        } else {
            ((Activity) context).finish();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity) context).startActivity(intent);
        }
    }

    /**
     * Builds the clear-list confirmation: custom style, bounce animation, a light dim of 0.2 and
     * no keyboard resizing.
     */
    private void createConfirmDialogWhenClearList(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        CustomTextView btnSave = dialog.findViewById(R.id.btnSave);
        CustomTextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(R.string.confirmation_clear_list);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With an empty list the dialog just closes; otherwise the first delete starts the
                // chain.
                if (myCartInfos.size() > 0) {
                    // Items are deleted one by one; each successful delete triggers the next
                    isClearAllItem = true;
                    addToCardShoppingProductInterface.deleteProduct(deleteCurrentItem);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only if it is not already visible and the activity is not finishing,
        // since showing a dialog on a finishing activity's window can throw.
        if (!dialog.isShowing() && !((Activity) context).isFinishing())
            dialog.show();
    }
}
