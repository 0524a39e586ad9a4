/*
 * Shows one product category, read from the launching intent, as a paged product list plus its
 * subcategories, and sends the user on to product, subcategory and search screens. Starting up
 * fires one subcategory request and the first product-page request; each later page is fetched by
 * the scroll listener, which puts a null placeholder row at the end and lets the page task remove
 * it again. Cart and wish-list taps from the adapter start small tasks that update the product
 * entry and its adapter row, using an adapter row that is always one more than the list index. The
 * shared fields orderPageNo, loading and isLastPage decide when another page may be requested.
 */
package com.rsa.rsagroceryshop;

import static com.rsa.rsagroceryshop.utils.Utility.TOTAL_CART_ITEMS;
import static com.rsa.rsagroceryshop.utils.Utility.device_type;
import static com.rsa.rsagroceryshop.utils.Utility.getAppVersion;
import static com.rsa.rsagroceryshop.utils.Utility.showError;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.rsa.rsagroceryshop.adapter.CategoryProductListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.RequestGetSubCategoryList;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class SubCategoryListActivity extends BaseActivity implements View.OnClickListener {

    private static final int CAMERA_PERMISSION_REQUEST_CODE = 200;
    /**
     * Matched in onActivityResult for the speech recognizer; the product details screen uses the
     * literal request code 2 instead.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 1234;
    WrapContentLinearLayoutManager linearLayoutManager;
    RecyclerView productList;
    /**
     * Stays null until the first product response with at least one item, which builds it; later
     * responses only refresh it.
     */
    CategoryProductListAdapter productListByCategoryAdapter;
    onItemClickListener onItemClickListener;
    /**
     * Subcategories of the current category; assigned only when a successful response has at least
     * one entry, so an empty reply leaves it null or unchanged.
     */
    ArrayList<ResponseGetAllCategories.Data> dataArrayList;
    /**
     * Null until the first product page arrives; page 1 replaces it and later pages append to it.
     * Index i here is adapter row i + 1.
     */
    ArrayList<ResponseGetProductList.Data> productArrayList;
    SubcategoryListInterface subcategoryListInterface;
    Context context;
    /**
     * The category this screen shows; its id is sent with every subcategory, product and search
     * request.
     */
    ResponseGetAllCategories.Data categoryData;
    private static final int PAGE_SIZE = 20;
    /**
     * Page number that the next GetProductListAsync copies into its request at construction time,
     * so it must be changed before the task is created.
     */
    int orderPageNo = 1;
    /**
     * True from the moment the scroll listener asks for a page until that page's data arrives or
     * its request fails; while true, scrolling asks for nothing.
     */
    private boolean loading;
    /**
     * Set only when the first page comes back without success; once set, the scroll listener never
     * asks for more pages.
     */
    private boolean isLastPage = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into frameLayout, which this class does not declare; views such
        // as txtToolbarTitle, edtFind and imgBarcode are used the same way.
        getLayoutInflater().inflate(R.layout.activity_sub_category, frameLayout);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        // The launching intent must carry a serialized category under "data"; without it
        // categoryData is null and the next line throws.
        categoryData = (ResponseGetAllCategories.Data) getIntent().getSerializableExtra("data");
        txtToolbarTitle.setText(categoryData.getName());

        // Passed to the adapter when it is built; the position it reports indexes dataArrayList,
        // not the product list.
        setSubcategoryListInterface(new SubcategoryListInterface() {
            @Override
            public void displayProductListByCategory(int position) {
                Intent intent = new Intent(context, ProductListByCategoryActivity.class);
                intent.putExtra("mainCategoryId", categoryData.getId());
                intent.putExtra("mainCategoryName", categoryData.getName());
                // Both the tapped subcategory and the whole list go to the next screen, with the
                // tapped one's id also sent as subCategoryIdFromSearch.
                intent.putExtra("data", dataArrayList.get(position));
                intent.putExtra("subCategory", dataArrayList);
                intent.putExtra("subCategoryIdFromSearch", dataArrayList.get(position).getId());
                startActivity(intent);
            }
        });

        // Only the keyboard's search action starts a search and consumes the event; any other
        // action returns false so default handling goes on.
        edtFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchToProduct(edtFind.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        imgBarcode.setOnClickListener(this);
        imgMic.setOnClickListener(this);

        // Every position this listener receives is an index into productArrayList, and each
        // callback reads the product id from that entry.
        setOnItemClickListener(new onItemClickListener() {

            @Override
            public void onItemClickDetailList(int position) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("productId", productArrayList.get(position).getProduct_id());
                intent.putExtra("position", position);
                // Launched for a result so that cart or wish-list changes made on the details
                // screen can be copied back into this row in onActivityResult.
                startActivityForResult(intent, 2);
            }

            @Override
            public void AddToCart(int position, int qty) {
                new AddToCartAsync(position, productArrayList.get(position).getProduct_id(), qty).execute();
            }

            @Override
            public void RemoveToCart(int position, int qty) {
                new RemoveCartAsync(position, productArrayList.get(position).getProduct_id()).execute();
            }

            @Override
            public void AddWishList(int position) {
                new AddWishListAsync(position, productArrayList.get(position).getProduct_id()).execute();
            }
        });


        productList = findViewById(R.id.productList);
        // The product list uses a WrapContentLinearLayoutManager; its counts and first visible
        // position drive the paging test below.
        productList.setHasFixedSize(true);
        linearLayoutManager = new WrapContentLinearLayoutManager(context);
        productList.setLayoutManager(linearLayoutManager);
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Worked example: with 5 rows visible, first visible at 15 and 20 in total, 5 + 15
                // >= 20 and 20 >= PAGE_SIZE, so page 2 is requested. With only 12 rows the
                // PAGE_SIZE check stops any request.
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Load the next page when scrolled to the bottom
                if (!loading && !isLastPage && visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                        firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {
                    // The null entry is the placeholder row. It stays last and is removed in
                    // GetProductListAsync.onSuccess before the new items are appended, or in its
                    // onFailure.
                    productArrayList.add(null);
                    // RecyclerView does not allow adapter change notifications from inside a
                    // scroll callback, so the insert notice is posted to run after it.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // After the add, size() is the placeholder's index plus one, which
                            // matches its adapter row under the one-row offset.
                            productListByCategoryAdapter.notifyItemInserted(
                                    productArrayList.size());
                        }
                    });
                    // The page number goes up before the task is built, because the constructor
                    // copies it into the request; a failed fetch puts it back.
                    orderPageNo++;
                    new GetProductListAsync().execute();

                    // Set after the task starts, so later scroll events skip this block until
                    // onSuccess or onFailure clears it.
                    loading = true;
                }
            }
        });

        // The two requests run independently and either may finish first; the product adapter is
        // built with whatever dataArrayList holds when the first product page arrives.
        new GetSubCategoryListAsync().execute();
        new GetProductListAsync().execute();
    }


    /**
     * Opens the product list screen in search mode for the keyword, scoped to this category; the
     * main category id is also passed as the subcategory id.
     */
    private void searchToProduct(String keyword) {
        Intent intent = new Intent(context, ProductListByCategoryActivity.class);
        intent.putExtra("ForSearch", true);
        intent.putExtra("mainCategoryId", categoryData.getId());
        intent.putExtra("mainCategoryName", categoryData.getName());
        intent.putExtra("SearchText", keyword);
        intent.putExtra("subCategoryIdFromSearch", categoryData.getId());
        startActivity(intent);
    }

    /**
     * Asks the speech recognizer for free-form text; the outcome arrives in onActivityResult under
     * VOICE_SEARCH_REQUEST_CODE.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
    }


    @Override
    public void onClick(View v) {
        // The same handler serves each view that registers this activity as its click listener,
        // and tells them apart by view id.
        int id = v.getId();
        if (id == R.id.imgBarcode) {
            PerformBarcodeScan();
        } else if (id == R.id.imgMic) {
            startVoiceRecognitionActivity();
        } else if (id == R.id.txtFilter) {
            Toast.makeText(context, "Coming soon..", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Uses the Google Play services code scanner, which returns its outcome through one of three
     * listeners: success, cancel or failure.
     */
    private void PerformBarcodeScan() {
        GmsBarcodeScanning.getClient(this)
                .startScan()
                .addOnSuccessListener(barcode -> {
                    // The raw value may be null or empty; the toast still shows it, but
                    // TextUtils.isEmpty lets only a non-empty value start a search.
                    String resultCode = barcode.getRawValue();
                    Toast.makeText(this, "Scanned: " + resultCode, Toast.LENGTH_LONG).show();
                    if (!TextUtils.isEmpty(resultCode)) {
                        searchToProduct(resultCode);
                    }
                })
                .addOnCanceledListener(() -> {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                })
                .addOnFailureListener(e -> {
                    Toast.makeText(this, "Failed" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                });
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A voice result is used only when the recognizer returned RESULT_OK; a cancelled
        // recognition is ignored.
        if (requestCode == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matchedStrings = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // The recognizer orders its matches from most to least likely, so the first one is
            // searched for.
            if (!matchedStrings.isEmpty()) {
                searchToProduct(matchedStrings.get(0));
            }
        }

        // Result from the product details screen, when one came back (its cart icon returns none). A
        // missing "Position" extra gives -1, and then nothing is updated.
        if (requestCode == 2 && intent != null) {
            int position = intent.getIntExtra("Position", -1);
            boolean isWishList = intent.getBooleanExtra("isWishList", false);
            boolean isAddCart = intent.getBooleanExtra("IsAddToCart", false);
            String qty = intent.getStringExtra("qty");

            // Both flags are written either way, so a missing extra reads as false and clears the
            // wish-list and cart marks for that row.
            if (position != -1) {
                if (isWishList) {
                    productArrayList.get(position).setIn_wishlist("1");
                } else {
                    productArrayList.get(position).setIn_wishlist("0");
                }

                if (isAddCart) {
                    productArrayList.get(position).setIn_cart("1");
                } else {
                    productArrayList.get(position).setIn_cart("0");
                }
                productArrayList.get(position).setQuantity(qty);
                // Adapter rows sit one ahead of list indices, so list entry 3 is redrawn as row 4.
                productListByCategoryAdapter.notifyItemChanged(position + 1);
            }
        }
    }

    public void setSubcategoryListInterface(SubcategoryListInterface subcategoryListInterface) {
        this.subcategoryListInterface = subcategoryListInterface;
    }

    /**
     * Lets the adapter report a subcategory tap back to the activity, which opens that
     * subcategory's product list.
     */
    public interface SubcategoryListInterface {
        void displayProductListByCategory(int position);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Product row actions reported by the adapter; each takes the product's index in
     * productArrayList.
     */
    public interface onItemClickListener {
        void onItemClickDetailList(int position);

        void AddToCart(int position, int qty);

        void RemoveToCart(int position, int qty);

        void AddWishList(int position);
    }


    /**
     * Loads the subcategories of categoryData behind a blocking progress dialog and keeps them in
     * dataArrayList.
     */
    public class GetSubCategoryListAsync extends BaseRestAsyncTask<Void, ResponseGetAllCategories> {

        RequestGetSubCategoryList requestGetSubCategoryList;
        Dialog progressbarfull;

        /**
         * The request is filled in when the task is created, from the stored user, the client id
         * string resource and the category id.
         */
        public GetSubCategoryListAsync() {
            requestGetSubCategoryList = new RequestGetSubCategoryList();
            requestGetSubCategoryList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetSubCategoryList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetSubCategoryList.setRsa_client_id(getString(R.string.client_id));
            requestGetSubCategoryList.setCategory_ids(categoryData.getId());
            requestGetSubCategoryList.setDevice_type(device_type);
            requestGetSubCategoryList.setVersion(getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // A window feature has to be requested before content is set on the dialog, so this
            // call must stay ahead of setContentView.
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Not cancelable, so the user cannot dismiss the spinner while the request is running;
            // only onSuccess or onFailure closes it.
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseGetAllCategories> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetAllSubCategory(requestGetSubCategoryList);
        }

        @Override
        public void onSuccess(ResponseGetAllCategories response) {
            if (progressbarfull != null) {
                // If dismissing the dialog throws, for example when its window is already gone,
                // the catch lets the response still be processed below.
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            String status = response.getStatus();
            // The status is compared ignoring case; any status other than "success" shows the
            // server message, if one was sent.
            if (status.equalsIgnoreCase("success")) {

                if (response.getData() != null && response.getData().size() > 0) {
                    dataArrayList = response.getData();
                }

            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }

        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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

            // showError turns the Retrofit error into display text; a null result means no dialog
            // is shown.
            String errorText = showError(error, context);
            if (errorText != null) {
                AlertUtil.showInfoDialog(context, errorText);
            }
        }
    }


    /**
     * Fetches one page of products for the category; page 1 replaces the list and shows a blocking
     * dialog, while later pages load silently and trade places with the placeholder row.
     */
    public class GetProductListAsync extends BaseRestAsyncTask<Void, ResponseGetProductList> {

        RequestGetProductList requestGetProductList;
        Dialog progressbarfull;
        boolean isInBackgroundAPI;

        /**
         * Builds the request when the task is created, taking the page number from orderPageNo at
         * that moment.
         */
        public GetProductListAsync() {
            requestGetProductList = new RequestGetProductList();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setCategory_ids(categoryData.getId());
            requestGetProductList.setSubcate_ids("");
            requestGetProductList.setPage_no(orderPageNo);
            requestGetProductList.setDevice_type(device_type);
            requestGetProductList.setVersion(getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first page gets the full-screen dialog; later pages are marked as
            // background requests, so their progress shows only as the placeholder row.
            if (orderPageNo != 1) {
                isInBackgroundAPI = true;
            } else {
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressbarfull.setContentView(R.layout.full_process_dialog);
                progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();
            }

        }

        @Override
        protected Result<ResponseGetProductList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetProducts(requestGetProductList);
        }

        @Override
        public void onSuccess(ResponseGetProductList response) {
            // Background pages never created a dialog, so only the first page has one to dismiss.
            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Remove the loading placeholder added for the next page
            if (loading && orderPageNo > 1) {
                // The placeholder is always the last entry here, because only the scroll listener
                // adds one and it waits until loading is false before adding another.
                productArrayList.remove(productArrayList.size() - 1);
                // After removal, size() is the placeholder's old index, so size() + 1 is its
                // adapter row.
                productListByCategoryAdapter.notifyItemRemoved(productArrayList.size() + 1);
            }

            // Page 1 starts a fresh list, so a reload never keeps old rows, and sets the total
            // count line from the response.
            if (orderPageNo == 1) {
                productArrayList = new ArrayList<>();
                txtTotalResult.setVisibility(View.VISIBLE);
                txtTotalResult.setText(response.getTotal_records() + " Results");
            }

            String status = response.getStatus();
            if (status.equalsIgnoreCase("success")) {
                if (response.getData() != null && response.getData().size() > 0) {
                    productArrayList.addAll(response.getData());
                    // loading is cleared only when data arrived; a later page that succeeds with
                    // no items leaves it true, so the scroll listener stops asking for pages.
                    loading =false;
                }
                if (productArrayList.size() > 0) {
                    productList.setVisibility(View.VISIBLE);
                    // Later responses pass the list to refreshData; the first non-empty response
                    // builds the adapter with the current subcategories and both listeners.
                    if (productListByCategoryAdapter != null ) {
                        productListByCategoryAdapter.refreshData(productArrayList);
                    } else {
                        productListByCategoryAdapter = new CategoryProductListAdapter(context, productArrayList,
                                onItemClickListener,
                                dataArrayList,
                                subcategoryListInterface);
                        productList.setAdapter(productListByCategoryAdapter);
                    }
                } else {
                    productList.setVisibility(View.GONE);
                }

            } else {
                // A non-success status on a later page changes nothing here beyond the placeholder
                // removal above; loading stays set, so no further pages are requested.
                if (orderPageNo == 1) {
                    if (response.getData() != null && response.getData().size() == 0) {
                        productList.setVisibility(View.GONE);
                    }
                    // Blocks all further paging for this screen after a failed first page.
                    isLastPage = true;

                    try {
                        // Any other server message is shown; this one fixed text is suppressed.
                        if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                            AlertUtil.showInfoDialog(context, response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // Only a failed first page closes its dialog and tells the user; a failed later page
            // fails silently.
            if (!isInBackgroundAPI) {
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

                String errorText = showError(error, context);
                if (errorText != null) {
                    AlertUtil.showInfoDialog(context, errorText);
                }
            }
            // A later page that could not be fetched gives its placeholder back and is asked for again.
            if (loading && orderPageNo > 1) {
                productArrayList.remove(productArrayList.size() - 1);
                productListByCategoryAdapter.notifyItemRemoved(productArrayList.size() + 1);
                // The page number goes back so the next scroll asks for the same page again, and
                // clearing loading makes that scroll possible.
                orderPageNo--;
                loading = false;
            }
        }
    }


    /**
     * Sends a quantity for one product to the cart and, on success, marks that entry in the cart
     * with the new quantity.
     */
    public class AddToCartAsync extends BaseRestAsyncTask<Void, ResponseAddToProductInCart> {

        RequestAddToCart requestAddToCart;
        Dialog progressbarfull;
        int position;
        int currentQty;

        /**
         * position indexes productArrayList; qty is sent as a string and is also kept to update
         * the entry afterwards.
         */
        public AddToCartAsync(int position, String productId, int qty) {
            this.position = position;
            this.currentQty = qty;
            requestAddToCart = new RequestAddToCart();
            requestAddToCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToCart.setRsa_client_id(getString(R.string.client_id));
            requestAddToCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToCart.setProduct_id(productId);
            requestAddToCart.setQty(String.valueOf(qty));
            requestAddToCart.setDevice_type(device_type);
            requestAddToCart.setVersion(getAppVersion());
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
        protected Result<ResponseAddToProductInCart> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogAddToCart(requestAddToCart);
        }

        @Override
        public void onSuccess(ResponseAddToProductInCart response) {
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

            String status = response.getStatus();
            if (status.equalsIgnoreCase("success")) {
                // The cart badge counts distinct products, so it goes up only when the product was
                // not in the cart before; a quantity change leaves it as is.
                if (productArrayList.get(position).getIn_cart().equals("0")) {
                    TOTAL_CART_ITEMS++;
                    // TOTAL_CART_ITEMS is a static counter held in Utility, so every screen that
                    // reads it sees this change.
                    Utility.setCount(txtTotalItems, TOTAL_CART_ITEMS);
                }
                productArrayList.get(position).setIn_cart("1");
                productArrayList.get(position).setQuantity(String.valueOf(currentQty));
                productListByCategoryAdapter.notifyItemChanged(position + 1);
                // The cart id from the response is saved to preferences after each successful add.
                PrefUtils.setPrefUserCartId(context, response.getCart_id());

            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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

            String errorText = showError(error, context);
            if (errorText != null) {
                AlertUtil.showInfoDialog(context, errorText);
            }
        }
    }

    /**
     * Removes one product from the cart; the request reuses the wish-list request model, which
     * carries the same store, member and product fields.
     */
    public class RemoveCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {

        RequestAddToWishList requestProductsDetails;
        Dialog progressbarfull;
        int position;

        public RemoveCartAsync(int position, String productId) {
            this.position = position;
            requestProductsDetails = new RequestAddToWishList();
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setProduct_id(productId);
            requestProductsDetails.setDevice_type(device_type);
            requestProductsDetails.setVersion(getAppVersion());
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
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogRemoveFromCart(requestProductsDetails);
        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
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

            String status = response.getStatus();
            if (status.equalsIgnoreCase("success")) {
                // The badge count drops on every successful remove, without checking the entry's
                // previous in_cart value.
                TOTAL_CART_ITEMS--;
                Utility.setCount(txtTotalItems, TOTAL_CART_ITEMS);
                // Only the in-cart flag is cleared; the stored quantity is left unchanged.
                productArrayList.get(position).setIn_cart("0");
                productListByCategoryAdapter.notifyItemChanged(position + 1);

            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }

        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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

            String errorText = showError(error, context);
            if (errorText != null) {
                AlertUtil.showInfoDialog(context, errorText);
            }
        }
    }

    /**
     * Toggles one product's wish-list state: the request sent and the flag change both depend on
     * the entry's in_wishlist value.
     */
    public class AddWishListAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {

        RequestAddToWishList requestProductsDetails;
        Dialog progressbarfull;
        int position;

        public AddWishListAsync(int position, String productId) {
            this.position = position;
            requestProductsDetails = new RequestAddToWishList();
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setProduct_id(productId);
            requestProductsDetails.setDevice_type(device_type);
            requestProductsDetails.setVersion(getAppVersion());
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
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            // Toggle: add when not yet in the wish list, otherwise remove
            if (productArrayList.get(position).getIn_wishlist().equals("0")) {

                return PetesFreshApiService.getInstance().aogAddToWishlist(requestProductsDetails);

            } else {
                return PetesFreshApiService.getInstance().aogRemoveFromWishlist(requestProductsDetails);
            }
        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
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

            String status = response.getStatus();
            if (status.equalsIgnoreCase("success")) {
                // Reads the same flag that chose the request in doInBackground, so the entry flips
                // to the state that request set.
                if (productArrayList.get(position).getIn_wishlist().equals("0")) {
                    productArrayList.get(position).setIn_wishlist("1");
                    productListByCategoryAdapter.notifyItemChanged(position + 1);
                } else {
                    productArrayList.get(position).setIn_wishlist("0");
                    productListByCategoryAdapter.notifyItemChanged(position + 1);
                }

            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }

        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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

            String errorText = showError(error, context);
            if (errorText != null) {
                AlertUtil.showInfoDialog(context, errorText);
            }
        }
    }


}
