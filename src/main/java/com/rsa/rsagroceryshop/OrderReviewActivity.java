/*
 * Shows the order review screen that sits between choosing a delivery or pickup slot and choosing
 * payment. The checkout details arrive as intent extras, and three background API tasks load the
 * cart, the available coupons and the customer's address list. A successful cart load resets the
 * amount fields and chains a cart amount calculation, whose key/amount entries fill those fields.
 * Continue first checks the contact number, then opens either the coupon list screen or a
 * confirmation dialog. YES in that dialog packs the totals, the user's choices and the intent data
 * into a RequestAOGPlaceOrder and opens ChoosePaymentActivity. onActivityResult reruns the
 * calculation when the coupon screen returns, and reloads the address list when the payment screen
 * returns.
 */
package com.rsa.rsagroceryshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rsa.rsagroceryshop.adapter.AogGetCartAmountCalculationAdapter;
import com.rsa.rsagroceryshop.adapter.OrderSummaryListAdapter;
import com.rsa.rsagroceryshop.adapter.StateNameListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.AOGGetCoupon;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationRequest;
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationResponse;
import com.rsa.rsagroceryshop.models.RequestAOGPlaceOrder;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.WrapContentLinearLayoutManager;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit.RetrofitError;

public class OrderReviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set through setOnKeyboardVisibilityListener and then handed to setKeyboardListener, so it
     * must be assigned before that call; if it were null, the first keyboard state change would
     * throw inside the layout callback.
     */
    OnKeyboardVisibilityListener onKeyboardVisibilityListener;
    /**
     * Serves as both the request code for ChoosePaymentActivity and the result code
     * onActivityResult expects back; the address list is reloaded only when both equal 210. The
     * field is not final, so changing it changes that matching.
     */
    public static int REQUEST_ADDRESS = 210;
    /**
     * Request code for PlaceOrderCouponListActivity. The calculation reruns only when the returned
     * result code is also 100, so a plain back press, which typically gives RESULT_CANCELED,
     * leaves the totals as they are.
     */
    public static int REQUEST_CODE_COUPON_APPLIED = 100;
    TextView txtAction;
    /**
     * Rebuilt with two entries each time the contact-method row is tapped; DisplayActionList shows
     * it, and the tapped position is copied into txtAction.
     */
    ArrayList<String> actionTypeList;
    String shipping_method_data, cartId;
    String billingAddress, billingCity, billingState, billingZip, billingCountry;
    Context context;
    ArrayList<ResponseAOGGetCoupons.Coupons> couponsArrayList;
    /**
     * totalCouponsAmt is the discount_total from the last calculation, and serverCouponsAmt is the
     * sum of every returned coupon's discount amount. Continue compares the two. For example,
     * coupons of 2.00 and 3.50 give 5.50; with discount_total 2.00, 2.00 < 5.50, so Continue opens
     * the coupon screen instead of the confirmation dialog.
     */
    double totalCouponsAmt, serverCouponsAmt;
    ArrayList<String> appliedCouponList;
    ResponseGetAOGStoreDetails.Data storeData;
    ImageView imgBack;
    RelativeLayout relContinueContainer, relContinue, relBackContainer, relActionContainer, relApplyCoupon,
            relCurbSideOption;
    EditText edtNotes, edtContactNo;
    TextView txtStoreName, lblAuthorizedNotes, txtAgeRestrictedDetails;
    LinearLayout linAuthorizedNotes, linCurbSidePickup;
    ImageView radioCurbSidePickup;
    TextView lblCurbsidePickup;
    /**
     * Holds "0" or "1". It is toggled by relCurbSideOption and sent unchanged as
     * is_curbside_pickup.
     */
    String curbSidePickup = "0";
    /**
     * Stays true until an address list response arrives, then reflects whether a billing address
     * exists; it is forwarded to ChoosePaymentActivity.
     */
    boolean isAddressAvailable = true;
    ArrayList<ResponseGetCart.Items> dataArrayList;

    RecyclerView orderSummaryList, orderCalculationList;
    ArrayList<AogGetCartAmountCalculationResponse.Data> calculationsList;
    /**
     * Filled from the calculation response entries by key name. All except authorizedAmount are
     * zeroed after each successful cart load, so a key missing from the next response leaves 0
     * rather than a stale figure. They are sent in the order request as formatted strings.
     */
    double totalItems, costPlusFees, subTotal, tipAmount, orderTotal, orderFeeAmount = 0, finalTotal, authorizedAmount;
    String shipping_method, shipping_day, shipping_date, shipping_time,
            shipping_address_id, billing_address_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);
        initilaizeUI();
    }

    /**
     * context is assigned first because the task constructors run at the end of this method and
     * read PrefUtils.getUser(context) and getString. Those tasks must not be created before this
     * assignment.
     */
    private void initilaizeUI(){
        context = this;
        shipping_method_data = getIntent().getStringExtra("shipping_method_data");
        cartId = getIntent().getStringExtra("cartId");
        billingAddress = getIntent().getStringExtra("billingAddress");
        billingCity = getIntent().getStringExtra("billingCity");
        billingState = getIntent().getStringExtra("billingState");
        billingZip = getIntent().getStringExtra("billingZip");
        billingCountry = getIntent().getStringExtra("billingCountry");
        shipping_method = getIntent().getStringExtra("shipping_method");
        shipping_day = getIntent().getStringExtra("shipping_day");
        shipping_date = getIntent().getStringExtra("shipping_date");
        shipping_time = getIntent().getStringExtra("shipping_time");
        billing_address_id = getIntent().getStringExtra("billing_address_id");
        shipping_address_id = getIntent().getStringExtra("shipping_address_id");
        // storeData is dereferenced right away for the address, the curbside flag and the phone
        // number with no null check, so stored store details are a precondition for opening this
        // screen.
        storeData = PrefUtils.getStoreDetails(context);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);
        relContinueContainer = findViewById(R.id.relContinueContainer);
        relContinue = findViewById(R.id.relContinue);
        relContinue.setOnClickListener(this);
        relBackContainer = findViewById(R.id.relBackContainer);
        relBackContainer.setOnClickListener(this);
        txtAction = findViewById(R.id.txtAction);
        relApplyCoupon = findViewById(R.id.relApplyCoupon);
        relApplyCoupon.setOnClickListener(this);
        txtStoreName = findViewById(R.id.txtStoreName);
        String myStoreAddress = storeData.getAddressLine1() + "\n" + storeData.getCity();
        txtStoreName.setText(myStoreAddress);
        edtNotes = findViewById(R.id.edtNotes);
        lblAuthorizedNotes = findViewById(R.id.lblAuthorizedNotes);
        txtAgeRestrictedDetails = findViewById(R.id.txtAgeRestrictedDetails);
        txtAgeRestrictedDetails.setVisibility(View.GONE);
        linAuthorizedNotes = findViewById(R.id.linAuthorizedNotes);
        linCurbSidePickup = findViewById(R.id.linCurbSidePickup);
        // Only the exact string "1" shows the curbside section; any other value hides it.
        if (storeData.getIs_curbside_pickup().equals("1")) {
            linCurbSidePickup.setVisibility(View.VISIBLE);
        } else {
            linCurbSidePickup.setVisibility(View.GONE);
        }
        radioCurbSidePickup = findViewById(R.id.radioCurbSidePickup);
        relCurbSideOption = findViewById(R.id.relCurbSideOption);
        relCurbSideOption.setOnClickListener(this);
        lblCurbsidePickup = findViewById(R.id.lblCurbsidePickup);
        // The instruction text is built once from the formatted store phone number and stays
        // hidden until the user turns curbside pickup on.
        lblCurbsidePickup.setText("To pick up your order, call " + Utility.PhoneNoFormat
                (storeData.getStorePhoneNumber()) + " when you are outside the pickup location.");
        lblCurbsidePickup.setVisibility(View.GONE);

        edtContactNo = findViewById(R.id.edtContactNo);
        relActionContainer = findViewById(R.id.relActionContainer);
        relActionContainer.setOnClickListener(this);

        orderSummaryList = findViewById(R.id.orderSummaryList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // The layout managers are attached here, but the adapters are set only when the cart and
        // calculation responses arrive, so both lists start empty.
        orderSummaryList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        orderCalculationList = findViewById(R.id.orderCalculationList);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        orderCalculationList.setLayoutManager(new WrapContentLinearLayoutManager(context));

        // The cart and coupon requests start together and may finish in either order. Only the
        // cart task chains the calculation, so the totals and the price list exist only after the
        // cart has loaded successfully.
        new GetMyCartListAsync().execute();
        new GetPlaceOrderCouponListAsync().execute();
        // Hides the Continue bar while the soft keyboard is judged open, so the bar does not sit
        // over the notes and contact fields.
        setOnKeyboardVisibilityListener(new OrderReviewActivity.OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    relContinueContainer.setVisibility(View.GONE);
                } else {
                    relContinueContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        setKeyboardListener(onKeyboardVisibilityListener);

        // An empty status string is sent as the list filter. onSuccess then scans every returned
        // address for the status "billing".
        new GetAddressListAsync("").execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relBackContainer:
                onBackPressed();
                break;
            case R.id.relCurbSideOption:
                // Flips between "0" and "1". The label and the radio icon change in the same
                // branch, so the visible state always matches the value sent.
                if (curbSidePickup.equals("0")) {
                    lblCurbsidePickup.setVisibility(View.VISIBLE);
                    radioCurbSidePickup.setImageResource(R.mipmap.ic_address_checked);
                    curbSidePickup = "1";
                } else {
                    curbSidePickup = "0";
                    lblCurbsidePickup.setVisibility(View.GONE);
                    radioCurbSidePickup.setImageResource(R.mipmap.ic_address_unchecked);
                }
                break;
            case R.id.relActionContainer:
                // Call is added first and text second, so positions 0 and 1 in the dialog map to
                // these strings. The "call_me" check at order time compares against the same
                // key_call_me resource.
                actionTypeList = new ArrayList<>();
                actionTypeList.add(getString(R.string.key_call_me));
                actionTypeList.add(getString(R.string.key_text_me));
                DisplayActionList();
                break;
            case R.id.relContinue:
                // Empty text fails first. Otherwise EditText.length() counts characters, so
                // "5551234567" (10) passes and "555-123-4567" (12) fails with the ten-digit error.
                if (TextUtils.isEmpty(edtContactNo.getText().toString())) {
                    edtContactNo.setError(getString(R.string.key_please_enter_contact_number));
                    edtContactNo.requestFocus();
                } else if (edtContactNo.length() != 10) {
                    edtContactNo.setError(getString(R.string.key_enter_10_digit_contact_no));
                    edtContactNo.requestFocus();
                } else {
                    // Runs only after the number is valid. If coupons exist and less discount is
                    // applied than the coupons offer in total, the user is sent to the coupon
                    // screen; otherwise the confirmation dialog opens.
                    if (couponsArrayList != null && couponsArrayList.size() > 0 && totalCouponsAmt <
                            serverCouponsAmt) {
                        Intent placeOrder = new Intent(context, PlaceOrderCouponListActivity.class);
                        placeOrder.putExtra("couponTotal", totalCouponsAmt);
                        placeOrder.putExtra("serverCouponsAmt", serverCouponsAmt);
                        startActivityForResult(placeOrder, REQUEST_CODE_COUPON_APPLIED);
                    } else {
                        String myStoreAddress = storeData.getAddressLine1() + "\n" + storeData.getCity();
                        String date = Utility.DateFormatUSA(shipping_date);
                        // The comparison ignores case, and any method other than "delivery" gets
                        // the pickup wording. shipping_method comes from the intent and must be
                        // non-null here.
                        if (shipping_method.equalsIgnoreCase("delivery")) {
                            showConfirmDialogForOrderConfirmation(context, getString(R.string.key_please_confirm_delivery_store) +
                                    "\n" + myStoreAddress + getString(R.string.key_delivery_time) + date + "\n" + shipping_time + "\n");
                        } else {
                            showConfirmDialogForOrderConfirmation(context, getString(R.string.key_please_confirm_pickup_store) +
                                    "\n" + myStoreAddress + getString(R.string.key_pickup_time) + date + "\n" + shipping_time + "\n");
                        }
                    }
                }
                break;
            case R.id.relApplyCoupon:
                // With no coupons loaded (list null or empty), only an info dialog is shown.
                if (couponsArrayList != null && couponsArrayList.size() > 0) {
                    Intent placeOrderCouponIntent = new Intent(context, PlaceOrderCouponListActivity.class);
                    // Unlike the Continue path, the applied total here is first formatted and
                    // parsed back to a double before it is passed.
                    placeOrderCouponIntent.putExtra("couponTotal", Double.parseDouble(Utility.convertDecimalFormat(String.valueOf(totalCouponsAmt))));
                    placeOrderCouponIntent.putExtra("serverCouponsAmt", serverCouponsAmt);
                    startActivityForResult(placeOrderCouponIntent, REQUEST_CODE_COUPON_APPLIED);
                } else {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_coupons_not_available));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coupon changes alter discount_total, so a successful coupon result reruns the
        // calculation to refresh the totals and the list. A REQUEST_ADDRESS result reloads the
        // address list, so isAddressAvailable reflects addresses added on the payment screen.
        if (requestCode == REQUEST_CODE_COUPON_APPLIED && resultCode == REQUEST_CODE_COUPON_APPLIED) {
            new AogGetCartAmountCalculationAsync().execute();
        } else if (requestCode == REQUEST_ADDRESS && resultCode == REQUEST_ADDRESS) {
            new GetAddressListAsync("").execute();
        }
    }

    /**
     * Builds a non-cancelable dialog, so only YES or NO closes it. The view with id btnCancel
     * becomes YES (green) and btnSave becomes NO (red); NO only dismisses.
     */
    public void showConfirmDialogForOrderConfirmation(final Context context, final String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations
                = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView textCancel = dialog.findViewById(R.id.btnSave);
        TextView textOK = dialog.findViewById(R.id.btnCancel);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);

        // The YES/NO labels are read through a context set to the stored preferred locale, so they
        // follow the app's language setting.
        Context localeContext = LocaleHelper.setLocale(context, PrefUtils.getPrefLocale(context));
        Resources resources = localeContext.getResources();
        textOK.setText(resources.getString(R.string.key_YES));
        textCancel.setText(resources.getString(R.string.key_NO));

        textOK.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
        textCancel.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The user token, store id and member number are read from the stored user at tap
                // time. The amounts are whatever the last calculation left, or 0 if no calculation
                // has succeeded yet.
                RequestAOGPlaceOrder placeOrder = new RequestAOGPlaceOrder();
                placeOrder.setUser_token(PrefUtils.getUser(context).getUserToken());
                placeOrder.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
                placeOrder.setMember_number(PrefUtils.getUser(context).getMemberNumber());
                placeOrder.setRsa_client_id(getString(R.string.client_id));
                placeOrder.setCart_id(cartId);
                placeOrder.setBilling_address_id(billing_address_id);
                // TextUtils.isEmpty treats null as empty, so a missing shipping address id is sent
                // as "" instead of null.
                if (TextUtils.isEmpty(shipping_address_id)) {
                    placeOrder.setShipping_address_id("");
                } else {
                    placeOrder.setShipping_address_id(shipping_address_id);
                }
                placeOrder.setShipping_method(shipping_method);
                placeOrder.setShipping_method_data(shipping_method_data);
                placeOrder.setShipping_day(shipping_day);
                placeOrder.setShipping_date(shipping_date);
                placeOrder.setShipping_time(shipping_time);
                // Each amount goes through String.valueOf and then convertDecimalFormat, so the
                // request carries strings, not doubles.
                placeOrder.setItem_total(Utility.convertDecimalFormat(String.valueOf(totalItems)));
                placeOrder.setCost_plus_fees_amount(Utility.convertDecimalFormat(String.valueOf(costPlusFees)));
                placeOrder.setSub_total(Utility.convertDecimalFormat(String.valueOf(subTotal)));
                placeOrder.setDiscount_total(Utility.convertDecimalFormat(String.valueOf(totalCouponsAmt)));
                placeOrder.setOrder_total(Utility.convertDecimalFormat(String.valueOf(orderTotal)));
                placeOrder.setOrder_fee_amount(Utility.convertDecimalFormat(String.valueOf(orderFeeAmount)));
                placeOrder.setTip_amount(Utility.convertDecimalFormat(String.valueOf(tipAmount)));
                placeOrder.setTotal_amount(Utility.convertDecimalFormat(String.valueOf(finalTotal)));
                placeOrder.setIs_curbside_pickup(curbSidePickup);
                // Blank notes are sent as "" so the field is never null.
                if (TextUtils.isEmpty(edtNotes.getText().toString())) {
                    placeOrder.setOrder_note("");
                } else {
                    placeOrder.setOrder_note(edtNotes.getText().toString());
                }
                placeOrder.setOrder_perferred_mobile_number(edtContactNo.getText().toString());
                // The label is compared with the string it was set from, key_call_me. Any other
                // text, including whatever txtAction shows before a choice is made, is sent as
                // "text_me".
                if (txtAction.getText().toString().equals(getString(R.string.key_call_me))) {
                    placeOrder.setQuestion_reply_contact_method("call_me");
                } else {
                    placeOrder.setQuestion_reply_contact_method("text_me");
                }

                // The calculation entries are sent in their sorted order as JSON. If no
                // calculation succeeded, calculationsList is null and Gson writes the text "null".
                placeOrder.setPrice_list(new Gson().toJson(calculationsList));
                Intent placeOrderIntent = new Intent(context, ChoosePaymentActivity.class);
                // The whole request object travels as an intent extra, so RequestAOGPlaceOrder
                // must be Serializable or Parcelable for putExtra to accept it.
                placeOrderIntent.putExtra("requestAOGPlaceOrder", placeOrder);
                placeOrderIntent.putExtra("billingAddress", billingAddress);
                placeOrderIntent.putExtra("billingCity", billingCity);
                placeOrderIntent.putExtra("billingState", billingState);
                placeOrderIntent.putExtra("billingZip", billingZip);
                placeOrderIntent.putExtra("billingCountry", billingCountry);
                placeOrderIntent.putExtra("cartId", cartId);
                placeOrderIntent.putExtra("shipping_method", shipping_method);
                placeOrderIntent.putExtra("shipping_day", shipping_day);
                placeOrderIntent.putExtra("shipping_date", shipping_date);
                placeOrderIntent.putExtra("shipping_time", shipping_time);
                placeOrderIntent.putExtra("billing_address_id", billing_address_id);
                placeOrderIntent.putExtra("shipping_address_id", shipping_address_id);
                placeOrderIntent.putExtra("shipping_method_data", shipping_method_data);
                placeOrderIntent.putExtra("from", "");
                placeOrderIntent.putExtra("isAddressAvailable", isAddressAvailable);
                // Sent as plain String.valueOf, not through convertDecimalFormat, so 12.5 arrives
                // as "12.5".
                placeOrderIntent.putExtra("authorizedAmount", String.valueOf(authorizedAmount));
                // Started with REQUEST_ADDRESS, so returning with the same result code triggers
                // the address reload in onActivityResult.
                startActivityForResult(placeOrderIntent, REQUEST_ADDRESS);
            }
        });
        // Showing a dialog for an activity that is finishing would fail, so the dialog opens only
        // when the activity is still alive.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }

    }

    /**
     * Lists actionTypeList in a dim, translucent dialog. A tap dismisses it and writes the chosen
     * label into txtAction; Cancel leaves txtAction unchanged. actionTypeList must be filled
     * before this is called, as the click handler does.
     */
    public void DisplayActionList() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(context.getResources().getString(R.string.key_select_contact_method));
        TextView txtDialogCancel = dialog.findViewById(R.id.txtDialogCancel);
        ListView listView = dialog.findViewById(R.id.listView);

        txtDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        StateNameListAdapter adapter = new StateNameListAdapter(context, null,
                actionTypeList, 2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The exact resource string is stored so the later equals check against
                // key_call_me can match it.
                txtAction.setText(actionTypeList.get(position));
            }
        });
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows a non-cancelable message whose only button finishes this activity. The button opens
     * LoginActivity when the message equals the session-expired text, ignoring case, and
     * MainActivity for any other message.
     */
    public void showInfoDialogWithFinishActivity(final Context context, final String message) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations
                = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        wlmp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlmp);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_errore);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        dialog.setCancelable(false);
        TextView textView = dialog.findViewById(R.id.btnOk);
        TextView txtDialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (message.equalsIgnoreCase("Your session has expired. Please login again.")) {
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK starts the target as the root of a fresh
                    // task, so back cannot return to checkout screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } else {
                    ((Activity) context).finish();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                }
            }
        });
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Callback that receives only changes between keyboard open and closed, as decided by
     * setKeyboardListener.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public void setOnKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        onKeyboardVisibilityListener = listener;
    }

    /**
     * Watches every global layout of the content root and decides whether the keyboard is open
     * from how much of the root view lies outside the visible window frame. For example, the
     * threshold on API 21+ is 148dp; at density 3 that is 444px. With a 2400px root and a 1500px
     * visible frame, the difference is 900 ≥ 444, so the keyboard counts as open.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int DefaultKeyboardDP = 100;
            // 48dp is added only on Lollipop and later, making the open threshold 148dp there and
            // 100dp below it.
            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);
            private final Rect r = new Rect();
            // Starts false, so the first layout with the keyboard closed is ignored and the
            // listener first fires when the keyboard opens.
            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {
                // The dp threshold is converted to pixels with the device's display metrics on
                // every layout, so density changes are picked up.
                int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, activityRootView.getResources().getDisplayMetrics());
                activityRootView.getWindowVisibleDisplayFrame(r);
                // The visible frame excludes system bars too, so the difference is never zero even
                // with no keyboard; the threshold has to stay above that baseline.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isOpen = (heightDiff >= estimatedKeyboardHeight);

                // Layout passes that do not change the open state are dropped, so the listener
                // sees only transitions.
                if (isOpen == wasOpened) {
                    Log.d("Keyboard state", "Ignoring global layout change...");
                    return;
                }

                wasOpened = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper before the activity uses any resources, so
        // getString in this screen returns text in the selected locale.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * The request is built in the constructor on the calling thread, using the activity context.
     * doInBackground only performs the call, and onSuccess updates isAddressAvailable.
     */
    public class GetAddressListAsync
            extends BaseRestAsyncTask<Void, ResponseGetAddressList> {

        RequestGetAddressList requestGetProductList;
        Dialog progressbarfull;
        String status;
        boolean isInBackgroundAPI;

        public GetAddressListAsync(String status) {
            this.status = status;
            requestGetProductList = new RequestGetAddressList();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setStatus(status);
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);//full screen Dialog
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // dismiss can throw when the activity window is already gone. Each throwable is
            // logged, so the callback goes on and the reference is cleared only when dismiss
            // succeeds.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                Utility.showError(error, context);
            }

        }

        @Override
        public void onSuccess(ResponseGetAddressList response) {
            // isInBackgroundAPI is part of the dismissal condition, and the dialog is closed only
            // when it is false.
            if (progressbarfull != null && !isInBackgroundAPI) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // A successful response sets the flag to whether an address has the status "billing".
            // The flag is also false when the status is not success.
            if (response.getStatus().equalsIgnoreCase("success")) {
                isAddressAvailable = false;
                // Each address is scanned. For example, statuses ["shipping", "Billing"] set the
                // flag true because the match ignores case, and an empty data list leaves it
                // false.
                for (int i = 0; i < response.getData().size(); i++) {
                    if (response.getData().get(i).getStatus().equalsIgnoreCase("billing")) {
                        isAddressAvailable = true;
                    }
                }
            } else {
                isAddressAvailable = false;
            }
        }

        @Override
        protected Result<ResponseGetAddressList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogCustomerAddressList(requestGetProductList);
        }
    }

    /**
     * Asks the server to price the cart. The request captures cartId and shipping_method when the
     * task is constructed, so a task must be created after those fields are set.
     */
    public class AogGetCartAmountCalculationAsync
            extends BaseRestAsyncTask<Void, AogGetCartAmountCalculationResponse> {

        AogGetCartAmountCalculationRequest requestGetProductList;
        Dialog progressbarfull;

        public AogGetCartAmountCalculationAsync() {

            requestGetProductList = new AogGetCartAmountCalculationRequest();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());

            requestGetProductList.setCart_id(cartId);
            requestGetProductList.setShipping_method(shipping_method);
            // The payment method is fixed to "cc" for this pricing request.
            requestGetProductList.setPayment_method("cc");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);//full screen Dialog
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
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
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                // Utility.showError returns the text to display; only a non-null result is shown
                // to the user.
                String errorMessage = Utility.showError(error, context);
                if (errorMessage != null) {
                    AlertUtil.showInfoDialog(context, errorMessage);
                }
            }

        }

        @Override
        public void onSuccess(AogGetCartAmountCalculationResponse response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                // Only a non-empty data list replaces calculationsList and the totals. A success
                // with no data keeps the previous values and adapter.
                if (response.getData() != null && response.getData().size() > 0) {
                    calculationsList = response.getData();
                    // Sorts ascending by sort_order parsed as integers, so "10" comes after "2". A
                    // non-numeric sort_order would make Integer.valueOf throw.
                    Collections.sort(calculationsList, new Comparator<AogGetCartAmountCalculationResponse.Data>
                            () {

                        @Override
                        public int compare(AogGetCartAmountCalculationResponse.Data lhs,
                                           AogGetCartAmountCalculationResponse.Data rhs) {
                            Integer x = Integer.valueOf(lhs.getSort_order());
                            Integer y = Integer.valueOf(rhs.getSort_order());
                            return x.compareTo(y);
                        }
                    });

                    // The authorized notes row appears only when the response carries non-empty
                    // text, and it is hidden again otherwise.
                    if (!TextUtils.isEmpty(response.getAuthorized_notes())) {
                        lblAuthorizedNotes.setText(response.getAuthorized_notes());
                        linAuthorizedNotes.setVisibility(View.VISIBLE);
                    } else {
                        linAuthorizedNotes.setVisibility(View.GONE);
                    }

                    // One probe entry is reused for each lookup with only its key name set.
                    // indexOf finds the entry that equals the probe, so this depends on
                    // Data.equals matching on key_name. A key missing from the response leaves its
                    // field at its previous value.
                    AogGetCartAmountCalculationResponse calculationResponse = new AogGetCartAmountCalculationResponse();
                    // Data is an inner class, so the probe needs an outer response instance to be
                    // created.
                    AogGetCartAmountCalculationResponse.Data data = calculationResponse.new Data();
                    data.setKey_name("item_total");
                    int index = calculationsList.indexOf(data);
                    if (index != -1) {
                        // Amounts arrive as strings; each is passed through convertDecimalFormat
                        // before parseDouble, and a string that does not parse would throw here.
                        totalItems = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    data.setKey_name("cost_plus_fees_amount");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        costPlusFees = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    data.setKey_name("sub_total");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        subTotal = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    data.setKey_name("discount_total");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        // This value replaces any earlier discount and is what Continue compares
                        // against serverCouponsAmt.
                        totalCouponsAmt = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));

                    }

                    data.setKey_name("order_total");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        orderTotal = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    data.setKey_name("order_fee_amount");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        orderFeeAmount = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    data.setKey_name("tip_amount");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        tipAmount = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    data.setKey_name("total_amount");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        finalTotal = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    data.setKey_name("authorized_amount");
                    index = calculationsList.indexOf(data);
                    if (index != -1) {
                        // authorizedAmount is only updated here and is not cleared by the cart
                        // reset, so without this key it keeps its earlier value.
                        authorizedAmount = Double.parseDouble(Utility.convertDecimalFormat(calculationsList.get(index).getAmount()));
                    }

                    // A new adapter is built on each successful calculation, so the list shows the
                    // freshly sorted entries.
                    AogGetCartAmountCalculationAdapter calculationAdapter = new AogGetCartAmountCalculationAdapter(context, calculationsList);
                    orderCalculationList.setAdapter(calculationAdapter);
                }
            } else {
                try {
                    // Any failure message except "No new orders available." is shown. A null
                    // message is skipped, and exceptions while showing are logged.
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<AogGetCartAmountCalculationResponse> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().AogGetCartAmountCalculation(requestGetProductList);
        }
    }

    /**
     * Loads the coupons on offer and the ids already applied, marks the applied ones as selected,
     * sums all their discounts into serverCouponsAmt and saves both lists to preferences.
     */
    public class GetPlaceOrderCouponListAsync
            extends BaseRestAsyncTask<Void, ResponseAOGGetCoupons> {

        AOGGetCoupon requestGetProductList;
        Dialog progressbarfull;

        public GetPlaceOrderCouponListAsync() {

            requestGetProductList = new AOGGetCoupon();
            requestGetProductList.setUser_token(PrefUtils.getUser(context).getUserToken());
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
            // The sum is reset when the task is constructed, not in onSuccess, so each new task
            // starts from 0 and a rerun does not add the coupons twice.
            serverCouponsAmt = 0;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);//full screen Dialog
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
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
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                String errorMessage = Utility.showError(error, context);
                if (errorMessage != null) {
                    AlertUtil.showInfoDialog(context, errorMessage);
                }
            }

        }

        @Override
        public void onSuccess(ResponseAOGGetCoupons response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                // Nothing changes unless the status is success and data holds at least one coupon.
                // getCoupons() is read directly, so it must be non-null whenever data is present.
                if (response.getData() != null && response.getData().getCoupons().size() > 0) {

                    couponsArrayList = new ArrayList<>();
                    appliedCouponList = new ArrayList<>();
                    appliedCouponList = response.getData().getApplied_coupons();
                    couponsArrayList = response.getData().getCoupons();
                    if (couponsArrayList.size() > 0) {
                        if (response.getData().getApplied_coupons() != null && response.getData().getApplied_coupons().size() > 0) {
                            // Each applied id becomes a probe Coupons with only couponId set, so
                            // indexOf depends on Coupons.equals matching on the id. For example,
                            // applied ["C1"] against coupons [C1, C2] marks only C1 as selected;
                            // ids with no match are skipped.
                            for (int i = 0; i < response.getData().getApplied_coupons().size(); i++) {
                                ResponseAOGGetCoupons couponsResponse = new ResponseAOGGetCoupons();
                                ResponseAOGGetCoupons.Coupons coupons = couponsResponse.new Coupons();
                                coupons.setCouponId(response.getData().getApplied_coupons().get(i));
                                int index = couponsArrayList.indexOf(coupons);
                                if (index != -1) {
                                    couponsArrayList.get(index).setSelected(true);
                                }
                            }
                        }
                        // Every returned coupon counts, selected or not. For example, discounts
                        // "2.00" and "3.50" give 5.50.
                        for (int i = 0; i < couponsArrayList.size(); i++) {
                            serverCouponsAmt = serverCouponsAmt +
                                    Double.parseDouble(Utility.convertDecimalFormat
                                            (couponsArrayList.get(i).getDiscountAmount()));
                        }
                    }
                    // Saved after the selection flags are set, so the stored coupon list carries
                    // those flags.
                    PrefUtils.setPrefAppliedCouponList(context, appliedCouponList);
                    PrefUtils.setPrefCouponList(context, couponsArrayList);
                }
            }
        }

        @Override
        protected Result<ResponseAOGGetCoupons> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetCoupon(requestGetProductList);
        }
    }

    /**
     * Fetches the cart for the review list. On success it zeroes the totals and chains the amount
     * calculation; on failure it updates the global cart count.
     */
    public class GetMyCartListAsync
            extends BaseRestAsyncTask<Void, ResponseGetCart> {

        RequestMyCart requestGetProductList;
        Dialog progressbarfull;

        public GetMyCartListAsync() {

            requestGetProductList = new RequestMyCart();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));
            // Only page 1 of the cart is requested, so the summary lists the items of that page.
            requestGetProductList.setPage_no(String.valueOf(1));
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion(Utility.getAppVersion());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);//full screen Dialog
            progressbarfull.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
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
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                String errorMessage = Utility.showError(error, context);
                if (errorMessage != null) {
                    AlertUtil.showInfoDialog(context, errorMessage);
                }
            }

        }

        @Override
        public void onSuccess(ResponseGetCart response) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            if (response.getStatus().equalsIgnoreCase("success")) {
                // A new list is made on each success, so items never pile up across reloads.
                dataArrayList = new ArrayList<>();

                if (response.getData() != null && response.getData().getItems().size() > 0) {
                    dataArrayList.addAll(response.getData().getItems());
                    // The age-restricted text is shown only when the message is non-empty; the
                    // view was hidden in initilaizeUI and is never hidden again here.
                    if (!TextUtils.isEmpty(response.getData().getMark_as_age_restricted_department_message())) {
                        txtAgeRestrictedDetails.setVisibility(View.VISIBLE);
                        txtAgeRestrictedDetails.setText(response.getData().getMark_as_age_restricted_department_message());
                    }
                }
                // An empty cart sets no adapter, so the summary list stays as it was.
                if (dataArrayList.size() > 0) {
                    OrderSummaryListAdapter adapter = new OrderSummaryListAdapter(context, dataArrayList);
                    orderSummaryList.setAdapter(adapter);

                }
                // The fields are zeroed just before the calculation runs, so a key the next
                // response leaves out reads as 0.
                totalItems = 0;
                costPlusFees = 0;
                subTotal = 0;
                totalCouponsAmt = 0;
                orderTotal = 0;
                orderFeeAmount = 0;
                finalTotal = 0;
                tipAmount = 0;
                new AogGetCartAmountCalculationAsync().execute();
            } else {
                // On a failed load the global cart count is updated from the response before any
                // message is shown.
                Utility.TOTAL_CART_ITEMS = response.getCartItemsCount();
                try {
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        AlertUtil.showInfoDialog(context, response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseGetCart> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogGetCart(requestGetProductList);
        }
    }

}
