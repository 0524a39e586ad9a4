/*
 * Shows a paged list of grocery products for a category, a search term, a barcode or voice query,
 * or the weekly-ad set, and lets the user filter it, open details and change cart and wishlist
 * state. initializeUI reads the launch extras, wires every listener, then starts a department-tree
 * request and a first product request. GetProductListAsync builds its request from the activity's
 * filter fields (SearchText, ift, maxPrice, subCategoryIds and the Utility funtional values) when
 * it is constructed, and it either rebuilds dataArrayList on page 1 or appends to it on later
 * pages. Cart, wishlist and detail-screen results edit entries of dataArrayList in place and
 * notify productListByCategoryAdapter by position. The department filter is a tree loaded level by
 * level: a node click records its sibling index in currentPosition, currentChildPos or
 * currentChildPos2 before fetching children, and ManageTreeView hangs the reply under the node
 * those indices point at.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.codescanner.GmsBarcodeScanner;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;
import com.rsa.rsagroceryshop.Interface.SearchHistoryInterface;
import com.rsa.rsagroceryshop.adapter.ProductListAdapter;
import com.rsa.rsagroceryshop.adapter.SearchHistoryListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.database.DatabaseHelper;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.KlevuSearchAnalyticsRequest;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestAogGetSubDepartmentTreeView;
import com.rsa.rsagroceryshop.models.RequestGetProductList;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.RequestMyOrderList;
import com.rsa.rsagroceryshop.models.ResponseAOGGetSubDepartmentTreeView;
import com.rsa.rsagroceryshop.models.ResponseAOGSubDeptFilterList;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;
import com.rsa.rsagroceryshop.models.SimilarProductsList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.GuestUserDialog;
import com.rsa.rsagroceryshop.utils.IconTreeItemHolder;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Product list by category
 */

