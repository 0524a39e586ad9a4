/*
 * Lets the shopper choose store pickup or home delivery and a time slot before checkout. Setup
 * reads cart totals, minimum amounts and "1"/"0" allow flags from the launching intent, then
 * starts two background requests at once: one for pickup and delivery slots, one for the
 * customer's saved addresses. When slots arrive, handleTimeSlotBaseFlag shows the allowed method
 * rows, and clicks the row itself when only one method is allowed. A method click makes
 * displayTimeSlotList fill commonList and bind an adapter whose callback keeps at most one slot
 * selected. Continue checks the method, the minimum amount and the slot, then opens address choice
 * for delivery or order review for pickup, passing the chosen slot as extras.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.adapter.DeliveryTimeSlotListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.RequestTimeSlot;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.utils.onItemClickListener;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import retrofit.RetrofitError;

public class TimeSlotActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView imgBack;
    RelativeLayout relContinue;
    RelativeLayout relContinueContainer;
    ImageView radioStorePickup, radioStoreHomeDelivery;
    LinearLayout relStorePickup, relHomeDelivery;
    TextView txtToolbarTitle;
    Context context;
    /**
     * allowDelivery and allowPickup are compared with equals("1") and equals("0") in
     * handleTimeSlotBaseFlag, so both extras must be present as strings. storePhoneNo is only used
     * in the text shown when neither method is offered.
     */
    String allowDelivery, allowPickup, storePhoneNo, cartId;
    /**
     * commonList is the filtered list now bound to the adapter. The selection callback's
     * rootPostion and childPosition index into it, not into the raw pickup or delivery lists.
     */
    ArrayList<ResponseTimeSlot.Delivery_slots> commonList;
    ArrayList<ResponseTimeSlot.Delivery_slots> pickupSlotsArrayList;
    ArrayList<ResponseTimeSlot.Delivery_slots> deliverySlotsArrayList;
    /**
     * itemSubTotal is compared in onClick against minDeliveryAmount or minPickupAmount, depending
     * on the chosen method.
     */
    double itemSubTotal = 0.00, minPickupAmount, minDeliveryAmount;
    RecyclerView recHomeDeliveryList;
    DeliveryTimeSlotListAdapter deliveryTimeSlotListAdapter;
    onItemClickListener onItemClickListener;
    /**
     * isSlotSelectedAnyOne is cleared whenever displayTimeSlotList rebuilds the list, so switching
     * methods forces a new slot choice.
     */
    boolean isSlotSelectedAnyOne;
    String selectedShipDay, selectedShipDate, selectedShipTime;
    String shipping_method, shipping_method_data;
    TextView txtDeliveryDetails;
    String deliveryMessage, pickupMessage;
    /**
     * isAddressAvailable starts true and is changed only by GetAddressListAsync.onSuccess. If
     * Continue is pressed before that reply, true is what ChooseDeliveryAddressActivity receives.
     */
    boolean isAddressAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_slot);

        initilaizeUI();
    }

    private void initilaizeUI() {
        context = TimeSlotActivity.this;
        allowPickup = getIntent().getStringExtra("allowPickup");
        allowDelivery = getIntent().getStringExtra("allowDelivery");
        storePhoneNo = getIntent().getStringExtra("storePhoneNo");
        cartId = getIntent().getStringExtra("cartId");
        // The 0.00 defaults mean a missing minimum never blocks Continue: a subtotal of 0 against
        // a minimum of 0 fails the strict less-than check and passes.
        itemSubTotal = getIntent().getDoubleExtra("itemSubTotal", 0.00);
        minPickupAmount = getIntent().getDoubleExtra("minPickupAmount", 0.00);
        minDeliveryAmount = getIntent().getDoubleExtra("minDeliveryAmount", 0.00);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        relContinue = findViewById(R.id.relContinue);
        relContinue.setOnClickListener(this);
        relContinueContainer = findViewById(R.id.relContinueContainer);
        // Continue and the slot list stay hidden until displayTimeSlotList finds at least one day
        // with slots.
        relContinueContainer.setVisibility(View.GONE);

        recHomeDeliveryList = findViewById(R.id.recHomeDeliveryList);
        recHomeDeliveryList.setLayoutManager(new LinearLayoutManager(TimeSlotActivity.this));
        recHomeDeliveryList.setNestedScrollingEnabled(false);
        recHomeDeliveryList.setVisibility(View.GONE);

        txtDeliveryDetails = findViewById(R.id.txtDeliveryDetails);
        txtDeliveryDetails.setVisibility(View.GONE);

        relHomeDelivery = findViewById(R.id.relHomeDelivery);
        relStorePickup = findViewById(R.id.relStorePickup);
        relHomeDelivery.setOnClickListener(this);
        relStorePickup.setOnClickListener(this);
        //initially
        relStorePickup.setVisibility(View.GONE);
        relHomeDelivery.setVisibility(View.GONE);

        radioStorePickup = findViewById(R.id.radioStorePickup);
        radioStoreHomeDelivery = findViewById(R.id.radioStoreHomeDelivery);

        // The listener is stored now but handed to the adapter only in displayTimeSlotList. A
        // selection copies day, date, time and method data from commonList. The loop then sets
        // every other slot on every day to false, so tapping day 1 slot 2 leaves only (1,2)
        // selected.
        setOnItemClickListener(new onItemClickListener() {
            @Override
            public void selectedTimeSlot(int rootPostion, int childPosition, boolean isSelected, int from) {
                if (isSelected) {
                    isSlotSelectedAnyOne = true;
                    selectedShipDay = commonList.get(rootPostion).getShipping_day();
                    selectedShipDate = commonList.get(rootPostion).getShipping_date();
                    selectedShipTime = commonList.get(rootPostion).getProcess_slots().get(childPosition).getShipping_time();
                    shipping_method_data = commonList.get(rootPostion).getProcess_slots().get(childPosition).getShipping_method_data();

                } else {
                    // shipping_method_data keeps its last value here, but with
                    // isSlotSelectedAnyOne false Continue stops at the slot check, so that value
                    // is not sent.
                    isSlotSelectedAnyOne = false;
                    selectedShipDay = "";
                    selectedShipDate = "";
                    selectedShipTime = "";
                }
                for (int i = 0; i < commonList.size(); i++) {
                    for (int j = 0; j < commonList.get(i).getProcess_slots().size(); j++) {
                        if (i == rootPostion && j == childPosition) {
                            commonList.get(i).getProcess_slots().get(j).setSelected(isSelected);
                        } else {
                            commonList.get(i).getProcess_slots().get(j).setSelected(false);
                        }
                    }
                }
                // The adapter gets the same commonList back with its flags updated in place.
                deliveryTimeSlotListAdapter.refreshData(commonList);
            }
        });

        // Both tasks start together and each shows its own progress dialog. Their replies may
        // arrive in either order.
        new GetTimeSlotListAsync().execute();

        // An empty status is sent with the address request.
        new GetAddressListAsync("").execute();
    }

    /**
     * Fetches pickup and delivery slots. The constructor builds the request on the UI thread from
     * the stored user's store id and member number, the client id resource, the device's time zone
     * ID, the device type and the app version. doInBackground runs off the UI thread, and the
     * reply reaches onSuccess or onFailure.
     */
    public class GetTimeSlotListAsync extends BaseRestAsyncTask<Void, ResponseTimeSlot> {
        RequestTimeSlot requestGetProductList;
        Dialog progressbarfull;

        public GetTimeSlotListAsync() {

            requestGetProductList = new RequestTimeSlot();
            requestGetProductList.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            requestGetProductList.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            requestGetProductList.setRsa_client_id(getString(R.string.client_id));

            // tz.getID() yields a region ID such as "Europe/London", not an offset.
            TimeZone tz = Calendar.getInstance().getTimeZone();
            requestGetProductList.setTimezone(tz.getID());
            requestGetProductList.setDevice_type(Utility.device_type);
            requestGetProductList.setVersion((Utility.getAppVersion()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            // The dialog is transparent and undimmed but not cancelable, so the screen blocks
            // input until a reply dismisses it.
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseTimeSlot> doInBackground(Void... params) {

            return PetesFreshApiService.getInstance().aogStoreTimeSlots(requestGetProductList);
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The error dialog is inside this null check, so it is shown only while this task's
            // progress dialog was still set.
            if (progressbarfull != null) {
                // Catching both Exception and Error means a failing dismiss is only logged and the
                // handler goes on.
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

                String errorMsg = Utility.showError(error, context);
                if (errorMsg != null) {
                    AlertUtil.showInfoDialogWithFinishActivity(context, errorMsg);
                }
            }
        }

        @Override
        public void onSuccess(ResponseTimeSlot response) {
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
            // Status is compared case-insensitively and must be non-null. A success with null data
            // leaves both method rows hidden and nothing selected.
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null) {
                    pickupSlotsArrayList = response.getData().getPickup_slots();
                    deliverySlotsArrayList = response.getData().getDelivery_slots();
                    deliveryMessage = response.getData().getDelivery_slots_message();
                    pickupMessage = response.getData().getPickup_slots_message();
                    handleTimeSlotBaseFlag();
                }
            } else {
                try {
                    // "No new orders available." is dropped silently. "Cart is empty." uses the
                    // finishing dialog variant, and any other message uses a plain info dialog.
                    if (response.getMessage() != null && !response.getMessage().equalsIgnoreCase("No new orders available.")) {
                        if (response.getMessage().equalsIgnoreCase("Cart is empty.")) {
                            AlertUtil.showInfoDialogWithFinishActivity(context, response.getMessage());
                        } else {
                            AlertUtil.showInfoDialog(context, response.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the title and the visible method rows from the two flags. Only the pairs 1/1, 1/0 and
     * 0/1 have their own branches; any other pair hides both rows and shows the not-available text
     * with the formatted store phone. For a single allowed method, performClick runs onClick at
     * once, which builds the slot list before this method returns.
     */
    private void handleTimeSlotBaseFlag() {
        if (allowDelivery.equals("1") && allowPickup.equals("1")) {
            txtToolbarTitle.setText(R.string.key_choose_store_pickup_or_delivery);
            relStorePickup.setVisibility(View.VISIBLE);
            relHomeDelivery.setVisibility(View.VISIBLE);
        } else if (allowDelivery.equals("1") && allowPickup.equals("0")) {
            txtToolbarTitle.setText(R.string.key_choose_store_delivery);
            relStorePickup.setVisibility(View.GONE);
            relHomeDelivery.setVisibility(View.VISIBLE);
            relHomeDelivery.performClick();

        } else if (allowDelivery.equals("0") && allowPickup.equals("1")) {
            txtToolbarTitle.setText(R.string.key_choose_store_pickup);
            relStorePickup.setVisibility(View.VISIBLE);
            relHomeDelivery.setVisibility(View.GONE);
            relStorePickup.performClick();

        } else {
            txtToolbarTitle.setText(R.string.key_choose_store_pickupordelivery);
            relStorePickup.setVisibility(View.GONE);
            relHomeDelivery.setVisibility(View.GONE);
            txtDeliveryDetails.setVisibility(View.VISIBLE);
            txtDeliveryDetails.setText(getString(R.string.key_shipping_method_not_available) + Utility.PhoneNoFormat(storePhoneNo));
        }
        // Runs after the branch, so delivery is hidden whenever it has no days, even when allowed.
        // In the delivery-only case the click has already run, so the list area then shows
        // deliveryMessage. deliverySlotsArrayList must be non-null here.
        if (deliverySlotsArrayList.size() == 0) {
            relHomeDelivery.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Continue checks in a fixed order: a method is chosen, the subtotal meets that method's
        // minimum, a slot is chosen, then navigation. For example, delivery with a subtotal of
        // 18.5 and a minimum of 25 shows the message with "25.0" joined in, because a double is
        // concatenated.
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.relContinue:
                if (TextUtils.isEmpty(shipping_method)) {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_pleasechoosestorepickupordelivery));
                } else if (shipping_method.equals("delivery") && itemSubTotal < minDeliveryAmount) {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_your_cart_total_amount_should_be_greater_then_ORequal_to) + minDeliveryAmount + getString(R.string.key_minimum_delivery_amount));
                } else if (!shipping_method.equals("delivery") && itemSubTotal < minPickupAmount) {
                    AlertUtil.showInfoDialog(context, getString(R.string.key_your_cart_total_amount_should_be_greater_then_ORequal_to) + minPickupAmount + getString(R.string.key_minimum_pickup_amount));
                } else if (!isSlotSelectedAnyOne) {
                    AlertUtil.showInfoDialog(context, shipping_method.equals("delivery") ? getString(R.string.key_please_select_delivery_time_slot) : getString(R.string.key_please_select_pickup_time_slot));
                } else if (shipping_method.equals("delivery")) {
                    // Delivery goes on to address selection with the chosen slot, the cart id, the
                    // address flag and "timeslot" as its origin.
                    Intent i = new Intent(context, ChooseDeliveryAddressActivity.class);
                    i.putExtra("shipping_method", shipping_method);
                    i.putExtra("shipping_day", selectedShipDay);
                    i.putExtra("shipping_date", selectedShipDate);
                    i.putExtra("shipping_time", selectedShipTime);
                    i.putExtra("shipping_method_data", shipping_method_data);
                    i.putExtra("cartId", cartId);
                    i.putExtra("isAddressAvailable", isAddressAvailable);
                    i.putExtra("from","timeslot");
                    startActivity(i);
                } else if (!shipping_method.equals("delivery")) {
                    // Pickup skips address choice and goes straight to order review, with
                    // shipping_address_id sent as an empty string.
                    Intent i = new Intent(context, OrderReviewActivity.class);
                    i.putExtra("shipping_method", shipping_method);
                    i.putExtra("shipping_day", selectedShipDay);
                    i.putExtra("shipping_date", selectedShipDate);
                    i.putExtra("shipping_time", selectedShipTime);
                    i.putExtra("shipping_method_data", shipping_method_data);
                    i.putExtra("cartId", cartId);
                    i.putExtra("shipping_address_id", "");
                    startActivity(i);
                }

                break;
            case R.id.relHomeDelivery:
                // Switching methods swaps the radio icons and rebuilds the list. This clears any
                // earlier slot choice through displayTimeSlotList.
                shipping_method = "delivery";
                radioStoreHomeDelivery.setImageResource(R.mipmap.ic_address_checked);
                radioStorePickup.setImageResource(R.mipmap.ic_address_unchecked);
                displayTimeSlotList(2);
                break;
            case R.id.relStorePickup:
                shipping_method = "store_pickup";
                radioStorePickup.setImageResource(R.mipmap.ic_address_checked);
                radioStoreHomeDelivery.setImageResource(R.mipmap.ic_address_unchecked);
                displayTimeSlotList(1);
                break;
        }
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * flag 1 selects the pickup slots and any other value selects delivery. The loop keeps only
     * days with at least one slot and clears the first selected slot in each day. Because the
     * listener allows one selection at a time, this removes a stale choice left in the shared
     * response lists when the user switches back. For example, pickup days [Mon with 2 slots, Tue
     * with 0] become [Mon], so root position 0 means Mon.
     */
    public void displayTimeSlotList(int flag) {
        commonList = new ArrayList<>();
        if (flag == 1) {//pickup
            commonList = pickupSlotsArrayList;
        } else  { //delivery
            commonList = deliverySlotsArrayList;
        }
        isSlotSelectedAnyOne = false;
        ArrayList<ResponseTimeSlot.Delivery_slots> tempcommonList= new ArrayList<>();
        for (int i = 0; i < commonList.size(); i++) {
            // getProcess_slots() must be non-null for every day in the response.
            if (commonList.get(i).getProcess_slots().size()>0) {
                tempcommonList.add(commonList.get(i));
            }
            for (int j = 0; j < commonList.get(i).getProcess_slots().size(); j++) {
                if (commonList.get(i).getProcess_slots().get(j).isSelected()) {
                    commonList.get(i).getProcess_slots().get(j).setSelected(false);
                    break;
                }
            }

        }
        commonList=new ArrayList<>();
        commonList=tempcommonList;
        // A new adapter is built on every call with the current flag. When no day has slots, the
        // message for that method is shown instead, and Continue is hidden.
        if (tempcommonList.size() > 0) {
            relContinueContainer.setVisibility(View.VISIBLE);
            txtDeliveryDetails.setVisibility(View.GONE);
            recHomeDeliveryList.setVisibility(View.VISIBLE);
            deliveryTimeSlotListAdapter = new DeliveryTimeSlotListAdapter(context, commonList, onItemClickListener, flag);
            recHomeDeliveryList.setAdapter(deliveryTimeSlotListAdapter);
        } else {
            relContinueContainer.setVisibility(View.GONE);
            recHomeDeliveryList.setVisibility(View.GONE);
            txtDeliveryDetails.setVisibility(View.VISIBLE);
            if (flag == 1) {
                txtDeliveryDetails.setText(pickupMessage);
            } else if (flag == 2) {
                txtDeliveryDetails.setText(deliveryMessage);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // getString and other resource lookups in this activity go through the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Loads the customer's saved addresses to set isAddressAvailable. The request is built the
     * same way as the slot request, with the constructor's status added. isInBackgroundAPI is
     * false by default, and while it is false onSuccess dismisses the progress dialog.
     */
    public class GetAddressListAsync extends BaseRestAsyncTask<Void, ResponseGetAddressList> {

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


            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();

        }

        @Override
        protected Result<ResponseGetAddressList> doInBackground(Void... params) {

            return PetesFreshApiService.getInstance().aogCustomerAddressList(requestGetProductList);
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

                // The message returned by Utility.showError is not put in a dialog here. A failed
                // fetch leaves isAddressAvailable at its previous value, which is true at first.
                Utility.showError(error, context);
            }
        }

        @Override
        public void onSuccess(ResponseGetAddressList response) {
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
            // Only a success status with a non-empty data list sets true. Any other status, null
            // data or an empty list sets false, and that value is passed on as the
            // isAddressAvailable extra.
            if (response.getStatus().equalsIgnoreCase("success")) {
                if (response.getData() != null && response.getData().size() > 0) {
                    isAddressAvailable = true;

                } else {
                    isAddressAvailable = false;
                }

            } else {
                isAddressAvailable = false;

            }
        }
    }

}
