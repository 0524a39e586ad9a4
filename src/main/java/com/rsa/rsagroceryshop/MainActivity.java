/*
 * Builds the home screen: its taps open the profile, shopping list, weekly deals and cart screens,
 * and the Shop entry fetches the departments and lists them in allCategoriesList. Each onResume
 * puts the saved store name in the toolbar and starts a cart-count fetch, which writes the shop
 * and meal-kit counts to both Utility's static fields and prefs. Both nested tasks build their
 * request from the saved user's member number and store id when they are constructed. Each calls
 * the API service in doInBackground and handles the reply in onSuccess or onFailure.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestGetSubCategoryList;
import com.rsa.rsagroceryshop.models.RequestMyCart;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.models.ResponseGetMealKitCart;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

/** The home screen: the user's store, and one entry for each screen that nothing else opens. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.lblEditProfile).setOnClickListener(v -> startActivity(new Intent(this, ProfileActivity.class)));
        findViewById(R.id.txtShoppingList).setOnClickListener(v -> startActivity(new Intent(this, ShoppingListActivity.class)));
        findViewById(R.id.txtDealsOfWeek).setOnClickListener(v -> startActivity(new Intent(this, GetWeeklyDepartmentWiseProductListActivity.class)));
        findViewById(R.id.txtCartText).setOnClickListener(v -> startActivity(new Intent(this, MyCartActivity.class)));
        // A new task is made on every tap because an AsyncTask runs only once; each reply rebuilds
        // the department list.
        findViewById(R.id.shopCategory).setOnClickListener(v -> new GetDepartmentsAsync().execute());
    }

    /** Loads the departments under the "Shop" entry; a department opens its sub-categories and products. */
    private class GetDepartmentsAsync extends BaseRestAsyncTask<Void, ResponseGetAllCategories> {
        private final RequestGetSubCategoryList request = new RequestGetSubCategoryList();

        /**
         * Runs on the UI thread when the tap creates the task, so the saved user is read at that
         * moment and not when the request is sent.
         */
        GetDepartmentsAsync() {
            request.setMember_number(PrefUtils.getUser(MainActivity.this).getMemberNumber());
            request.setClientStoreId(PrefUtils.getUser(MainActivity.this).getClientStoreId());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setCategory_ids("");
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseGetAllCategories> doInBackground(Void... voids) {
            return PetesFreshApiService.getInstance().aogGetAllSubCategory(request);
        }

        @Override
        public void onSuccess(ResponseGetAllCategories response) {
            // A reply whose status isn't "success" (compared ignoring case) shows the server's
            // message and leaves the rows already drawn in place.
            if (!response.getStatus().equalsIgnoreCase("success")) {
                AlertUtil.showInfoDialog(MainActivity.this, response.getMessage());
                return;
            }
            LinearLayout list = findViewById(R.id.allCategoriesList);
            // Clearing first means a second tap replaces the rows instead of adding a second copy
            // under the first.
            list.removeAllViews();
            for (ResponseGetAllCategories.Data department : response.getData()) {
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.row_department_name_list, list, false);
                row.setText(department.getName());
                // Each pass of the loop has its own department, so each row's lambda hands over
                // that row's department as the "data" extra.
                row.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, SubCategoryListActivity.class).putExtra("data", department)));
                list.addView(row);
            }
        }

        @Override
        public void onFailure(RetrofitError error) {
            // showError turns the error into text; when it returns null, no dialog is shown.
            String errorText = Utility.showError(error, MainActivity.this);
            if (errorText != null) {
                AlertUtil.showInfoDialog(MainActivity.this, errorText);
            }
        }
    }

    /**
     * Loads the member's shop and meal-kit cart counts, which the cart badges show and Profile reads
     * from prefs; with no meal-kit cart for the member that count is 0.
     */
    private class GetCartCountAsync extends BaseRestAsyncTask<Void, ResponseGetCart> {
        private final RequestMyCart request = new RequestMyCart();
        /**
         * Stays 0 unless the meal-kit call succeeds with status "success", so a failed meal-kit
         * call still lets the shop count update.
         */
        private int mealKitCount;

        GetCartCountAsync() {
            request.setMember_number(PrefUtils.getUser(MainActivity.this).getMemberNumber());
            request.setClientStoreId(PrefUtils.getUser(MainActivity.this).getClientStoreId());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setPage_no("1");
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
        }

        @Override
        protected Result<ResponseGetCart> doInBackground(Void... voids) {
            // The meal-kit call runs first and its failure is absorbed here; only the shop-cart
            // result decides whether onSuccess runs.
            Result<ResponseGetMealKitCart> mealKit = PetesFreshApiService.getInstance().aogGetMealKitCart(request);
            if (mealKit.isSuccess() && mealKit.getValue().getStatus().equalsIgnoreCase("success")) {
                mealKitCount = mealKit.getValue().getData().getTotal_items();
            }
            return PetesFreshApiService.getInstance().aogGetCart(request);
        }

        @Override
        public void onSuccess(ResponseGetCart response) {
            // Both the static fields and prefs are written, so code that reads either one sees the
            // same two counts.
            Utility.TOTAL_CART_ITEMS = response.getCartItemsCount();
            Utility.TOTAL_MEALKIT_CART_ITEMS = mealKitCount;
            PrefUtils.setPrefTotalCartItems(MainActivity.this, Utility.TOTAL_CART_ITEMS);
            PrefUtils.setPrefTotalMealkitCartItems(MainActivity.this, mealKitCount);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.txtToolbarTitle)).setText(PrefUtils.getPrefStoreName(this));
        // Runs on every return to this screen, so counts that changed while another screen was
        // open are fetched again.
        new GetCartCountAsync().execute();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleHelper.onAttach wraps the base context before the activity uses it, so resources
        // such as getString resolve through the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