public class ProductListByCategoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page length used in two places: the scroll listener asks for more rows only once at least 20
     * are loaded, and in search-service mode the same value is sent as the request limit.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Static handle on the most recently created instance, set in initializeUI together with
     * Utility.productListByCategoryActivity; each new launch of this screen overwrites it.
     */
    public static ProductListByCategoryActivity productListByCategoryActivity;
    /**
     * Row callbacks handed to ProductListAdapter; assigned through setOnItemClickListener in
     * initializeUI, before the adapter is first built in GetProductListAsync.onSuccess.
     */
    onItemClickListener onItemClickListener;

    /**
     * Given to every SearchHistoryListAdapter; its onSearchText opens a fresh search screen and
     * its onBackFindText copies a history entry into the search box.
     */
    SearchHistoryInterface searchHistoryInterface;
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;

    //UI
    Context context;
    /**
     * Launch extras naming the main category. An empty id sends an empty category filter to both
     * the product and tree requests, and it also saves searches to the global history instead of
     * the per-category one.
     */
    String mainCategoryId, mainCategoryName;
    /**
     * Page number of the next product request: reset to 1 for every new query, filter or reload,
     * raised by the scroll listener, and lowered again when a later page fails.
     */
    int orderPageNo = 1;
    /**
     * A value above zero hides the weekly-ads and price-range rows of the filter screen.
     */
    int is_mealkit = 0;
    TextView txtNoData, txtFilter;
    RecyclerView productList, searchHistoryList;
    LinearLayout linFilterContainer, linProductListContainer, linSearchHistoryContainer, WeeklyAdsLayout, rangeLayout;
    ProductListAdapter productListByCategoryAdapter;
    /**
     * Rows shown by the adapter. Each page-1 success replaces it with a new list and later pages
     * append to it; while a later page is in flight, a trailing null serves as the loading footer.
     */
    ArrayList<ResponseGetProductList.Data> dataArrayList;
    /**
     * Whether the weekly-ad filter row is offered; weekly-ad mode forces it to true.
     */
    boolean hasWeeklyAd;

    //Pagination variables
    WrapContentLinearLayoutManager linearLayoutManager;
    /**
     * True from the moment a later page is requested until that page returns rows or fails; the
     * scroll listener requests nothing while it is set.
     */
    private boolean loading;
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true only when page 1 comes back with a non-success status, and reset on the next page-1
     * success.
     */
    private boolean isLastPage = false;
    /**
     * Guards the one-time hiding of the sub-department section, which happens when the first tree
     * request does not succeed and no tree has been built.
     */
    private boolean isFirstSubDept = false;

    //Voice search
    private static final int VOICE_SEARCH_REQUEST_CODE = 1234;

    //Database
    DatabaseHelper databaseHelper;

    //Search
    boolean ForSearch,  fromFilterProductList;
    /**
     * The active search term; when it is empty or null, an empty keyword is sent.
     */
    String SearchText;
    /**
     * Sub-category id passed in from search. It is used as subcate_ids only when subCategoryIds
     * holds no filter selection.
     */
    String subCategoryIdFromSearch;

    //Barcode Activity
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 200;

    //Filter
    LinearLayout linFeaturedItems, itemWithCouponContainer, linBestSeller;
    TextView txtClear;
    /**
     * Selected filter tags, drawn from "sales", "featured", "coupon" and "best_seller". listOfIFTs
     * joins them into ift after each change.
     */
    ArrayList<String> iftsArrayList;
    ImageView imgPriceRange, imgCheckFeatured, imgItemsCouponCheck, imgBestSellerCheck, imgWeeklyAds;
    SeekBar seekBarPriceRange;
    TextView txtSeekbarPrice;
    /**
     * Sent as department_ids and subcate_ids on every product request; Clear All resets both to
     * empty.
     */
    String subDeptIds = "", subCategoryIds = "";
    TextView txtDeptName, txtSubDeptName;
    /**
     * maxPrice is the slider value saved when the thumb is released, and it is sent only while
     * isPriceRangeSelected is true. ift is the pipe-joined tag string, for example
     * "sales|featured".
     */
    String maxPrice = "", ift = "";
    boolean isPriceRangeSelected;
    NestedScrollView filterScrollView;
    LinearLayout linDepartmentContainer, linSubDeptContainer, linProductListByCategoryContainer;
    RecyclerView departmentList, filterSubDepartmentList;
    TextView txtDialogApply, txtClearAll;
    ImageView imgFilterBack;
    LinearLayout linPriceRange, linFromOurWeeklyAd;
    /**
     * filterApplied keeps the Filter button visible after Apply even when page 1 holds a single
     * product, and the next success clears it. fromClearAll makes the filter back button reload
     * page 1. ForWeeklyAd pins the "sales" tag.
     */
    boolean filterApplied, fromClearAll, ForWeeklyAd;
    ArrayList<String> subDepartList;
    ArrayList<ResponseAOGSubDeptFilterList.Data> getSubDeptListFromFilter;
    ResponseGetAllCategories.Data categoryData;
    /**
     * Passed in from the launcher and forwarded both in the tree request and to new search
     * launches; null leaves the tree request field unset.
     */
    String current_sub_department_id = null;
    /**
     * Built the first time a reply with level-2 items arrives. Node clicks and Clear All work
     * through this view, and Clear All checks it for null before deselecting.
     */
    public AndroidTreeView tView;
    ViewGroup container;
    /**
     * Root of the department tree, created on the first ManageTreeView call. Its children are
     * level-2 departments, and deeper levels hang beneath them.
     */
    TreeNode root = null;
    /**
     * These hold the node most recently created at each depth while ManageTreeView fills a level.
     */
    TreeNode childRoot2 = null;
    TreeNode childRoot3 = null;
    TreeNode childRoot4 = null;
    TreeNode childRoot5 = null;

    /**
     * Sibling index of the open node at levels 2, 3 and 4, or -1 when none is open at that level.
     * ManageTreeView reads these to decide where a reply belongs, and opening a new department
     * resets the deeper two to -1.
     */
    int currentPosition = -1, currentChildPos = -1, currentChildPos2 = -1, currentChildPos3 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeUI must run after this inflate, because its findViewById calls need the list
        // and filter views to exist.
        getLayoutInflater().inflate(R.layout.activity_product_list_by_category, frameLayout);
        initializeUI();
    }

    private void initializeUI() {
        context = this;
        // Both static references point at this instance from the start of setup.
        productListByCategoryActivity = this;
        databaseHelper = new DatabaseHelper(context);

        Utility.productListByCategoryActivity = this;
        iftsArrayList = new ArrayList<>();

        // The funtional values sent with product requests and the selected position start empty
        // for each new screen.
        Utility.txtLevel = "";
        Utility.txtValue = "";
        Utility.selectedPosition = -1;

        container = findViewById(R.id.container);

        relShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cart screen replaces this one, and finish removes this list from the back
                // stack.
                Intent intent = new Intent(context, MyCartActivity.class);
                startActivity(intent);
                finish();

            }
        });

        WeeklyAdsLayout = findViewById(R.id.WeeklyAdsLayout);
        rangeLayout = findViewById(R.id.rangeLayout);
        linProductListByCategoryContainer = findViewById(R.id.linProductListByCategoryContainer);
        // Each launch extra may be absent, which leaves null, false or 0 in the field.
        mainCategoryId = getIntent().getStringExtra("mainCategoryId");
        mainCategoryName = getIntent().getStringExtra("mainCategoryName");
        ForSearch = getIntent().getBooleanExtra("ForSearch", false);
        SearchText = getIntent().getStringExtra("SearchText");
        subCategoryIdFromSearch = getIntent().getStringExtra("subCategoryIdFromSearch");
        ForWeeklyAd = getIntent().getBooleanExtra("ForWeeklyAd", false);
        hasWeeklyAd = getIntent().getBooleanExtra("hasWeeklyAd", false);
        // Weekly-ad mode always offers the weekly-ad filter row.
        if (ForWeeklyAd) {
            hasWeeklyAd = true;
        }
        current_sub_department_id = getIntent().getStringExtra("current_sub_department_id");
        is_mealkit = getIntent().getIntExtra("is_mealkit", 0);

        // The launch values are copied into the matching *Base fields; searchToProduct later keeps
        // searchTextFromBase in step with SearchText.
        mainCategoryIdBase = mainCategoryId;
        mainCategoryNameBase = mainCategoryName;
        subCategoryIdFromSearchBase = subCategoryIdFromSearch;
        ForWeeklyAdBase = ForWeeklyAd;
        hasWeeklyAdBase = hasWeeklyAd;
        current_sub_department_idBase = current_sub_department_id;
        is_mealkitBase = is_mealkit;
        searchTextFromBase = SearchText;

        // Meal-kit listings hide the weekly-ads and price-range filter rows; all other listings
        // show them.
        if (is_mealkit > 0) {
            WeeklyAdsLayout.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
        } else {
            WeeklyAdsLayout.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);
        }

        // Optional sub-category passed as a serializable extra. When present, its name becomes the
        // title and its id is the last fallback for subcate_ids.
        categoryData = (ResponseGetAllCategories.Data) getIntent().getSerializableExtra("data");
        categoryDataBase = categoryData;
        // Title precedence is the category name, then mainCategoryName, then the weekly-ads string
        // or the generic products string.
        if (categoryData != null) {
            txtToolbarTitle.setText(categoryData.getName());
            txtTotalResult.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mainCategoryName)) {
            txtToolbarTitle.setText(mainCategoryName);
        } else {
            if (ForWeeklyAd) {
                txtToolbarTitle.setText(getString(R.string.from_our_weekly_ads));
            } else {
                txtToolbarTitle.setText(getString(R.string.products));
            }
        }

        // Weekly-ad mode starts with the "sales" tag selected, so ift already equals "sales" when
        // the first request is built at the end of this method.
        if (ForWeeklyAd) {
            iftsArrayList.add("sales");
            listOfIFTs();
        }

        txtFilter = findViewById(R.id.txtFilter);
        txtFilter.setOnClickListener(this);
        txtNoData = findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);

        setOnItemClickListener(new onItemClickListener() {

            @Override
            public void onItemClickDetailList(int position) {
                // The row position goes along with the product id so the detail screen can report
                // changes back; request code 2 is matched in onActivityResult. The search term is
                // passed only in search-service mode.
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("productId", dataArrayList.get(position).getProduct_id());
                intent.putExtra("position", position);
                if (Utility.isEnableKlevuSearch && ForSearch) {
                    intent.putExtra("SearchText",SearchText);
                }
                startActivityForResult(intent, 2);

            }

            @Override
            public void AddToCart(int position, int quantity) {
                // A guest user gets the login dialog instead of any cart or wishlist call.
                if (PrefUtils.getPrefIsGuestUser(context)) {
                    GuestUserLoginDialog();
                } else {
                    // A product with has_option "1" opens the detail screen instead of being added
                    // here; any other product is sent with the quantity the row asked for.
                    if (dataArrayList.get(position).getHas_option().equals("1")) {
                        Intent intent = new Intent(context, ProductDetailsActivity.class);
                        intent.putExtra("productId", dataArrayList.get(position).getProduct_id());
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 2);
                    } else {
                        new AddToCartAsync(position, dataArrayList.get(position).getProduct_id(), quantity).execute();
                    }
                }
            }

            @Override
            public void RemoveToCart(int position, int quantity) {

                if (PrefUtils.getPrefIsGuestUser(context)) {
                    GuestUserLoginDialog();

                } else {
                    new RemoveCartAsync(position, dataArrayList.get(position).getProduct_id()).execute();
                }

            }

            @Override
            public void AddWishList(int position) {
                if (PrefUtils.getPrefIsGuestUser(context)) {
                    GuestUserLoginDialog();

                } else {
                    try {
                        new AddWishListAsync(position, dataArrayList.get(position).getProduct_id()).execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        linSearchHistoryContainer = findViewById(R.id.linSearchHistoryContainer);

        productList = findViewById(R.id.productList);
        // The scroll listener below reads this same layout manager to tell when the end of the
        // list is on screen.
        linearLayoutManager = new WrapContentLinearLayoutManager(context);
        productList.setLayoutManager(linearLayoutManager);

        linProductListContainer = findViewById(R.id.linProductListContainer);
        linFilterContainer = findViewById(R.id.linFilterContainer);
        if (Utility.isEnableKlevuSearch) {
            Utility.setMargin(linProductListContainer, 0, 0, getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._7sdp), 0);
        }
        searchHistoryList = findViewById(R.id.searchHistoryList);
        searchHistoryList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        linBaseHeader.setVisibility(View.VISIBLE);
        linProductListContainer.setVisibility(View.VISIBLE);
        linFilterContainer.setVisibility(View.GONE);
        linSearchHistoryContainer.setVisibility(View.GONE);

        // Example: with 20 rows loaded, 6 on screen and the first visible at index 14, 6 + 14 = 20
        // reaches the total of 20, so page 2 is requested. A short first page of 12 rows stays
        // below PAGE_SIZE, so nothing more is fetched.
        productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                if (!loading && !isLastPage) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                            && firstVisibleItemPosition >= 0 && totalItemCount >= PAGE_SIZE) {


                        // A null row is appended as the loading footer for the next page.
                        // onSuccess removes it again before adding the new items (onFailure
                        // removes it too), so at most one placeholder sits at the end while loading
                        // is true.
                        dataArrayList.add(null);
                        // The insert notification is posted instead of called directly, because
                        // RecyclerView does not accept adapter changes during a scroll callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                productListByCategoryAdapter.notifyItemInserted(dataArrayList.size() - 1);
                            }
                        });

                        // The page number is raised before the task is created, because the
                        // GetProductListAsync constructor copies orderPageNo into the request.
                        orderPageNo++;
                        new GetProductListAsync().execute();
                        // Setting loading blocks further page requests until onSuccess clears it,
                        // when a page brings at least one item, or onFailure does.
                        loading = true;
                    }
                }

            }
        });

        txtClear = findViewById(R.id.txtClear);
        txtClear.setOnClickListener(this);

        // The search-history overlay is wired only when the search-service flag in Utility is off.
        if (!Utility.isEnableKlevuSearch) {
            setOnKeyboardVisibilityListener(new ProductListByCategoryActivity.OnKeyboardVisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        // When the keyboard opens and saved searches exist, the history list
                        // replaces the product list and result count; the history is read from the
                        // database again each time.
                        if (databaseHelper.getSearchHistoryCount() > 0) {
                            linProductListContainer.setVisibility(View.GONE);
                            linFilterContainer.setVisibility(View.GONE);
                            linSearchHistoryContainer.setVisibility(View.VISIBLE);
                            txtTotalResult.setVisibility(View.GONE);
                            searchHistoryList.setAdapter(new SearchHistoryListAdapter(context, databaseHelper.getAllSearchHistory(), searchHistoryInterface));
                        }
                    } else {
                        // When the keyboard closes, the product list and result count come back
                        // whether or not history was shown.
                        linProductListContainer.setVisibility(View.VISIBLE);
                        linFilterContainer.setVisibility(View.GONE);
                        linSearchHistoryContainer.setVisibility(View.GONE);
                        txtTotalResult.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The listener must be stored in the field first, because this call captures whatever
            // reference it is given; reversing the two calls would register a null listener.
            setKeyboardListener(onKeyboardVisibilityListener);
        }

        setSearchHistoryInterface(new SearchHistoryInterface() {
            @Override
            public void onSearchText(String searchKeyword, String main_category_id, String main_category_name, String subCategoryIdFromSearch, String isFromWeekly) {
                edtFind.setText("");
                Intent intent = new Intent(context, ProductListByCategoryActivity.class);
                intent.putExtra("ForSearch", true);
                intent.putExtra("SearchText", searchKeyword);
                if (!TextUtils.isEmpty(main_category_id)) {
                    intent.putExtra("mainCategoryId", main_category_id);
                    intent.putExtra("mainCategoryName", main_category_name);
                }
                if (!TextUtils.isEmpty(subCategoryIdFromSearch)) {
                    intent.putExtra("subCategoryIdFromSearch", subCategoryIdFromSearch);
                }
                intent.putExtra("ForWeeklyAd", ForWeeklyAd);
                intent.putExtra("current_sub_department_id", current_sub_department_id);
                intent.putExtra("is_mealkit", is_mealkit);
                intent.putExtra("data", categoryData);
                startActivity(intent);
            }

            @Override
            public void onBackFindText(String back_search_text) {
                edtFind.setText(back_search_text.trim());
                edtFind.setSelection(edtFind.length());
            }
        });


        // The search box is filled before the tree request below, because
        // AogGetSubDepartmentTreeView copies its text into the request.
        if (!TextUtils.isEmpty(SearchText)) {
            edtFind.setText(SearchText);
            edtFind.setSelection(edtFind.length());
        }

        // An empty level and text request the top-level departments and keep that task's progress
        // dialog hidden.
        new AogGetSubDepartmentTreeView("", "").execute();

        edtFind.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; returning false leaves other
                // actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchToProduct(edtFind.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        imgBarcode.setOnClickListener(this);
        imgMic.setOnClickListener(this);

        //Filter UI
        imgFilterBack = findViewById(R.id.imgFilterBack);
        txtDialogApply = findViewById(R.id.txtDialogApply);
        txtClearAll = findViewById(R.id.txtClearAll);
        filterScrollView = findViewById(R.id.filterScrollView);
        linPriceRange = findViewById(R.id.linPriceRange);
        txtSeekbarPrice = findViewById(R.id.txtSeekbarPrice);
        seekBarPriceRange = findViewById(R.id.seekBarPriceRange);
        imgPriceRange = findViewById(R.id.imgPriceRange);
        imgWeeklyAds = findViewById(R.id.imgWeeklyAds);
        imgCheckFeatured = findViewById(R.id.imgCheckFeatured);
        imgItemsCouponCheck = findViewById(R.id.imgItemsCouponCheck);
        imgBestSellerCheck = findViewById(R.id.imgBestSellerCheck);
         linFromOurWeeklyAd = findViewById(R.id.linFromOurWeeklyAd);

        // The weekly-ad filter row appears only when the launch allowed it or weekly-ad mode
        // forced it.
        if (hasWeeklyAd) {
            linFromOurWeeklyAd.setVisibility(View.VISIBLE);
        } else {
            linFromOurWeeklyAd.setVisibility(View.GONE);
        }

        linFeaturedItems = findViewById(R.id.linFeaturedItems);
        itemWithCouponContainer = findViewById(R.id.itemWithCouponContainer);
        linBestSeller = findViewById(R.id.linBestSeller);
        txtDeptName = findViewById(R.id.txtDeptName);
        txtSubDeptName = findViewById(R.id.txtSubDeptName);
        linDepartmentContainer = findViewById(R.id.linDepartmentContainer);
        linSubDeptContainer = findViewById(R.id.linSubDeptContainer);
        departmentList = findViewById(R.id.departmentList);
        WrapContentLinearLayoutManager layoutDepartment = new WrapContentLinearLayoutManager(context);
        departmentList.setLayoutManager(layoutDepartment);
        filterSubDepartmentList = findViewById(R.id.subDepartmentList);
        LinearLayoutManager layoutSubDepartment = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        filterSubDepartmentList.setLayoutManager(layoutSubDepartment);

        linPriceRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticking the row only switches the flag; the price cap is taken from maxPrice
                // when the next request is built.
                if (!isPriceRangeSelected) {
                    isPriceRangeSelected = true;
                    imgPriceRange.setImageResource(R.mipmap.ic_check_category);
                } else {
                    isPriceRangeSelected = false;
                    imgPriceRange.setImageResource(R.mipmap.ic_uncheck_category);
                }
            }
        });

        linFromOurWeeklyAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In weekly-ad mode, tapping the row does nothing, so "sales" cannot be removed.
                if (!ForWeeklyAd)
                {
                    if (iftsArrayList.contains("sales")) {
                        iftsArrayList.remove("sales");
                        imgWeeklyAds.setImageResource(R.mipmap.ic_uncheck_category);
                    } else {
                        imgWeeklyAds.setImageResource(R.mipmap.ic_check_category);
                        iftsArrayList.add("sales");
                    }
                    listOfIFTs();
                }

            }
        });

        linFeaturedItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tag row toggles its tag in iftsArrayList and its check image, then
                // listOfIFTs rebuilds ift. Nothing is fetched until Apply.
                if (iftsArrayList.contains("featured")) {
                    iftsArrayList.remove("featured");
                    imgCheckFeatured.setImageResource(R.mipmap.ic_uncheck_category);
                } else {
                    imgCheckFeatured.setImageResource(R.mipmap.ic_check_category);
                    iftsArrayList.add("featured");
                }
                listOfIFTs();
            }
        });

        itemWithCouponContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iftsArrayList.contains("coupon")) {
                    iftsArrayList.remove("coupon");
                    imgItemsCouponCheck.setImageResource(R.mipmap.ic_uncheck_category);
                } else {
                    imgItemsCouponCheck.setImageResource(R.mipmap.ic_check_category);
                    iftsArrayList.add("coupon");
                }
                listOfIFTs();
            }
        });

        linBestSeller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (iftsArrayList.contains("best_seller")) {
                    iftsArrayList.remove("best_seller");
                    imgBestSellerCheck.setImageResource(R.mipmap.ic_uncheck_category);
                } else {
                    imgBestSellerCheck.setImageResource(R.mipmap.ic_check_category);
                    iftsArrayList.add("best_seller");
                }
                listOfIFTs();
            }
        });

        seekBarPriceRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the thumb value while dragging, for example "$35"; maxPrice is saved only
                // when the thumb is released.
                txtSeekbarPrice.setText("$" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb also ticks the price-range row, so moving the slider on its
                // own turns the price filter on.
                maxPrice = String.valueOf(seekBar.getProgress());
                if (!isPriceRangeSelected) {
                    isPriceRangeSelected = true;
                    imgPriceRange.setImageResource(R.mipmap.ic_check_category);
                }

            }
        });

        imgFilterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the filter screen without Apply refetches only after Clear All. Other
                // edits stay in the fields and apply to the next request built, including the next
                // page.
                linBaseHeader.setVisibility(View.VISIBLE);
                linProductListContainer.setVisibility(View.VISIBLE);
                linFilterContainer.setVisibility(View.GONE);
                if (fromClearAll) {
                    fromClearAll = false;
                    orderPageNo = 1;
                    new GetProductListAsync().execute();
                }
            }
        });

        txtDialogApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linBaseHeader.setVisibility(View.VISIBLE);
                linProductListContainer.setVisibility(View.VISIBLE);
                linFilterContainer.setVisibility(View.GONE);
                // filterApplied is set before the request, so its onSuccess keeps the Filter
                // button visible even when only one result comes back.
                filterApplied = true;
                orderPageNo = 1;
                new GetProductListAsync().execute();
            }
        });

        txtClearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clear All only resets state. The list is reloaded when the user presses Apply or
                // the filter back button, which checks fromClearAll.
                maxPrice = "";
                fromClearAll = true;
                isPriceRangeSelected = false;
                imgPriceRange.setImageResource(R.mipmap.ic_uncheck_category);
                imgCheckFeatured.setImageResource(R.mipmap.ic_uncheck_category);
                imgItemsCouponCheck.setImageResource(R.mipmap.ic_uncheck_category);
                imgBestSellerCheck.setImageResource(R.mipmap.ic_uncheck_category);

                Utility.txtLevel = "";
                Utility.txtValue = "";
                Utility.selectedPosition = -1;

                // Each top-level department is collapsed and every selection dropped; children
                // already loaded stay in the tree.
                if (root != null && root.getChildren() != null) {
                    for (int i = 0; i < root.getChildren().size(); i++) {
                        tView.collapseNode(root.getChildren().get(i));
                    }
                }
                if (tView != null)
                    tView.deselectAll();


                seekBarPriceRange.setProgress(0);

                // A new tag list replaces the old one. Weekly-ad mode puts "sales" straight back
                // and leaves its image checked.
                iftsArrayList = new ArrayList<>();
                ift = "";
                if (ForWeeklyAd)
                {
                    iftsArrayList.add("sales");
                    ift = "sales";
                }
                else {
                    imgWeeklyAds.setImageResource(R.mipmap.ic_uncheck_category);
                }
                subCategoryIds = "";
                subDeptIds = "";
            }
        });

        new GetProductListAsync().execute();
    }

    /**
     * Attaches one tree reply. The items are copied into fresh Data objects, and the level of the
     * first item decides where they go: level 2 fills the root and builds the view, while levels
     * 3, 4 and 5 go under the node picked by currentPosition, currentChildPos and
     * currentChildPos2.
     */
    public void ManageTreeView(ArrayList<ResponseAOGGetSubDepartmentTreeView.Data> subDepartmentList) {

        if (root == null) {
            root = TreeNode.root();

        }
        ArrayList<ResponseAOGGetSubDepartmentTreeView.Data> arrayList = new ArrayList<>();

        if (subDepartmentList.size() > 0) {
            for (int i = 0; i < subDepartmentList.size(); i++) {
                // Each copy starts unselected and records pos, its index within this reply; the
                // click listener later uses pos to find the node among its siblings. For example,
                // the third item gets pos 2.
                ResponseAOGGetSubDepartmentTreeView.Data data = new ResponseAOGGetSubDepartmentTreeView.Data();
                data.setIsselected(false);
                data.setId(subDepartmentList.get(i).getId());
                data.setLevel(subDepartmentList.get(i).getLevel());
                data.setText(subDepartmentList.get(i).getText());
                data.setParent(subDepartmentList.get(i).getParent());
                data.setFuntional_level(subDepartmentList.get(i).getFuntional_level());
                data.setPos(i);
                arrayList.add(data);
            }
        }


        if (arrayList.size() > 0) {
            // Only the first item's level is read, so the whole reply is placed at that one depth.
            switch (arrayList.get(0).getLevel()) {
                case "2":
                    for (int i = 0; i < arrayList.size(); i++) {
                        TreeNode child = new TreeNode(arrayList.get(i));
                        root.addChild(child);
                    }

                    // The tree view is created and added to container here; later levels only add
                    // nodes to this view and expand them.
                    tView = new AndroidTreeView(this, root);
                    tView.setDefaultAnimation(true);
                    tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
                    tView.setDefaultViewHolder(IconTreeItemHolder.class);
                    tView.setDefaultNodeClickListener(nodeClickListener);
                    tView.setSelectionModeEnabled(true);
                    try {
                        container.addView(tView.getView());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "3":
                    // Children are added only when the target department has none, so a department
                    // that kept its children is expanded without duplicating them.
                    if (root.getChildren().get(currentPosition).getChildren().size() == 0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            childRoot2 = new TreeNode(arrayList.get(i));
                            root.getChildren().get(currentPosition).addChildren(childRoot2);
                        }
                    }
                    tView.expandNode(root.getChildren().get(currentPosition));
                    break;
                case "4":
                    // A level-4 reply hangs under the level-3 node at currentChildPos inside the
                    // department at currentPosition, and only when that node is still empty.
                    if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos).size() == 0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            childRoot3 = new TreeNode(arrayList.get(i));
                            root.getChildren().get(currentPosition).getChildren().get(currentChildPos).addChildren(childRoot3);
                        }
                    }
                    tView.expandNode(root.getChildren().get(currentPosition).getChildren().get(currentChildPos));
                    break;
                case "5":
                    if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2).size() == 0) {
                        for (int i = 0; i < arrayList.size(); i++) {
                            childRoot4 = new TreeNode(arrayList.get(i));
                            root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2).addChildren(childRoot4);
                        }
                    }
                    tView.expandNode(root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2));
                    break;

                // An unrecognised level falls back to the indices, checking the deepest depth
                // first. For example, currentPosition 1, currentChildPos 0 and currentChildPos2 -1
                // put the items under the first child of the second department.
                default:
                    if (currentPosition != -1 && currentChildPos != -1 && currentChildPos2 != -1) {
                        if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2).size() == 0) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                childRoot4 = new TreeNode(arrayList.get(i));
                                root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2).addChildren(childRoot4);
                            }
                        }
                        tView.expandNode(root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2));
                    } else if (currentPosition != -1 && currentChildPos != -1) {
                        if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos).size() == 0) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                childRoot3 = new TreeNode(arrayList.get(i));
                                root.getChildren().get(currentPosition).getChildren().get(currentChildPos).addChildren(childRoot3);
                            }
                        }
                        tView.expandNode(root.getChildren().get(currentPosition).getChildren().get(currentChildPos));
                    } else if (currentPosition != -1) {
                        if (root.getChildren().get(currentPosition).getChildren().size() == 0) {
                            for (int i = 0; i < arrayList.size(); i++) {
                                childRoot2 = new TreeNode(arrayList.get(i));
                                root.getChildren().get(currentPosition).addChildren(childRoot2);
                            }
                        }
                        tView.expandNode(root.getChildren().get(currentPosition));
                    }
                    break;

            }

        }
    }

    /**
     * Saves the keyword to search history, makes it the active SearchText and reloads page 1.
     * Without a main category, the keyword goes to the global history if it is not there yet; with
     * a category, duplicates are checked per category id.
     */
    private void searchToProduct(String keyword) {
        edtFind.setText("");
        if (TextUtils.isEmpty(mainCategoryId)) {
            if (!databaseHelper.doesHistoryKeywordExitsInTableFROmHome(keyword)) {
                databaseHelper.insertSearchHistoryFromHome(keyword);
            }
        } else {
            boolean doesKeywordExit = databaseHelper.doesHistoryKeywordExitsInTable(keyword, mainCategoryId);
            if (!doesKeywordExit) {
                databaseHelper.insertSearchHistory(keyword, mainCategoryId, mainCategoryName);
            }
        }

        // searchTextFromBase follows SearchText so the shared search state matches this query.
        SearchText = keyword;
        searchTextFromBase = keyword;

        edtFind.setText(SearchText);
        edtFind.setSelection(edtFind.length());
        orderPageNo = 1;
        new GetProductListAsync().execute();
    }

    /**
     * Fetches one page of products. The constructor assembles the request, so it captures the
     * filter, search and page fields at the moment the task is created; later changes affect only
     * later tasks.
     */
    public class GetProductListAsync extends BaseRestAsyncTask<Void, ResponseGetProductList> {
        RequestGetProductList requestGetProductList;
        boolean isInBackgroundAPI;
        Dialog progressbarfull;

        public GetProductListAsync() {

            requestGetProductList = new RequestGetProductList();

            if (TextUtils.isEmpty(SearchText)) {
                requestGetProductList.setAog_search_keyword("");
            } else {
                requestGetProductList.setAog_search_keyword(SearchText);
            }
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setPage_no(orderPageNo);
            requestGetProductList.setBrands_ids("");
            requestGetProductList.setDietary_ids("");
            // The funtional values come from Utility, and initializeUI, Clear All and onPause
            // reset them to empty.
            requestGetProductList.setFuntional_text(Utility.txtValue);
            requestGetProductList.setFuntional_level(Utility.txtLevel);

            if (TextUtils.isEmpty(mainCategoryId)) {
                requestGetProductList.setCategory_ids("");
            } else {
                requestGetProductList.setCategory_ids(mainCategoryId);
            }

            // The price cap goes out only while the price-range row is ticked; otherwise an empty
            // string is sent, even if the slider was moved earlier.
            requestGetProductList.setMax_price(isPriceRangeSelected ? maxPrice : "");
            requestGetProductList.setIft(ift);

            requestGetProductList.setDepartment_ids(subDeptIds);

            // Sub-category precedence is the filter selection, then the id from search, then the
            // launch category's id, and otherwise empty. For example, a search launch with
            // subCategoryIdFromSearch "12" and no filter selection sends "12".
            if (!TextUtils.isEmpty(subCategoryIds)) {
                requestGetProductList.setSubcate_ids(subCategoryIds);
            } else if (!TextUtils.isEmpty(subCategoryIdFromSearch)) {
                requestGetProductList.setSubcate_ids(subCategoryIdFromSearch);

            } else if (categoryData != null) {
                requestGetProductList.setSubcate_ids(categoryData.getId());
            } else {
                requestGetProductList.setSubcate_ids("");
            }
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
            // Fields sent only in search-service mode: an empty sort, a limit equal to PAGE_SIZE,
            // a minimum price of "0" and the user token.
            if (Utility.isEnableKlevuSearch && ForSearch) {
                requestGetProductList.setSort_by("");
                requestGetProductList.setLimit(String.valueOf(PAGE_SIZE));
                requestGetProductList.setMin_price("0");
                requestGetProductList.setUser_token(PrefUtils.getPrefUserToken(context));
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Later pages load silently behind the list's null footer. Only page 1 shows the
            // blocking dialog, with the weekly layout in weekly-ad mode.
            if (orderPageNo != 1) {
                isInBackgroundAPI = true;
            } else {
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (ForWeeklyAd) {
                    progressbarfull.setContentView(R.layout.full_process_dialog_weekly);
                } else {
                    progressbarfull.setContentView(R.layout.full_process_dialog);
                }
                progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();
            }
            txtNoData.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // A failed later page shows the user no dialog or error message.
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (final Exception e) {
                        e.printStackTrace();
                    } catch (final Error e) {
                        e.printStackTrace();
                    }
                }
                String errorMessage = Utility.showError(error, context);
                if (errorMessage != null) {
                    AlertUtil.showInfoDialog(context, errorMessage);
                }
            }
            // A later page that could not be fetched gives its placeholder back and is asked for again.
            if (loading && orderPageNo > 1) {
                dataArrayList.remove(dataArrayList.size() - 1);
                productListByCategoryAdapter.notifyItemRemoved(dataArrayList.size());
                orderPageNo--;
                loading = false;
            }
            // The barcode flag lasts for one request and is cleared whether that request succeeds
            // or fails.
            if (Utility.isBarcodeScanFromKlevu) {
                Utility.isBarcodeScanFromKlevu = false;
            }
        }

        @Override
        protected Result<ResponseGetProductList> doInBackground(Void... voids) {
            // A barcode query goes to the standard endpoint even in search-service mode, because
            // PerformBarcodeScan sets the flag before searching.
            if (Utility.isEnableKlevuSearch && ForSearch && !Utility.isBarcodeScanFromKlevu) {
                return PetesFreshApiService.getInstance().aogGetProductsKlevu(requestGetProductList);
            } else {
                return PetesFreshApiService.getInstance().aogGetProducts(requestGetProductList);
            }
        }

        @Override
        public void onSuccess(ResponseGetProductList responseGetShopList) {
            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            if (Utility.isBarcodeScanFromKlevu) {
                Utility.isBarcodeScanFromKlevu = false;
            }

            // The footer null is removed before new rows are appended, so it never sits between
            // pages; page 1 has no footer to remove.
            if (loading) {
                if (orderPageNo > 1) {
                    dataArrayList.remove(dataArrayList.size() - 1);
                    productListByCategoryAdapter.notifyItemRemoved(dataArrayList.size());
                }
            }

            // Page 1 starts a new list and a new total label, for example "57 Results", or "0
            // Results" when the count is empty. The list stays hidden until rows are confirmed
            // below.
            if (orderPageNo == 1) {
                productList.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
                txtTotalResult.setVisibility(View.VISIBLE);
                dataArrayList = new ArrayList<ResponseGetProductList.Data>();
                isLastPage = false;
                if (!TextUtils.isEmpty(responseGetShopList.getTotal_records())) {
                    txtTotalResult.setText(responseGetShopList.getTotal_records() + " Results");
                } else {
                    txtTotalResult.setText("0 Results");
                }
            }

            if (responseGetShopList.getStatus().equalsIgnoreCase("success")) {
                String maxPriceValue = responseGetShopList.getMax_price();

                if(!TextUtils.isEmpty(maxPriceValue))
                {
                    // The server's max price is parsed with Integer.parseInt and becomes the
                    // slider's upper bound; for example, "49" allows 0 to 49.
                    seekBarPriceRange.setMax(Integer.parseInt(maxPriceValue));
                }

                // loading is cleared only when this page brought rows, so an empty later page ends
                // paging for this list.
                if (responseGetShopList.getData() != null && responseGetShopList.getData().size() > 0) {
                    dataArrayList.addAll(responseGetShopList.getData());
                    loading = false;
                }
                if (dataArrayList.size() > 0) {
                    // The Filter button hides only when page 1 yields exactly one row and no
                    // filter was just applied. For example, one result from a plain search hides
                    // it, while the same single result after Apply shows it.
                    if (dataArrayList.size() == 1) {
                        if (orderPageNo == 1) {
                            if (!filterApplied) {
                                txtFilter.setVisibility(View.GONE);
                            } else {
                                txtFilter.setVisibility(View.VISIBLE);
                            }
                        } else {
                            txtFilter.setVisibility(View.VISIBLE);
                        }
                    } else {
                        txtFilter.setVisibility(View.VISIBLE);
                    }
                    productList.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);

                    // The adapter is created once and afterwards handed the current list, which
                    // matters because page 1 replaces the dataArrayList object.
                    if (productListByCategoryAdapter != null) {
                        productListByCategoryAdapter.refreshData(dataArrayList);
                    } else {
                        productListByCategoryAdapter = new ProductListAdapter(context, dataArrayList, onItemClickListener);
                        productList.setAdapter(productListByCategoryAdapter);
                    }

                    // In search-service mode, every successful load with rows also refreshes the
                    // cart and wishlist marks and reports the term, search type and total for
                    // analytics.
                    if (Utility.isEnableKlevuSearch && ForSearch) {
                        new GetMyCartListAsync().execute();
                        new GetWishListAsync().execute();
                        new SearchAnalyticsAsync(SearchText, responseGetShopList.getTypeOfSearch(), responseGetShopList.getTotal_records()).execute();
                    }

                } else {
                    productList.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }

                if (filterApplied) {
                    filterApplied = false;
                }
            } else {

                // A non-success status changes the screen only for page 1. For a later page, the
                // footer was already removed above and the rows stay as they were.
                if (orderPageNo == 1) {
                    productList.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                    // A failed first page stops paging until the next first page loads.
                    isLastPage = true;
                    try {
                        if (!TextUtils.isEmpty(responseGetShopList.getMessage())) {
                            AlertUtil.showInfoDialog(context, responseGetShopList.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Reads page 1 of the cart and marks each matching listed product as in cart with its
     * quantity, then sets the global cart count and badge.
     */
    public class GetMyCartListAsync extends BaseRestAsyncTask<Void, ResponseGetCart> {
        RequestMyCart requestGetProductList;
        Dialog progressbarfull;
        public GetMyCartListAsync() {
            requestGetProductList = new RequestMyCart();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setPage_no(String.valueOf(1));
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }

                String errorMessage = Utility.showError(error, context);
                if (errorMessage != null) {
                    AlertUtil.showInfoDialog(context, errorMessage);
                }
            }

        }

        @Override
        protected Result<ResponseGetCart> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetCart(requestGetProductList);
        }

        @Override
        public void onSuccess(ResponseGetCart responseGetShopList) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            if (responseGetShopList.getStatus().equalsIgnoreCase("success")) {
                if (responseGetShopList.getData() != null && responseGetShopList.getData().getItems().size() > 0) {

                    for (int i = 0; i < responseGetShopList.getData().getItems().size();i++) {

                        // A throwaway Data that holds only the product id serves as the indexOf
                        // key, so matching depends on how Data defines equals; cart items that are
                        // not listed are skipped.
                        ResponseGetProductList responseGetProductList = new ResponseGetProductList();
                        ResponseGetProductList.Data data = responseGetProductList.new Data();
                        data.setProduct_id(responseGetShopList.getData().getItems().get(i).getProduct_id());
                        int position = dataArrayList.indexOf(data);

                        if (position != -1) {
                            dataArrayList.get(position).setIn_cart("1");
                            dataArrayList.get(position).setQuantity(String.valueOf(responseGetShopList.getData().getItems().get(i).getQty()));
                        }
                    }

                    productListByCategoryAdapter.notifyDataSetChanged();

                }
            }

            // The global count is taken from the reply even when its status is not success, and
            // the badge hides at 0.
            Utility.TOTAL_CART_ITEMS = responseGetShopList.getCartItemsCount();
            if (responseGetShopList.getCartItemsCount() > 0) {
                txtTotalItems.setVisibility(View.VISIBLE);
            } else {
                txtTotalItems.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Reads page 1 of the wishlist and sets in_wishlist to "1" for each product that is also in
     * the list; it never sets the flag back to "0".
     */
    public class GetWishListAsync extends BaseRestAsyncTask<Void, ResponseGetProductList> {
        RequestMyOrderList requestGetProductList;
        Dialog progressbarfull;
        public GetWishListAsync() {
            requestGetProductList = new RequestMyOrderList();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setPage_no(1);
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }

        }

        @Override
        protected Result<ResponseGetProductList> doInBackground(Void... voids) {
             return PetesFreshApiService.getInstance().aogGetWishlist(requestGetProductList);
        }

        @Override
        public void onSuccess(ResponseGetProductList responseGetShopList) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            if (responseGetShopList.getStatus().equalsIgnoreCase("success")) {

                if (responseGetShopList.getData() != null && responseGetShopList.getData().size() > 0) {
                    for (int i = 0; i < responseGetShopList.getData().size();i++) {

                        ResponseGetProductList responseGetProductList = new ResponseGetProductList();
                        ResponseGetProductList.Data data = responseGetProductList.new Data();
                        data.setProduct_id(responseGetShopList.getData().get(i).getProduct_id());
                        int position = dataArrayList.indexOf(data);

                        if (position != -1) {
                            dataArrayList.get(position).setIn_wishlist("1");

                        }
                    }

                    productListByCategoryAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Removes one product from the cart by id. On success, it lowers the global cart count by one
     * and marks the row as not in cart.
     */
    public class RemoveCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        RequestAddToWishList requestProductsDetails;
        int position;
        Dialog progressbarfull;

        public RemoveCartAsync(int position, String productId) {
            this.position = position;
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
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }

        }


        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogRemoveFromCart(requestProductsDetails);

        }

        @Override
        public void onSuccess(ResponseAddToWishList responseGetShopList) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            if (responseGetShopList.getStatus().equalsIgnoreCase("success")) {
                Utility.TOTAL_CART_ITEMS--;
                Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
                dataArrayList.get(position).setIn_cart("0");
                productListByCategoryAdapter.notifyItemChanged(position);
            } else {
                if (!TextUtils.isEmpty(responseGetShopList.getMessage())) {
                    // A "Cart item not found." reply stays silent when the row already shows not
                    // in cart, since the screen and server then agree.
                    if (responseGetShopList.getMessage().equals("Cart item not found.") && dataArrayList.get(position).getIn_cart().equals("0")) {

                    } else {
                        AlertUtil.showInfoDialog(context, responseGetShopList.getMessage());
                    }
                }

            }

        }
    }

    /**
     * Sets a product's cart quantity to currentQty, tagged with page name "product_list". The cart
     * count rises only if the row was not already in the cart: a first add with a count of 3 makes
     * 4, while changing an in-cart row from 2 to 3 leaves it at 3.
     */
    public class AddToCartAsync extends BaseRestAsyncTask<Void, ResponseAddToProductInCart> {
        RequestAddToCart requestAddToCart;
        int position, currentQty;
        Dialog progressbarfull;

        public AddToCartAsync(int position, String productId, int currentQty) {
            this.position = position;
            this.currentQty = currentQty;
            requestAddToCart = new RequestAddToCart();
            requestAddToCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToCart.setRsa_client_id(getString(R.string.client_id));
            requestAddToCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToCart.setProduct_id(productId);
            requestAddToCart.setQty(String.valueOf(currentQty));
            requestAddToCart.setDevice_type(Utility.device_type);
            requestAddToCart.setVersion(Utility.getAppVersion());
            requestAddToCart.setPage_name("product_list");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }

        }


        @Override
        protected Result<ResponseAddToProductInCart> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogAddToCart(requestAddToCart);
        }

        @Override
        public void onSuccess(ResponseAddToProductInCart responseGetShopList) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            if (responseGetShopList.getStatus().equalsIgnoreCase("success")) {
                if (dataArrayList.get(position).getIn_cart().equals("0")) {
                    Utility.TOTAL_CART_ITEMS++;
                    Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
                }

                dataArrayList.get(position).setIn_cart("1");
                dataArrayList.get(position).setQuantity(String.valueOf(currentQty));
                productListByCategoryAdapter.notifyItemChanged(position);
                // The returned cart id is saved in preferences after every successful add.
                PrefUtils.setPrefUserCartId(context, responseGetShopList.getCart_id());
            } else {
                if (!TextUtils.isEmpty(responseGetShopList.getMessage())) {
                    AlertUtil.showInfoDialog(context, responseGetShopList.getMessage());
                }

            }

        }
    }

    /**
     * Toggles the wishlist state of one row. doInBackground reads in_wishlist to choose add ("0")
     * or remove (any other value), and onSuccess flips the flag by the same test.
     */
    public class AddWishListAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        RequestAddToWishList requestProductsDetails;
        int position;
        Dialog progressbarfull;

        public AddWishListAsync(int position, String productId) {
            this.position = position;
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
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }

        }


        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... voids) {

            // The choice is made on the background thread from the row at position, so that row
            // must still hold the same product when the task runs.
            if (dataArrayList.get(position).getIn_wishlist().equals("0")) {
                return PetesFreshApiService.getInstance().aogAddToWishlist(requestProductsDetails);
            } else {
                return PetesFreshApiService.getInstance().aogRemoveFromWishlist(requestProductsDetails);

            }
        }

        @Override
        public void onSuccess(ResponseAddToWishList responseGetShopList) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            if (responseGetShopList.getStatus().equalsIgnoreCase("success")) {
                if (dataArrayList.get(position).getIn_wishlist().equals("0")) {
                    dataArrayList.get(position).setIn_wishlist("1");
                    productListByCategoryAdapter.notifyItemChanged(position);
                } else {
                    dataArrayList.get(position).setIn_wishlist("0");
                    productListByCategoryAdapter.notifyItemChanged(position);
                }
            } else {
                if (!TextUtils.isEmpty(responseGetShopList.getMessage())) {
                    AlertUtil.showInfoDialog(context, responseGetShopList.getMessage());
                }
            }

        }
    }

    /**
     * Reports a search term, its query type and its total result count. No dialog is shown and
     * both callbacks are empty, so neither the result nor an error reaches the user.
     */
    public class SearchAnalyticsAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        KlevuSearchAnalyticsRequest klevuSearchAnalyticsRequest;

        public SearchAnalyticsAsync(String searchKeyword, String typeOfSearch, String TotalRecords) {

            klevuSearchAnalyticsRequest = new KlevuSearchAnalyticsRequest();
            klevuSearchAnalyticsRequest.setKlevu_term(searchKeyword);
            klevuSearchAnalyticsRequest.setKlevu_totalResults(TotalRecords);
            klevuSearchAnalyticsRequest.setKlevu_typeOfQuery(typeOfSearch);

        }

        @Override
        protected com.rsa.rsagroceryshop.async.Result<CommonResponse> doInBackground(Void... voids) {


            return PetesFreshApiService.getInstance().searchAnalytics(klevuSearchAnalyticsRequest);
        }

        @Override
        public void onFailure(RetrofitError error) {

        }

        @Override
        public void onSuccess(CommonResponse response) {

        }


    }


    /**
     * Fetches one level of the department tree. level and text name the clicked node, or both are
     * empty for the first, top-level call; the search box text and main category narrow the reply,
     * and a successful reply with items goes to ManageTreeView.
     */
    public class AogGetSubDepartmentTreeView extends BaseRestAsyncTask<Void, ResponseAOGGetSubDepartmentTreeView> {
        RequestAogGetSubDepartmentTreeView requestAogGetSubDepartmentTreeView;
        Dialog progressbarfull;
        String level, text;

        public AogGetSubDepartmentTreeView(String level, String text) {
            this.level = level;
            this.text = text;
            String searchText = edtFind.getText().toString().trim();
            requestAogGetSubDepartmentTreeView = new RequestAogGetSubDepartmentTreeView();

            if (TextUtils.isEmpty(mainCategoryId)) {
                requestAogGetSubDepartmentTreeView.setCategory_id("");
            } else {
                requestAogGetSubDepartmentTreeView.setCategory_id(mainCategoryId);
            }

            requestAogGetSubDepartmentTreeView.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAogGetSubDepartmentTreeView.setRsa_client_id(getString(R.string.client_id));
            requestAogGetSubDepartmentTreeView.setText(text);
            requestAogGetSubDepartmentTreeView.setSearch(searchText);
            requestAogGetSubDepartmentTreeView.setLevel(level);

            if (current_sub_department_id != null) {
                requestAogGetSubDepartmentTreeView.setCurrent_sub_department_id(current_sub_department_id);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);


            // The dialog is built every time but shown only for node clicks, which carry a
            // non-empty level and text.
            if (!level.equals("") && !text.equals("")) {
                progressbarfull.show();
            }

        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }

        }


        @Override
        protected Result<ResponseAOGGetSubDepartmentTreeView> doInBackground(Void... voids) {

            return PetesFreshApiService.getInstance().AogGetSubDepartmentTreeView(requestAogGetSubDepartmentTreeView);
        }

        @Override
        public void onSuccess(ResponseAOGGetSubDepartmentTreeView responseGetShopList) {

            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();
                }
            }

            if (responseGetShopList.getStatus().equalsIgnoreCase("success")) {

                if (responseGetShopList.getData() != null && responseGetShopList.getData().size() > 0) {
                    if (responseGetShopList.getData() != null && responseGetShopList.getData().size() > 0) {

                        linSubDeptContainer.setVisibility(View.VISIBLE);
                        ManageTreeView(responseGetShopList.getData());
                    }

                }
            } else {
                // The sub-department section is hidden only when the first request does not
                // succeed and no tree exists; a later failure leaves the existing tree on screen.
                if (!isFirstSubDept && root == null) {
                    isFirstSubDept = true;
                    linSubDeptContainer.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Handles clicks on tree nodes by level. Clicking an open node removes its children, so
     * opening it again fetches them afresh; clicking a closed node records its sibling index and
     * fetches its children. Level-5 nodes load nothing.
     */
    private TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(final TreeNode node, Object dataItem) {

            final ResponseAOGGetSubDepartmentTreeView.Data data = (ResponseAOGGetSubDepartmentTreeView.Data) dataItem;
            String level = data.getLevel();
            String text = data.getText();
            try {
                switch (level) {
                    case "2":
                        if (node.isExpanded()) {
                            try {
                                // The child count is read once and the first child is removed that
                                // many times, because each removal shifts the next child to index
                                // 0. For example, 3 children give three removals of index 0.
                                int size = root.getChildren().get(currentPosition).size();
                                for (int i = 0; i < size; i++) {
                                    tView.removeNode(root.getChildren().get(currentPosition).getChildren().get(0));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Collapse the previously opened department (none on the first click)
                            try {
                                tView.collapseNode(root.getChildren().get(currentPosition));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Opening a new department resets the deeper indices before
                            // currentPosition moves, so a later reply cannot land under a child of
                            // the previous department.
                            currentChildPos = -1;
                            currentChildPos2 = -1;
                            currentChildPos3 = -1;
                            currentPosition = data.getPos();

                            if (root.getChildren().get(currentPosition).getChildren() != null) {
                                if (root.getChildren().get(currentPosition).getChildren().size() == 0) {
                                    new AogGetSubDepartmentTreeView(level, text).execute();
                                }
                            } else {
                                new AogGetSubDepartmentTreeView(level, text).execute();
                            }
                        }
                        break;
                    case "3":

                        if (node.isExpanded()) {
                            try {
                                int size = root.getChildren().get(currentPosition).getChildren().get(data.getPos()).size();
                                for (int i = 0; i < size; i++) {
                                    tView.removeNode(root.getChildren().get(currentPosition).getChildren().get(data.getPos()).getChildren().get(0));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // currentChildPos is set before the request so that ManageTreeView
                            // attaches the level-4 reply under this node.
                            currentChildPos = data.getPos();
                            if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos) == null) {
                                new AogGetSubDepartmentTreeView(level, text).execute();
                            } else {
                                if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().size() == 0) {
                                    new AogGetSubDepartmentTreeView(level, text).execute();
                                }
                            }
                        }
                        break;
                    case "4":

                        if (node.isExpanded()) {
                            try {
                                int size = root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(data.getPos()).size();
                                for (int i = 0; i < size; i++) {
                                    tView.removeNode(root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(data.getPos()).getChildren().get(0));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Both branches fetch, so a level-4 node requests its children each
                            // time it opens, as long as the node is found.
                            currentChildPos2 = data.getPos();
                            if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2) != null) {
                                if (root.getChildren().get(currentPosition).getChildren().get(currentChildPos).getChildren().get(currentChildPos2).getChildren().size() == 0) {
                                    new AogGetSubDepartmentTreeView(level, text).execute();
                                } else {
                                    new AogGetSubDepartmentTreeView(level, text).execute();
                                }
                            }
                        }

                        break;

                    case "5":

                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBarcode:
                PerformBarcodeScan();
                break;
            case R.id.imgMic:
                startVoiceRecognitionActivity();
                break;
            // Clear deletes every saved search and returns to the product list.
            case R.id.txtClear:
                databaseHelper.removeAll();
                linProductListContainer.setVisibility(View.VISIBLE);
                linFilterContainer.setVisibility(View.GONE);
                linSearchHistoryContainer.setVisibility(View.GONE);
                txtTotalResult.setVisibility(View.VISIBLE);
                break;
            case R.id.txtFilter:
                // The filter screen replaces the header and list, and setFilterData first redraws
                // it from the current filter state.
                linBaseHeader.setVisibility(View.GONE);
                linProductListContainer.setVisibility(View.GONE);
                linFilterContainer.setVisibility(View.VISIBLE);

                setFilterData();

                break;
        }

    }

    /**
     * Scans with the ML Kit code scanner client, which runs its own camera screen. A non-empty raw
     * value is shown in a toast, flagged as a barcode query and searched like typed text; cancel
     * and failure only show a toast.
     */
    private void PerformBarcodeScan() {
        GmsBarcodeScanner scanner = GmsBarcodeScanning.getClient(this);

        scanner.startScan()
                .addOnSuccessListener(barcode -> {
                    String scannedValue = barcode.getRawValue();

                    Toast.makeText(this, "Scanned: " + scannedValue, Toast.LENGTH_LONG).show();

                    if (!TextUtils.isEmpty(scannedValue)) {
                        // The flag is set before searchToProduct because the GetProductListAsync
                        // created there reads it in doInBackground to choose the endpoint.
                        Utility.isBarcodeScanFromKlevu = true;
                        searchToProduct(scannedValue);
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


    /**
     * The funtional values and the selected position are cleared whenever the screen pauses,
     * including when the detail screen opens on top.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Utility.txtLevel = "";
        Utility.txtValue = "";
        Utility.selectedPosition = -1;
    }

    /**
     * Callbacks from product rows; each position indexes dataArrayList.
     */
    public interface onItemClickListener {
        void onItemClickDetailList(int position);

        void AddToCart(int position, int quantity);

        void RemoveToCart(int position, int quantity);

        void AddWishList(int position);
    }

    public void setOnItemClickListener(onItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    public void setSearchHistoryInterface(SearchHistoryInterface searchHistoryInterface) {
        this.searchHistoryInterface = searchHistoryInterface;
    }

    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.onKeyboardVisibilityListener = listener;
    }

    /**
     * Detects the soft keyboard by comparing the root view's height with the visible window frame
     * on every layout pass. The listener is called only when the state changes between shown and
     * hidden.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        final int defaultKeyboardHeightDP = 100;
        // The threshold is 100 dp plus 48 dp on Lollipop and later, so 148 dp there; at a display
        // density of 3, that is 444 px.
        final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
        final Rect rect = new Rect();

        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());
                activityRootView.getWindowVisibleDisplayFrame(rect);
                // Example: a root of 2400 px with a visible frame from 0 to 1500 gives a
                // difference of 900, which is at least 444, so the keyboard counts as shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (rect.bottom - rect.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;
                // wasOpened starts false, so the first layout pass reports nothing unless the
                // keyboard is already up.
                if (isShown == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                wasOpened = isShown;
                listener.onVisibilityChanged(isShown);
            }
        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    /**
     * Back first closes the filter screen. Otherwise, in search-service search mode it clears the
     * search box and finishes, and in every other case it uses the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (linFilterContainer.getVisibility() == View.VISIBLE) {
            linBaseHeader.setVisibility(View.VISIBLE);
            linProductListContainer.setVisibility(View.VISIBLE);
            linFilterContainer.setVisibility(View.GONE);
        } else {
            if (Utility.isEnableKlevuSearch && ForSearch) {
                edtFind.setText("");
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request and result code 2 come from the detail screen. Its changedProductDetailsList
        // sets the wishlist flag, cart flag and quantity of each product still in the list,
        // matched by product id.
        if (requestCode == 2 && resultCode == 2) {
            // Make sure the request was successful
            ArrayList<SimilarProductsList> changedProductDetailsList = (ArrayList<SimilarProductsList>) intent.getSerializableExtra("changedProductDetailsList");
            for (int i = 0; i < changedProductDetailsList.size(); i++) {
                ResponseGetProductList responseGetProductList = new ResponseGetProductList();
                ResponseGetProductList.Data data = responseGetProductList.new Data();
                data.setProduct_id(changedProductDetailsList.get(i).getProductId());
                int position = dataArrayList.indexOf(data);

                if (position != -1) {
                    if (changedProductDetailsList.get(i).isWishList()) {
                        dataArrayList.get(position).setIn_wishlist("1");
                    } else {
                        dataArrayList.get(position).setIn_wishlist("0");
                    }
                    if (changedProductDetailsList.get(i).isAddToCart()) {
                        dataArrayList.get(position).setIn_cart("1");
                    } else {
                        dataArrayList.get(position).setIn_cart("0");
                    }
                    dataArrayList.get(position).setQuantity(changedProductDetailsList.get(i).getQty());
                    productListByCategoryAdapter.notifyItemChanged(position);
                }
            }

        }

        // Only the first recognition result, the recognizer's best match, is searched.
        if (requestCode == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!thingsYouSaid.isEmpty()) {
                searchToProduct(thingsYouSaid.get(0));
            }
        }
    }

    /**
     * Launches the platform speech recognizer with the free-form model; the result comes back
     * through onActivityResult under VOICE_SEARCH_REQUEST_CODE.
     */
    private void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }


    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * A granted camera request replays a tap on the barcode icon, which goes through onClick to
     * PerformBarcodeScan; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imgBarcode.performClick();
            } else {
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Joins the tags in selection order with "|": ["sales", "coupon"] gives "sales|coupon", and an
     * empty list gives "".
     */
    private void listOfIFTs() {
        ift = "";
        for (int i = 0; i < iftsArrayList.size(); i++) {
            if (TextUtils.isEmpty(ift)) {
                ift = iftsArrayList.get(i);
            } else {
                ift = ift + "|" + iftsArrayList.get(i);
            }
        }

    }

    /**
     * Redraws the filter screen from iftsArrayList, isPriceRangeSelected and maxPrice so it
     * matches what the next request will send, then hides the department list and scrolls to the
     * top.
     */
    public void setFilterData() {
        if (iftsArrayList.contains("sales")) {
            imgWeeklyAds.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgWeeklyAds.setImageResource(R.mipmap.ic_uncheck_category);

        }

        if (iftsArrayList.contains("featured")) {
            imgCheckFeatured.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgCheckFeatured.setImageResource(R.mipmap.ic_uncheck_category);

        }

        if (iftsArrayList.contains("coupon")) {
            imgItemsCouponCheck.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgItemsCouponCheck.setImageResource(R.mipmap.ic_uncheck_category);

        }

        if (iftsArrayList.contains("best_seller")) {
            imgBestSellerCheck.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgBestSellerCheck.setImageResource(R.mipmap.ic_uncheck_category);

        }

        if (isPriceRangeSelected) {
            String max_price = TextUtils.isEmpty(maxPrice) ? "0" : maxPrice;
            txtSeekbarPrice.setText(max_price);
            imgPriceRange.setImageResource(R.mipmap.ic_check_category);
        } else {
            imgPriceRange.setImageResource(R.mipmap.ic_uncheck_category);
        }
        // An empty maxPrice puts the slider at 0; otherwise the saved value is restored.
        int progressPrice = TextUtils.isEmpty(maxPrice) ? 0 : Integer.parseInt(maxPrice);
        seekBarPriceRange.setProgress(progressPrice);



        linDepartmentContainer.setVisibility(View.GONE);

        // The scroll is posted so it runs after the newly shown filter layout has been laid out.
        filterScrollView.post(new Runnable() {
            @Override
            public void run() {
                filterScrollView.fullScroll(NestedScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Shows the login-required dialog fragment, which the user may dismiss.
     */
    private void GuestUserLoginDialog() {

        GuestUserDialog fragment = GuestUserDialog.newInstance(context);
        fragment.setCancelable(true);
        fragment.show(getSupportFragmentManager(), "login_required");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context passes through LocaleHelper.onAttach first, so strings and layouts
        // resolve against the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
