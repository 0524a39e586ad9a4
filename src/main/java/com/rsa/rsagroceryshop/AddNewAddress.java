/*
 * Collects a shipping address in seven fields, checks that none is blank, and posts it with the
 * signed-in member's store id and member number, the client id, device type and app version. The
 * Save click reads the fields in FIELDS order into a string array, and AddAddressAsync maps that
 * array by index onto the request. On success the task sets result 2 and closes the screen. A
 * network failure or a non-success status leaves the form open and shows a dialog.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestAddAddress;
import com.rsa.rsagroceryshop.models.ResponseAOGUpdateCustomerInfo;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

/**
 * A form for a new address (first and last name, street, city, state, ZIP code, phone): Save adds it for the member
 * on the server and finishes with result 2, which the screen that opened it reads as "reload the addresses".
 */
public class AddNewAddress extends AppCompatActivity {
    /**
     * Parallel to MESSAGES: entry i of one names the field whose blank value shows entry i of the
     * other. The same order fixes the indices AddAddressAsync reads, so adding or reordering a
     * field means changing all three together.
     */
    private static final int[] FIELDS = {R.id.edtFname, R.id.edtLastName, R.id.edtAddress, R.id.edtCity, R.id.txtState,
            R.id.edtZipCodeNo, R.id.edtContactNo};
    private static final int[] MESSAGES = {R.string.key_enterFirstName, R.string.key_enterLastName, R.string.pls_enter_add,
            R.string.pls_enter_city, R.string.pls_choose_state, R.string.pls_enter_zip, R.string.error_phone};
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        context = this;
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btnSave).setOnClickListener(v -> {
            String[] values = new String[FIELDS.length];
            for (int i = 0; i < FIELDS.length; i++) {
                EditText field = findViewById(FIELDS[i]);
                values[i] = field.getText().toString().trim();
                // Stops at the first blank field after trimming, so only that field shows its
                // error and takes focus; a value of spaces only counts as blank.
                if (TextUtils.isEmpty(values[i])) {
                    field.setError(getString(MESSAGES[i]));
                    field.requestFocus();
                    return;
                }
            }
            // Reached only when all seven trimmed values are non-empty.
            new AddAddressAsync(values).execute();
        });
    }

    class AddAddressAsync extends BaseRestAsyncTask<Void, ResponseAOGUpdateCustomerInfo> {
        private final RequestAddAddress request = new RequestAddAddress();

        /**
         * values[0] to values[6] follow FIELDS: first name, last name, street, city, state, ZIP,
         * phone.
         */
        AddAddressAsync(String[] values) {
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
            request.setFirst_name(values[0]);
            request.setLast_name(values[1]);
            request.setAddress_1(values[2]);
            request.setCity(values[3]);
            request.setState(values[4]);
            request.setZip_code(values[5]);
            request.setPhone(values[6]);
        }

        @Override
        protected Result<ResponseAOGUpdateCustomerInfo> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogAddCustomerAddress(request);
        }

        @Override
        public void onFailure(RetrofitError error) {
            String msg = Utility.showError(error, context);
            if (msg != null)
                AlertUtil.showInfoDialog(context, msg);
        }

        @Override
        public void onSuccess(ResponseAOGUpdateCustomerInfo response) {
            // A reply whose status is not "success" (compared ignoring case) shows the server's
            // message and keeps the form open for another try.
            if (!response.getStatus().equalsIgnoreCase("success")) {
                AlertUtil.showInfoDialog(context, response.getMessage());
                return;
            }
            setResult(2);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
