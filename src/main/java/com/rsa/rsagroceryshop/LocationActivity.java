/*
 * Shows the store names from the cached store list when PrefUtils holds one. Otherwise it fetches
 * the list with GetClientStoreAsync, caches a successful reply and then shows it. showStores keeps
 * names and stores in the same order, so a tapped row's position picks its store. choose either
 * returns the store to a caller that passed its own code, or records it on the stored user.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.ResponseGetStoreList;
import com.rsa.rsagroceryshop.models.ResponseLogin;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * Lists the stores and hands back the one the user picks: with a "requestCode" extra as that result
 * code with the extras clientStoreId and clientStoreName, else saved on the stored user with RESULT_OK.
 */
public class LocationActivity extends AppCompatActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        ((TextView) findViewById(R.id.txtToolbarTitle)).setText(R.string.key_Locations);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        listView = findViewById(R.id.listView);
        // A cached list is used as it is, with no request; the list is fetched only when the cache
        // is absent or lacks its store list.
        ResponseGetStoreList stores = PrefUtils.getStore(this);
        if (stores != null && stores.getGetClientStores() != null) {
            showStores(stores.getGetClientStores());
        } else {
            new GetClientStoreAsync().execute();
        }
    }

    private void showStores(ArrayList<ResponseGetStoreList.GetClientStores> stores) {
        ArrayList<String> names = new ArrayList<>();
        for (ResponseGetStoreList.GetClientStores store : stores) {
            names.add(store.getClientStoreName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The listener captures the same list the names were built from, so position i is always
        // stores.get(i).
        listView.setOnItemClickListener((parent, view, position, id) -> choose(stores.get(position)));
    }

    private void choose(ResponseGetStoreList.GetClientStores store) {
        Intent data = new Intent();
        data.putExtra("clientStoreId", store.getClientStoreId());
        data.putExtra("clientStoreName", store.getClientStoreName());
        // With this extra present, the store is only returned to the caller under that code and
        // nothing is saved. The RESULT_OK default is never reached, because the extra is known to
        // exist.
        if (getIntent().hasExtra("requestCode")) {
            setResult(getIntent().getIntExtra("requestCode", RESULT_OK), data);
        } else {
            ResponseLogin user = PrefUtils.getUser(this);
            // With no stored user, a new ResponseLogin is created so the choice is still saved.
            if (user == null) {
                user = new ResponseLogin();
            }
            user.setClientStoreId(store.getClientStoreId());
            user.setClientStoreName(store.getClientStoreName());
            PrefUtils.setUser(this, user);
            // Cleared only on this path, not when the store goes back to a caller that passed a
            // request code.
            Utility.isDefaultStoreForGuestUser = false;
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetStoreList> {
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses LocationActivity.this as the dialog's context, since the task is an inner class
            // of the activity.
            progressbarfull = new Dialog(LocationActivity.this);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            progressbarfull.dismiss();
            String errorMessage = Utility.showError(error, LocationActivity.this);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(LocationActivity.this, errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseGetStoreList response) {
            progressbarfull.dismiss();
            // An error code of "1" marks success, and only then is the list cached and shown.
            // Otherwise the error details appear in a dialog and the list stays empty.
            if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                PrefUtils.setStore(LocationActivity.this, response);
                showStores(response.getGetClientStores());
            } else {
                AlertUtil.showInfoDialog(LocationActivity.this, response.getErrorMessage().getErrorDetails());
            }
        }

        @Override
        protected Result<ResponseGetStoreList> doInBackground(Void... voids) {
            // Sends a new, unfilled CommonPostRequest.
            return PetesFreshApiService.getInstance().getClientStore(new CommonPostRequest());
        }
    }
}
