/*
 * Fetches the member's shipping addresses on create, and again whenever AddNewAddress returns
 * result 2 to request code 2. GetAddressListAsync rebuilds the shared addresses list and a
 * parallel list of display lines in the same loop, so a row's position in the ListView indexes the
 * matching address. A tap forwards every extra this screen received, plus the chosen address id,
 * to the order review.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestGetAddressList;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Lists the user's shipping addresses; the one chosen opens the order review with the time slot
 * that TimeSlotActivity handed on and that address as the shipping address. Add new address opens
 * AddNewAddress; its result 2 reloads the list.
 */
public class ChooseDeliveryAddressActivity extends AppCompatActivity {
    private Context context;
    /**
     * Filled only by onSuccess; row i of the ListView's adapter shows addresses.get(i).
     */
    private final ArrayList<ResponseGetAddressList.Data> addresses = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_delivery_address);
        context = this;
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnAddAddress).setOnClickListener(v ->
                startActivityForResult(new Intent(context, AddNewAddress.class).putExtra("from", ""), 2));
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(context, OrderReviewActivity.class);
            // Copies all extras of the incoming Intent, so whatever the previous step passed
            // reaches the review unchanged; shipping_address_id is added on top.
            i.putExtras(getIntent());
            i.putExtra("shipping_address_id", addresses.get(position).getAddress_id());
            startActivity(i);
        });
        new GetAddressListAsync(listView).execute();
    }

    class GetAddressListAsync extends BaseRestAsyncTask<Void, ResponseGetAddressList> {
        private final ListView listView;
        private final RequestGetAddressList request = new RequestGetAddressList();

        GetAddressListAsync(ListView listView) {
            this.listView = listView;
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            // Asks the server for shipping addresses only.
            request.setStatus("shipping");
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseGetAddressList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogCustomerAddressList(request);
        }

        @Override
        public void onFailure(RetrofitError error) {
            String msg = Utility.showError(error, context);
            if (msg != null)
                AlertUtil.showInfoDialog(context, msg);
        }

        @Override
        public void onSuccess(ResponseGetAddressList response) {
            // On a non-success status the previous list and adapter stay as they were.
            if (!response.getStatus().equalsIgnoreCase("success")) {
                AlertUtil.showInfoDialog(context, response.getMessage());
                return;
            }
            // Cleared before refilling, so a reload after adding an address replaces the old
            // entries instead of appending duplicates.
            addresses.clear();
            ArrayList<String> lines = new ArrayList<>();
            for (ResponseGetAddressList.Data address : response.getData()) {
                addresses.add(address);
                // Each row has two lines, for example "12 Main St" then "Springfield, IL 62701".
                lines.add(address.getAddress_1() + "\n" + address.getCity() + ", " + address.getState() + " " + address.getZip_code());
            }
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, lines));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 2: leaving AddNewAddress with back gives no result code 2 and leaves
        // the list unchanged.
        if (requestCode == 2 && resultCode == 2) {
            new GetAddressListAsync(listView).execute();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
