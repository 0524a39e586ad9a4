/*
 * Shows the member's meal-kit cart and starts its checkout. On create, a task shows a blocking
 * progress dialog and fetches the store's details, saving them to prefs only on status "success".
 * It then fetches the meal-kit cart with the same request. A cart reply with status "success" goes
 * to show(), which keeps the cart in a field and stores its id and item count in prefs and Utility
 * before drawing the rows and totals. The Checkout tap reads that field, so show() must have run
 * first. Any failure dismisses the dialog and reports the error.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestGetStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetAOGStoreDetails;
import com.rsa.rsagroceryshop.models.ResponseGetMealKitCart;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

/**
 * The member's meal-kit cart: its lines (name, quantity, price), the total and the count of items.
 * It keeps the cart id, the count and the store's details (as the payment reads them); Checkout opens
 * the payment with the cart's order.
 */
public class MealkitMyCartActivity extends AppCompatActivity {
    /**
     * Set only by show(); it is null until the first successful load and is read by the Checkout
     * tap.
     */
    ResponseGetMealKitCart.Data cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mealkit_my_cart);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        // Checkout passes the cart's id, grand total and item count, fixes the shipping method to
        // pickup and marks an address as available; "from" and paymentType are sent as empty
        // strings.
        findViewById(R.id.relCheckoutContainer).setOnClickListener(v -> startActivity(new Intent(this, MealKitChoosePaymentActivity.class)
                .putExtra("mealCartId", cart.getMeal_cart_id()).putExtra("totalOrderAmount", cart.getGrand_total())
                .putExtra("totalItems", cart.getTotal_items()).putExtra("isAddressAvailable", true)
                .putExtra("from", "").putExtra("paymentType", "").putExtra("shipping_method", "pickup")));
        new GetMealKitCartAsync().execute();
    }

    /**
     * Called on the UI thread from onSuccess; it writes the id and count to prefs and Utility
     * before touching any views, so other screens see the new count.
     */
    private void show(ResponseGetMealKitCart.Data cart) {
        this.cart = cart;
        PrefUtils.setPrefMealKitCartId(this, cart.getMeal_cart_id());
        Utility.TOTAL_MEALKIT_CART_ITEMS = cart.getTotal_items();
        PrefUtils.setPrefTotalMealkitCartItems(this, cart.getTotal_items());
        // An empty items list shows the no-data text and hides the totals block; a non-empty list
        // does the reverse.
        findViewById(R.id.txtNoData).setVisibility(cart.getItems().isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.relTotalItemDetails).setVisibility(cart.getItems().isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayout list = findViewById(R.id.cartItemsList);
        // Rows are added without clearing cartItemsList first; show() runs once per screen, from
        // the task started in onCreate.
        for (ResponseGetMealKitCart.Items line : cart.getItems()) {
            View row = getLayoutInflater().inflate(R.layout.row_mealkit_my_cart_list_final, list, false);
            ((TextView) row.findViewById(R.id.txtProductName)).setText(line.getName());
            ((TextView) row.findViewById(R.id.txtQty)).setText(String.valueOf(line.getQuantity()));
            ((TextView) row.findViewById(R.id.txtProductAmount)).setText(Utility.convertAmtToDecimalFormat(line.getPrice()));
            list.addView(row);
        }
        ((TextView) findViewById(R.id.txtItemsTotal)).setText(getString(R.string.key_final_total) + ": " + Utility.convertAmtToDecimalFormat(cart.getGrand_total()));
        ((TextView) findViewById(R.id.txtTotalItems)).setText(cart.getTotal_items() + getString(R.string.key_items));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /** Keeps the store's details, then loads the member's meal-kit cart. */
    public class GetMealKitCartAsync extends BaseRestAsyncTask<Void, ResponseGetMealKitCart> {
        Dialog progressbarfull;
        RequestGetStoreDetails request = new RequestGetStoreDetails();

        /**
         * The request is filled here, on the UI thread just before doInBackground, and not in a
         * constructor.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            request.setRsa_client_id(getString(R.string.client_id));
            request.setClientStoreId(PrefUtils.getUser(MealkitMyCartActivity.this).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(MealkitMyCartActivity.this).getMemberNumber());
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
            // A non-cancelable dialog with no title and a transparent window stays up until
            // onSuccess or onFailure dismisses it.
            progressbarfull = new Dialog(MealkitMyCartActivity.this);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseGetMealKitCart> doInBackground(Void... voids) {
            // If the store call fails as a request, its error fails the whole task and the cart is
            // never fetched. A store reply that arrives with a status other than "success" is only
            // skipped, and the cart still loads.
            Result<ResponseGetAOGStoreDetails> store = PetesFreshApiService.getInstance().aogGetStoreDetail(request);
            if (!store.isSuccess()) {
                return Result.failure(store.getError());
            }
            if (store.getValue().getStatus().equalsIgnoreCase("success")) {
                PrefUtils.setStoreDetails(MealkitMyCartActivity.this, store.getValue().getData());
            }
            // The same RequestGetStoreDetails object is reused as the cart request.
            return PetesFreshApiService.getInstance().aogGetMealKitCart(request);
        }

        @Override
        public void onFailure(RetrofitError error) {
            progressbarfull.dismiss();
            String errorMessage = Utility.showError(error, MealkitMyCartActivity.this);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(MealkitMyCartActivity.this, errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseGetMealKitCart response) {
            progressbarfull.dismiss();
            // A status other than "success" shows the server's message and leaves the screen as
            // laid out, with cart still null.
            if (response.getStatus().equalsIgnoreCase("success")) {
                show(response.getData());
            } else {
                AlertUtil.showInfoDialog(MealkitMyCartActivity.this, response.getMessage());
            }
        }
    }
}
