/*
 * Shows the signed-in user's shopping cart for the current store and lets them change, annotate,
 * remove or clear items before going on to checkout. On start it loads the store details first,
 * and only that request's success path starts the cart load, so the store's minimum order amount
 * is known before the cart subtotal is compared with it. Row actions from the list adapter come
 * back through the onItemClickListener callbacks. These set the shared option list for the tapped
 * item and then start an add-to-cart, remove or clear request. A successful add-to-cart reloads
 * the whole cart, while a remove updates the list in place. The activity-level fields
 * dataArrayList, itemSubTotal, actualCompareAmount and cartId are shared by every task and dialog.
 * After each change the checkout bar is shown only when the subtotal reaches the minimum amount.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rsa.rsagroceryshop.adapter.CustomOptionSpinnerAdapter;
import com.rsa.rsagroceryshop.adapter.MyCartListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAddToCart;
import com.rsa.rsagroceryshop.models.RequestAddToWishList;
import com.rsa.rsagroceryshop.models.RequestGetClearList;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.RequestMealKitAddToCart;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.ResponseAddToProductInCart;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Handles clicks for the back arrow, the clear-cart text and the checkout bar through one onClick
 * switch keyed on view id.
 */
public class MyCartActivity extends AppCompatActivity implements View.OnClickListener {
   TextView txtProductMainTitle, txtClearCart, txtNoData, txtAgeRestrictedDetails;
    ImageView imgBack;
    Context context;
    /**
     * Id of the loaded cart, copied from the first item of each cart response; the clear-cart
     * request and the time slot screen both read it.
     */
    String cartId;
    /**
     * Holds the callback set in initializeUI; GetMyCartListAsync hands it to the adapter when it
     * first creates it, so it must be set before the first cart load succeeds.
     */
    onItemClickListener onItemClickListener;
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    /**
     * Sum of every row total in dataArrayList. It is recomputed from scratch after each load,
     * removal or edit and compared with actualCompareAmount to show or hide checkout.
     */
    double itemSubTotal = 0;
    RelativeLayout relTotalItemDetails,relCheckoutContainer;
    RecyclerView cartList;
    WrapContentLinearLayoutManager linearLayoutManager;
    MyCartListAdapter myCartListAdapter;
    TextView txtStoreName, txtPickupDetails;
    /**
     * Custom option list of the item currently being acted on. Each row callback assigns it before
     * building an AddToCartAsync, because that task's constructor serializes whatever this field
     * holds at that moment.
     */
    ArrayList<ResponseGetCart.Custom_options_arr> requestMealKitAddToCartArrayList;
    /**
     * Cart rows as last loaded; stays null until GetMyCartListAsync succeeds, and each reload
     * replaces it with a new list.
     */
    ArrayList<ResponseGetCart.Items> dataArrayList;
    String allowPickup, allowDelivery, storePhoneNo;
    /**
     * actualCompareAmount is the minimum order the checkout bar waits for. It is the smaller
     * positive store minimum, and it stays at 0 when neither minimum is positive, so then any
     * subtotal passes.
     */
    double minPickupAmount, minDeliveryAmount,actualCompareAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        initializeUI();
    }

    /**
     * Binds the views, installs the row callbacks and the keyboard watcher, hides the cart widgets
     * and starts the store details request.
     */
    private void initializeUI() {
        // context must be assigned first because the callbacks, dialogs and async tasks created
        // below all read it.
        context = this;
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        txtStoreName = findViewById(R.id.txtStoreName);
        txtPickupDetails = findViewById(R.id.txtPickupDetails);
        txtProductMainTitle = findViewById(R.id.txtProductMainTitle);
        txtClearCart = findViewById(R.id.txtClearCart);
        txtClearCart.setOnClickListener(this);
        // The Spanish locale gets the smaller clear-cart text size, presumably so the longer label
        // fits; every other locale uses the larger size.
        if (Utility.spanish_local.equals(PrefUtils.getPrefLocale(context)))
            txtClearCart.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._11sdp));
        else
            txtClearCart.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._13sdp));
        txtAgeRestrictedDetails = findViewById(R.id.txtAgeRestrictedDetails);
        txtAgeRestrictedDetails.setVisibility(View.GONE);
        txtNoData = findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        relTotalItemDetails = findViewById(R.id.relTotalItemDetails);
        relCheckoutContainer = findViewById(R.id.relCheckoutContainer);
        relCheckoutContainer.setOnClickListener(this);
        // Each callback receives the adapter row position and indexes dataArrayList with it, so
        // positions must match the list the adapter currently shows.
        setOnItemClickListener(new onItemClickListener() {

            @Override
            public void onItemClickDetailList(final int position) {
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("productId", dataArrayList.get(position).getProduct_id());
                intent.putExtra("position", position);
                startActivityForResult(intent, 2);
            }

            @Override
            public void AddToCart(int position, int qty) {
                // Changes only the quantity: the item's existing note is sent again and the
                // substitute fields are empty strings.
                requestMealKitAddToCartArrayList = dataArrayList.get(position).getCustom_options_arr();
                new AddToCartAsync(position, dataArrayList.get(position).getProduct_id(), qty, dataArrayList.get(position).getProduct_note(), "", "").execute();
            }

            @Override
            public void AddNote(int position, String note) {
                requestMealKitAddToCartArrayList = dataArrayList.get(position).getCustom_options_arr();
                // Keeps the current quantity, parsed from the item's qty string, and sends the new
                // note; a non-numeric qty would throw NumberFormatException here.
                new AddToCartAsync(position, dataArrayList.get(position).getProduct_id(), Integer.parseInt(dataArrayList.get(position).getQty()), note, "", "").execute();
            }

            @Override
            public void AddSubstitute(int position, LinearLayout linDynamicDropDown, String is_add_option_price, String label, ArrayList<ResponseGetCart.Values> values) {
                requestMealKitAddToCartArrayList = dataArrayList.get(position).getCustom_options_arr();
                // The shared option list is set before the dialog opens, because the dialog edits
                // that list in place and then resends the item.
                displayDropDownDialog(position, linDynamicDropDown, is_add_option_price, label, values);
            }

            @Override
            public void RemoveToCart(int position, int storeId) {
                requestMealKitAddToCartArrayList = dataArrayList.get(position).getCustom_options_arr();
                // Removal is not sent at once; the confirm dialog runs RemoveCartAsync with action
                // type 1 only after the user taps yes.
                showConfirmDialog(MyCartActivity.this, getString(R.string.do_u_want_to_remove_item_from_cart), position, 1);
            }

            @Override
            public void EditItem(int position) {
                // Opens the product screen in edit mode with the cart item id; request code 1060
                // is the one onActivityResult handles.
                Intent intent = new Intent(context, ProductDetailsActivity.class);
                intent.putExtra("productId", dataArrayList.get(position).getProduct_id());
                intent.putExtra("itemId", dataArrayList.get(position).getItem_id());
                intent.putExtra("position", position);
                intent.putExtra("isEdit", true);
                startActivityForResult(intent, 1060);
            }
        });
        // The list, totals bar and clear link stay hidden until GetMyCartListAsync decides whether
        // there is anything to show.
        cartList = findViewById(R.id.cartList);
        linearLayoutManager = new WrapContentLinearLayoutManager(context);
        cartList.setLayoutManager(linearLayoutManager);
        cartList.setVisibility(View.GONE);
        relTotalItemDetails.setVisibility(View.GONE);
        txtClearCart.setVisibility(View.GONE);
        // Store details are requested first; its success handler starts the cart load, so a failed
        // store request leaves the cart unloaded.
        new GetClientStoreAsync().execute();

        // Hides the totals bar while the soft keyboard is open, for example while a note is typed
        // in a row, and shows it again when the keyboard closes.
        setOnKeyboardVisibilityListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    relTotalItemDetails.setVisibility(View.GONE);
                } else {
                    relTotalItemDetails.setVisibility(View.VISIBLE);
                }
            }
        });
        // setKeyboardListener receives the field value, so this call has to stay after
        // setOnKeyboardVisibilityListener; in the reverse order it would get null and fail on the
        // first keyboard change.
        setKeyboardListener(onKeyboardVisibilityListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back ends this screen and restarts MainActivity in a fresh task with tab index 0
            // selected; the clear-top and clear-task flags drop the existing back stack.
            case R.id.imgBack:
                ((Activity) context).finish();
                Utility.currentSelectTab = 0;
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
                break;
            case R.id.txtClearCart:
                // Action type 2 clears the whole cart; the position -1 is not read on that path.
                showConfirmDialog(context, getString(R.string.are_u_sure_to_clear_list), -1, 2);
                break;
            case R.id.relCheckoutContainer:
                 // Repeats the threshold test, so a tap cannot open the time slot screen while the
                 // subtotal is below the minimum. With a minimum of 25, a subtotal of 24.99 does
                 // nothing and 25.00 proceeds.
                 if (itemSubTotal >= actualCompareAmount) {
                    Intent intent1 = new Intent(context, TimeSlotActivity.class);
                    intent1.putExtra("itemSubTotal", itemSubTotal);
                    intent1.putExtra("minPickupAmount", minPickupAmount);
                    intent1.putExtra("minDeliveryAmount", minDeliveryAmount);
                    intent1.putExtra("cartId", cartId);
                    intent1.putExtra("allowPickup", allowPickup);
                    intent1.putExtra("allowDelivery", allowDelivery);
                    intent1.putExtra("storePhoneNo", storePhoneNo);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Yes/no dialog that cannot be cancelled. On yes, action type 1 removes the row at position,
     * action type 2 clears the cart, and any other value just closes the dialog. context is cast
     * to Activity below, so callers must pass an Activity.
     */
    public void showConfirmDialog(Context context, String str_message, int position, int actionType) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        // The dim amount of 0.2 lightens the backdrop behind the dialog; the transparent window
        // background lets the layout's own shape show.
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView btnSave = dialog.findViewById(R.id.btnSave);
        btnSave.setText(getString(R.string.key_YES));
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setText(getString(R.string.key_NO));

        TextView txtMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtMessage.setText(str_message);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (actionType == 1) {
                    // The product id is read from dataArrayList at the moment of the tap, using
                    // the position captured when the dialog was opened.
                    new RemoveCartAsync(position, dataArrayList.get(position).getProduct_id()).execute();
                } else if (actionType == 2) {
                    new ClearCartAsync().execute();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog for a finishing activity can raise a window token error, so the dialog
        // is shown only while the activity is still active.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Lists the values of one custom option for a cart row. On a pick it updates that row's label,
     * rewrites the matching entry in requestMealKitAddToCartArrayList, and resends the item with
     * its current quantity and note so the server stores the new option.
     */
    public void displayDropDownDialog(int position, LinearLayout linDynamicDropDown, String is_add_option_price, String label, ArrayList<ResponseGetCart.Values> values) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog_mealkit_option_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtMessage.setText(label);
        ListView listView = dialog.findViewById(R.id.listView);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setText(getString(R.string.key_cancel));
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Creates CustomOptionSpinnerAdapter over the option values; the null and 1 arguments are
        // passed as they stand.
        CustomOptionSpinnerAdapter arrayAdapter = new CustomOptionSpinnerAdapter(context, null, values, 1);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                dialog.dismiss();
                // The row builds its option labels with the numeric option id as the view id, so
                // option_id must parse as an int and a matching view must exist inside
                // linDynamicDropDown.
                TextView txtValue = linDynamicDropDown.findViewById(Integer.parseInt(values.get(i).getOption_id()));
                // An id of "-1" marks the choice that clears the option. It shows only its text
                // and, further down, removes any stored entry instead of adding one.
                if (values.get(i).getId().equals("-1")) {
                    txtValue.setText(values.get(i).getValue());
                } else {
                    // A price is appended only when it is present and above zero; for example
                    // value Large with price 2.5 shows Large - followed by the amount as formatted
                    // by convertAmtToDecimalFormat, and a price of 0 shows Large alone.
                    if (!TextUtils.isEmpty(values.get(i).getPrice()) && Double.parseDouble(values.get(i).getPrice()) > 0)
                        txtValue.setText(values.get(i).getValue() + " - " + Utility.convertAmtToDecimalFormat(values.get(i).getPrice()));
                    else
                        txtValue.setText(values.get(i).getValue());
                }
                // The probe carries only the option id, so indexOf finds an existing entry only if
                // Custom_options_arr equality compares option ids.
                final ResponseGetCart responseGetCart = new ResponseGetCart();
                final ResponseGetCart.Custom_options_arr searchOption = responseGetCart.new Custom_options_arr();
                searchOption.setOption_id(values.get(i).getOption_id());
                int mIndex = requestMealKitAddToCartArrayList.indexOf(searchOption);
                // An existing entry for this option is removed and, unless the clearing choice was
                // picked, replaced by a new entry added at the end of the list. This keeps one
                // entry per option id, though it can change the entry order.
                if (mIndex != -1) {

                    if (values.get(i).getId().equals("-1")) {
                        requestMealKitAddToCartArrayList.remove(mIndex);
                    } else {
                        requestMealKitAddToCartArrayList.remove(mIndex);
                        ResponseGetCart.Custom_options_arr selectedOption = responseGetCart.new Custom_options_arr();
                        selectedOption.setId(values.get(i).getId());
                        selectedOption.setOption_id(values.get(i).getOption_id());
                        selectedOption.setLabel(label);
                        selectedOption.setValue(values.get(i).getValue());
                        selectedOption.setPrice(values.get(i).getPrice());
                        selectedOption.setIs_add_option_price(is_add_option_price);
                        requestMealKitAddToCartArrayList.add(selectedOption);
                    }
                } else {
                    // With no existing entry, a real value is appended and the clearing choice
                    // changes nothing.
                    if (!values.get(i).getId().equals("-1")) {
                        ResponseGetCart.Custom_options_arr selectedOption = responseGetCart.new Custom_options_arr();
                        selectedOption.setId(values.get(i).getId());
                        selectedOption.setOption_id(values.get(i).getOption_id());
                        selectedOption.setLabel(label);
                        selectedOption.setValue(values.get(i).getValue());
                        selectedOption.setPrice(values.get(i).getPrice());
                        selectedOption.setIs_add_option_price(is_add_option_price);
                        requestMealKitAddToCartArrayList.add(selectedOption);
                    }
                }
                // Quantity and note come from the row unchanged and the substitute fields are
                // empty; the AddToCartAsync constructor reads the edited option list.
                new AddToCartAsync(position, dataArrayList.get(position).getProduct_id(), Integer.parseInt(dataArrayList.get(position).getQty()), dataArrayList.get(position).getProduct_note(), "", "").execute();
            }
        });
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }


    /**
     * Builds a picker from the values of the row's option whose title equals the localized
     * allow-substitution string. On a pick it resends the item with the chosen value and that
     * value's option id as substitute fields.
     */
    public void displaySubstituteDialog(int position) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(R.layout.dialog_mealkit_option_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView txtMessage = dialog.findViewById(R.id.txtDialogMessage);
        ListView listView = dialog.findViewById(R.id.listView);
        final ArrayList<String> valueList = new ArrayList<>();
        ResponseGetCart responseGetCart = new ResponseGetCart();
        ResponseGetCart.Custom_options_select substituteOption = responseGetCart.new Custom_options_select();
        substituteOption.setTitle(getString(R.string.allow_substitution));
        // The lookup matches on title only, so it depends on Custom_options_select equality
        // comparing titles; with no match, mIndex stays -1 and the list stays empty.
        int mIndex = dataArrayList.get(position).getCustom_options_select().indexOf(substituteOption);
        if (mIndex != -1) {
            for (int i = 0; i < dataArrayList.get(position).getCustom_options_select().get(mIndex).getValues().size(); i++) {
                valueList.add(dataArrayList.get(position).getCustom_options_select().get(mIndex).getValues().get(i).getValue());
            }
        }
        // Looks up the same message view again; the result matches the view already found above.
        txtMessage = dialog.findViewById(R.id.txtDialogMessage);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtMessage.setText(getString(R.string.select_substitute));
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(MyCartActivity.this, android.R.layout.simple_list_item_1, valueList);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                dialog.dismiss();
                // When mIndex is -1 valueList is empty, so no row exists to click and the
                // get(mIndex) below is not reached.
                new AddToCartAsync(position, dataArrayList.get(position).getProduct_id(), Integer.parseInt(dataArrayList.get(position).getQty()), dataArrayList.get(position).getProduct_note(), valueList.get(i), dataArrayList.get(position).getCustom_options_select().get(mIndex).getValues().get(i).getOption_id()).execute();
            }
        });

        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callbacks that the cart list adapter calls with the adapter position of the tapped row.
     */
    public interface onItemClickListener {
        void onItemClickDetailList(int position);

        void AddToCart(int position, int qty);

        void AddNote(int position, String note);

        void AddSubstitute(int position, LinearLayout linDynamicDropDown, String is_add_option_price, String label, ArrayList<ResponseGetCart.Values> values);

        void RemoveToCart(int position, int storeId);

        void EditItem(int getAdapterPosition);
    }


    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        this.onKeyboardVisibilityListener = onKeyboardVisibilityListener;

    }

    /**
     * Watches every layout pass of the first child of the content view and reports only the
     * moments when the soft keyboard changes between shown and hidden.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //r will be populated with the coordinates of your view that area still visible.
            private final Rect r = new Rect();
            // The threshold is 100dp, plus 48dp on Lollipop and later. On a screen with density
            // 3.0 that gives 148 × 3 = 444 pixels.
            private final int DefaultKeyboardDP = 100;
            // Lollipop includes button bar in the root. Add height of button bar (48dp) to maxDiff
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            // Starts as false, so no callback runs until the keyboard is first detected as shown.
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // Convert the dp to pixels.
                int estimatedKeyboardHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);
                // The visible frame shrinks when the keyboard opens. For example, a root height of
                // 2400 with a visible frame of 1400 gives 1000, which reaches 444, so the keyboard
                // counts as shown.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // Layout passes happen often; repeated passes in the same state are skipped so the
                // listener runs only on a real change.
                if (isShown == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isShown;
                listener.onVisibilityChanged(isShown);
            }

        });

    }

    public interface OnKeyboardVisibilityListener {

        void onVisibilityChanged(boolean visible);
    }

    /**
     * Handles only the edit flow, request code 1060, and only when the product screen replies with
     * result code 1060. The intent must then carry a position; -1 means none was given and nothing
     * happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1060 && resultCode == 1060) {
            int position = intent.getIntExtra("position", -1);
            if (position != -1) {
                // Catering edits are applied locally without a server reload: the new options
                // arrive as JSON and the new total as a string.
                boolean isCateringItem = intent.getBooleanExtra("isCateringItem", false);
                if (isCateringItem) {
                    String customerSelectedList = intent.getStringExtra("customerSelectedList");
                    String itemTotal = intent.getStringExtra("itemTotal");
                    Type type = new TypeToken<ArrayList<ResponseGetCart.Custom_options_arr>>() {
                    }.getType();
                    // Gson rebuilds the option list from the JSON string using the TypeToken type,
                    // and the result replaces the row's options.
                    ArrayList<ResponseGetCart.Custom_options_arr> list = new Gson().fromJson(customerSelectedList, type);
                    dataArrayList.get(position).setCustom_options_arr(list);
                    dataArrayList.get(position).setFinal_price(itemTotal);
                    // The row total is set from the new final price, so the subtotal loop below
                    // sees the edited amount.
                    dataArrayList.get(position).setRow_total(Utility.convertDecimalFormat(String.valueOf(Double.parseDouble(dataArrayList.get(position).getFinal_price()))));

                    // Recomputed over all rows; for example row totals 10.00 and 4.50 give 14.5,
                    // and the title shows the formatted amount, a line break, then 2 followed by
                    // the items text.
                    itemSubTotal = 0;
                    for (int i = 0; i < dataArrayList.size(); i++) {
                        itemSubTotal += Double.parseDouble(Utility.convertDecimalFormat(dataArrayList.get(i).getRow_total()));
                    }
                    txtProductMainTitle.setText(Utility.convertAmtToDecimalFormat(String.valueOf(itemSubTotal)) + "\n" + dataArrayList.size() + getString(R.string.key_items));

                    String productNote = intent.getStringExtra("productNote");
                    dataArrayList.get(position).setProduct_note(productNote);
                    // Only the edited row is rebound, so the adapter shows the new price, options
                    // and note.
                    myCartListAdapter.notifyItemChanged(position);

                    if (itemSubTotal >= actualCompareAmount) {
                        relCheckoutContainer.setVisibility(View.VISIBLE);
                    } else {
                        relCheckoutContainer.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // A delete made on the product screen is mirrored locally: the row is removed,
                    // and the subtotal and the age-restriction notice are recomputed from the
                    // remaining rows.
                    boolean isDelete = intent.getBooleanExtra("isDelete", false);
                    if (isDelete) {
                        dataArrayList.remove(position);
                        itemSubTotal = 0;
                        boolean isDisplay = false;
                        for (int i = 0; i < dataArrayList.size(); i++) {
                            itemSubTotal += Double.parseDouble(Utility.convertDecimalFormat(dataArrayList.get(i).getRow_total()));
                            // The age notice stays visible if any remaining row is flagged "1" and
                            // is hidden once none are.
                            if (dataArrayList.get(i).getMark_as_age_restricted_department().equals("1")) {
                                isDisplay = true;
                            }
                        }
                        if (isDisplay == true)
                            txtAgeRestrictedDetails.setVisibility(View.VISIBLE);
                        else
                            txtAgeRestrictedDetails.setVisibility(View.GONE);

                        txtProductMainTitle.setText(Utility.convertAmtToDecimalFormat(String.valueOf(itemSubTotal)) + "\n" + dataArrayList.size() + getString(R.string.key_items));
                        myCartListAdapter.notifyItemRemoved(position);
                        if (dataArrayList.size() > 0) {
                            txtClearCart.setVisibility(View.VISIBLE);
                        } else {
                            txtClearCart.setVisibility(View.GONE);
                        }
                        if (itemSubTotal >= actualCompareAmount) {
                            relCheckoutContainer.setVisibility(View.VISIBLE);
                        } else {
                            relCheckoutContainer.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Any other edit result reloads the whole cart from the server.
                        new GetMyCartListAsync().execute();
                    }
                }
            }
        }

    }

    /**
     * Removes one product from the server cart and, on success, drops the row at the captured
     * position from the local list without a full reload.
     */
    public class RemoveCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        Dialog progressbarfull;
        RequestAddToWishList requestProductsDetails;
        int position;

        /**
         * The request is built on the calling thread from the stored user, the client id resource
         * and the app version, before the task runs.
         */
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

        /**
         * Shows a full-screen, non-cancellable progress dialog that stays up until onSuccess or
         * onFailure dismisses it.
         */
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
            // The only step that runs off the main thread; the result goes through
            // BaseRestAsyncTask to onSuccess or onFailure.
            return PetesFreshApiService.getInstance().aogRemoveFromCart(requestProductsDetails);
        }

        @Override
        public void onFailure(RetrofitError error) {
            // Dismiss errors are caught, including Error, so a dismiss after the window is gone
            // does not stop the user from seeing the message.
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

            // An alert is shown only when Utility.showError returns a non-null message for this
            // error.
            String msg = Utility.showError(error, context);
            if (msg != null)
                AlertUtil.showInfoDialog(context, msg);
        }

        @Override
        public void onSuccess(final ResponseAddToWishList response) {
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
            // The status compare ignores case. On success the global cart count drops by one to
            // match the removed row.
            if (response.getStatus().equalsIgnoreCase("success")) {
                Utility.TOTAL_CART_ITEMS -= 1;
                dataArrayList.remove(position);
                itemSubTotal = 0;
                boolean isDisplay = false;
                // The subtotal and the age-restriction flag are rebuilt from the rows that remain,
                // in one pass.
                for (int i = 0; i < dataArrayList.size(); i++) {
                    itemSubTotal += Double.parseDouble(Utility.convertDecimalFormat(dataArrayList.get(i).getRow_total()));
                    if (dataArrayList.get(i).getMark_as_age_restricted_department().equals("1")) {
                        isDisplay = true;
                    }
                }
                if (isDisplay == true)
                    txtAgeRestrictedDetails.setVisibility(View.VISIBLE);
                else
                    txtAgeRestrictedDetails.setVisibility(View.GONE);

                txtProductMainTitle.setText(Utility.convertAmtToDecimalFormat(String.valueOf(itemSubTotal)) + "\n" + dataArrayList.size() + getString(R.string.key_items));
                // notifyItemRemoved animates just this row; the adapter is expected to share
                // dataArrayList, which was already shortened above.
                myCartListAdapter.notifyItemRemoved(position);
                if (dataArrayList.size() > 0) {
                    txtClearCart.setVisibility(View.VISIBLE);
                    if (itemSubTotal >= actualCompareAmount) {
                        relCheckoutContainer.setVisibility(View.VISIBLE);
                    } else {
                        relCheckoutContainer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    txtClearCart.setVisibility(View.GONE);
                    relCheckoutContainer.setVisibility(View.INVISIBLE);
                    txtNoData.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-success reply is shown only when it carries a message; otherwise the cart
                // stays as it was with no feedback.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }
    }


    /**
     * Empties the whole server cart identified by cartId and switches the screen to its empty
     * state on success.
     */
    public class ClearCartAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        Dialog progressbarfull;
        RequestGetClearList requestProductsDetails;

        public ClearCartAsync() {
            requestProductsDetails = new RequestGetClearList();
            requestProductsDetails.setCart_id(cartId);
            requestProductsDetails.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestProductsDetails.setRsa_client_id(getString(R.string.client_id));
            requestProductsDetails.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestProductsDetails.setDevice_type(Utility.device_type);
            requestProductsDetails.setVersion(Utility.getAppVersion());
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
            return PetesFreshApiService.getInstance().aogClearCart(requestProductsDetails);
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

            String msg = Utility.showError(error, context);
            if (msg != null)
                AlertUtil.showInfoDialog(context, msg);
        }

        @Override
        public void onSuccess(final ResponseAddToWishList response) {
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
            if (response.getStatus().equalsIgnoreCase("success")) {
                // On success the global item count is set to 0, every cart widget is hidden and an
                // empty cart id is stored in preferences.
                Utility.TOTAL_CART_ITEMS = 0;
                relTotalItemDetails.setVisibility(View.GONE);
                cartList.setVisibility(View.GONE);
                txtClearCart.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
                PrefUtils.setPrefUserCartId(context, "");
            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }
    }


    /**
     * Fetches page 1 of the cart and rebuilds the list, subtotal, item count, checkout visibility
     * and age notice from the response. The store details and add-to-cart success paths start this
     * task, and so do non-catering edit results.
     */
    public class GetMyCartListAsync extends BaseRestAsyncTask<Void, ResponseGetCart> {
        Dialog progressbarfull;
        RequestMyCart requestGetProductList;
        boolean isInBackgroundAPI;

        public GetMyCartListAsync() {
            requestGetProductList = new RequestMyCart();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            // Only page 1 is requested; no other page is fetched here.
            requestGetProductList.setPage_no(String.valueOf(1));
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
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
        protected Result<ResponseGetCart> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetCart(requestGetProductList);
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

                // This alert is reached only while the progress dialog reference is non-null; it
                // is set to null just above, so the dialog must exist when onFailure starts.
                String msg = Utility.showError(error, context);
                if (msg != null)
                    AlertUtil.showInfoDialog(context, msg);
            }
        }

        @Override
        public void onSuccess(final ResponseGetCart response) {
            // isInBackgroundAPI is not assigned in this class, so it stays false and the dialog is
            // dismissed on every success.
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
            // A new list replaces the old one on each load. The row callbacks read the field, so
            // after refreshData they index the new list.
            dataArrayList = new ArrayList<>();
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null) {
                    if (response.getData().getItems().size() > 0) {
                        dataArrayList.addAll(response.getData().getItems());
                    }
                }
                if (dataArrayList.size() > 0) {
                    // Every row is assumed to belong to the same cart, so the first row's cart id
                    // stands for the cart.
                    cartId = dataArrayList.get(0).getCart_id();
                    cartList.setVisibility(View.VISIBLE);
                    txtNoData.setVisibility(View.GONE);
                    relTotalItemDetails.setVisibility(View.VISIBLE);
                    txtClearCart.setVisibility(View.VISIBLE);
                    // The adapter is created once with the callback field and reused afterwards
                    // through refreshData.
                    if (myCartListAdapter != null) {
                        myCartListAdapter.refreshData(dataArrayList);
                    } else {
                        myCartListAdapter = new MyCartListAdapter(context, dataArrayList, onItemClickListener);
                        cartList.setAdapter(myCartListAdapter);
                    }
                    itemSubTotal = 0;
                    // Rows whose totals parse to 3.5 and 2.0 give a subtotal of 5.5, and the title
                    // then reads that amount formatted, a line break, and 2 items.
                    for (int i = 0; i < response.getData().getItems().size(); i++) {
                        itemSubTotal += Double.parseDouble(Utility.convertDecimalFormat(response.getData().getItems().get(i).getRow_total()));
                    }
                    txtProductMainTitle.setText(Utility.convertAmtToDecimalFormat(String.valueOf(itemSubTotal)) + "\n" + response.getData().getItems().size() + getString(R.string.key_items));
                    if (itemSubTotal >= actualCompareAmount) {
                        relCheckoutContainer.setVisibility(View.VISIBLE);
                    } else {
                        relCheckoutContainer.setVisibility(View.INVISIBLE);
                    }
                    // The age notice is set only when the response carries a message; an empty
                    // message leaves the view in its current state.
                    if (!TextUtils.isEmpty(response.getData().getMark_as_age_restricted_department_message())) {
                        txtAgeRestrictedDetails.setVisibility(View.VISIBLE);
                        txtAgeRestrictedDetails.setText(response.getData().getMark_as_age_restricted_department_message());
                    }
                } else {
                    cartList.setVisibility(View.GONE);
                    relTotalItemDetails.setVisibility(View.GONE);
                    txtNoData.setVisibility(View.VISIBLE);
                }

            } else {
                // A non-success reply still updates the global count from the response, and shows
                // its message unless it is the specific no-new-orders text.
                Utility.TOTAL_CART_ITEMS = response.getCartItemsCount();
                txtNoData.setVisibility(View.VISIBLE);
                try {
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Sends one product's quantity, note and selected options to the server cart, then reloads the
     * cart on success. The options come from requestMealKitAddToCartArrayList as it is when the
     * constructor runs, so callers must set that field first.
     */
    public class AddToCartAsync extends BaseRestAsyncTask<Void, ResponseAddToProductInCart> {
        Dialog progressbarfull;
        RequestAddToCart requestAddToCart;
        int position, currentQty;
        String substituteValue, substituteID;

        public AddToCartAsync(int position, String productID, int currentQty, String productNote, String substituteValue, String substituteID) {
            this.position = position;
            this.substituteValue = substituteValue;
            this.substituteID = substituteID;
            this.currentQty = currentQty;
            requestAddToCart = new RequestAddToCart();
            requestAddToCart.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestAddToCart.setRsa_client_id(getString(R.string.client_id));
            requestAddToCart.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestAddToCart.setProduct_id(productID);
            requestAddToCart.setQty(String.valueOf(currentQty));
            requestAddToCart.setProduct_note(productNote);
            // The option list is turned into request objects through a JSON round trip, so fields
            // carry over only where the two classes share JSON names.
            if (requestMealKitAddToCartArrayList != null) {
                if (requestMealKitAddToCartArrayList.size() > 0) {
                    Type type = new TypeToken<ArrayList<RequestMealKitAddToCart>>() {
                    }.getType();
                    Gson gson = new Gson();
                    String json = gson.toJson(requestMealKitAddToCartArrayList);
                    double optionPrice = 0.0;
                    for (int i = 0; i < requestMealKitAddToCartArrayList.size(); i++) {
                        // Only options flagged "1" add their price. For example, entries priced
                        // 1.00 with flag 1 and 0.50 with flag 0 give an option price of 1.0.
                        if (requestMealKitAddToCartArrayList.get(i).getIs_add_option_price().equalsIgnoreCase("1")) {
                            optionPrice += Double.parseDouble(Utility.convertDecimalFormat(requestMealKitAddToCartArrayList.get(i).getPrice()));
                        }
                    }
                    ArrayList<RequestMealKitAddToCart> cartSelectedPopUpValue = gson.fromJson(json, type);
                    requestAddToCart.setCustom_options_arr(cartSelectedPopUpValue);
                    // The total option price goes through convertDecimalFormat as a string before
                    // it is sent.
                    requestAddToCart.setOption_price(Utility.convertDecimalFormat(String.valueOf(optionPrice)));
                }
            }
            requestAddToCart.setDevice_type(Utility.device_type);
            requestAddToCart.setVersion(Utility.getAppVersion());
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

            String msg = Utility.showError(error, context);
            if (msg != null)
                AlertUtil.showInfoDialog(context, msg);
        }

        @Override
        public void onSuccess(final ResponseAddToProductInCart response) {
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
            // On success the cart is reloaded from the server instead of patched locally, so the
            // adapter shows server-calculated totals. The cart id from the response is saved to
            // preferences.
            if (response.getStatus().equalsIgnoreCase("success")) {
                new GetMyCartListAsync().execute();
                PrefUtils.setPrefUserCartId(context, response.getCart_id());
            } else {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    AlertUtil.showInfoDialog(context, response.getMessage());
                }
            }
        }


    }

    /**
     * Loads the current store's pickup and delivery settings and minimum order amounts. It sets
     * the checkout threshold and the minimum label, saves the details to preferences, and then
     * starts the cart load.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetAOGStoreDetails> {
        Dialog progressbarfull;
        RequestGetStoreDetails requestGetStoreList;

        public GetClientStoreAsync() {
            requestGetStoreList = new RequestGetStoreDetails();
            requestGetStoreList.setRsa_client_id(getString(R.string.client_id));
            requestGetStoreList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetStoreList.setDevice_type(Utility.device_type);
            requestGetStoreList.setVersion(Utility.getAppVersion());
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
        protected Result<ResponseGetAOGStoreDetails> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetStoreDetail(requestGetStoreList);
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

            String msg = Utility.showError(error, context);
            if (msg != null)
                AlertUtil.showInfoDialog(context, msg);
        }

        @Override
        public void onSuccess(final ResponseGetAOGStoreDetails response) {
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
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null) {
                    allowPickup = response.getData().getAllow_pickup();
                    allowDelivery = response.getData().getAllow_delivery();
                    storePhoneNo = response.getData().getStorePhoneNumber();
                    // Minimums stored through convertDecimalFormat are passed on to the time slot
                    // screen. These parses sit outside the try below, so a non-numeric amount
                    // throws here.
                    minPickupAmount = Double.parseDouble(Utility.convertDecimalFormat(response.getData().getMinimumPickupOrderAmount()));
                    minDeliveryAmount = Double.parseDouble(Utility.convertDecimalFormat(response.getData().getMinimumDeliveryOrderAmount()));
                    txtStoreName.setText(response.getData().getClientStoreName());
                    // The raw strings are parsed again for the threshold choice and for the Min
                    // label, which shows the unformatted text.
                    double minimumPickupOrderAmount = Double.parseDouble(response.getData().getMinimumPickupOrderAmount());
                    double minimumDeliveryOrderAmount = Double.parseDouble(response.getData().getMinimumDeliveryOrderAmount());
                    try {
                        // Both minimums positive means the smaller one wins; for example pickup 25
                        // and delivery 35 give a threshold of 25, since either option meets the
                        // lower one.
                        if (minimumPickupOrderAmount > 0 && minimumDeliveryOrderAmount > 0) {
                            txtPickupDetails.setText( "Min: $" + response.getData().getMinimumPickupOrderAmount() + " (pickup) $" + response.getData().getMinimumDeliveryOrderAmount() + " (delivery)");
                            txtPickupDetails.setVisibility(View.VISIBLE);
                            if (minimumDeliveryOrderAmount < minimumPickupOrderAmount) {
                                actualCompareAmount =   minimumDeliveryOrderAmount;
                            }else{
                                actualCompareAmount =   minimumPickupOrderAmount;
                            }
                        } else if (minimumPickupOrderAmount > 0) {
                            txtPickupDetails.setText( "Min: $" + response.getData().getMinimumPickupOrderAmount() + " (pickup)");
                            txtPickupDetails.setVisibility(View.VISIBLE);
                            actualCompareAmount =  minimumPickupOrderAmount;
                        } else if (minimumDeliveryOrderAmount > 0) {
                            txtPickupDetails.setText( "Min: $" + response.getData().getMinimumDeliveryOrderAmount() + " (delivery)");
                            txtPickupDetails.setVisibility(View.VISIBLE);
                            actualCompareAmount =  minimumDeliveryOrderAmount;
                        }else{
                            txtPickupDetails.setVisibility(View.GONE);
                        }
                        PrefUtils.setStoreDetails(context, response.getData());
                        // The cart has not loaded yet at this point, so itemSubTotal is still 0 on
                        // first entry and checkout shows only when the threshold is 0; the cart
                        // load repeats this test with the real subtotal.
                        if (itemSubTotal >= actualCompareAmount) {
                            relCheckoutContainer.setVisibility(View.VISIBLE);
                        } else {
                            relCheckoutContainer.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs for any success status, even with no data; in that case the threshold stays
                // unchanged before the cart is compared against it.
                new GetMyCartListAsync().execute();
            } else {
                try {
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Wraps the base context with LocaleHelper so resources and strings on this screen use the
     * language chosen in the app.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
