/*
 * Lists the coupons saved in prefs as multiple-choice rows and keeps each coupon's selected flag
 * in step with the server. A tap lets the ListView toggle the row's check first. ApplyCouponAsync
 * then reads that check as the wanted state and sends apply "1" or "0" for the coupon's id. On
 * success it stores the flag and writes the whole list back to prefs. On a request error or a
 * status other than "success", it flips the check back so the row again matches the stored flag.
 */
package com.rsa.rsagroceryshop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.RequestApplyCoupon;
import com.rsa.rsagroceryshop.models.ResponseAOGGetCoupons;
import com.rsa.rsagroceryshop.models.ResponseAddToWishList;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

/**
 * The coupons the order review saved, each with its discount, ticked when applied. A tap applies or
 * removes one on the server; leaving always returns REQUEST_CODE_COUPON_APPLIED, so the review
 * computes its amounts again.
 */
public class PlaceOrderCouponListActivity extends AppCompatActivity {
    private Context context;
    private ListView listView;
    private ArrayList<ResponseAOGGetCoupons.Coupons> coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order_apply_coupon);
        context = this;
        // Set before any tap, so the caller gets this result whether or not anything changed, even
        // if the screen is left while a request is still running.
        setResult(OrderReviewActivity.REQUEST_CODE_COUPON_APPLIED);
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        coupons = PrefUtils.getPrefCouponList(context);
        ArrayList<String> lines = new ArrayList<>();
        for (ResponseAOGGetCoupons.Coupons coupon : coupons) {
            // Each row's text is the title, a newline, then the discount formatted by
            // convertAmtToDecimalFormat.
            lines.add(coupon.getTitle() + "\n" + Utility.convertAmtToDecimalFormat(coupon.getDiscountAmount()));
        }
        listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, lines));
        // Restores the stored ticks; row i and coupons.get(i) share an index because lines was
        // built from coupons in the same order.
        for (int i = 0; i < coupons.size(); i++) {
            listView.setItemChecked(i, coupons.get(i).isSelected());
        }
        // the tap has ticked or unticked the row: the server is asked for that
        listView.setOnItemClickListener((parent, view, position, id) -> new ApplyCouponAsync(position).execute());
    }

    /**
     * Applies or removes one coupon, found by its row position in both the ListView and coupons.
     */
    class ApplyCouponAsync extends BaseRestAsyncTask<Void, ResponseAddToWishList> {
        private final int position;
        private final boolean apply;
        private final RequestApplyCoupon request = new RequestApplyCoupon();
        Dialog progressbarfull;

        ApplyCouponAsync(int position) {
            this.position = position;
            // Read when the click listener creates the task, after the row has already been
            // toggled. A row that was unticked is now checked, so apply is true and "1" is sent; a
            // row that was ticked gives false and "0".
            apply = listView.isItemChecked(position);
            request.setUser_token(PrefUtils.getUser(context).getUserToken());
            request.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
            request.setMember_number(PrefUtils.getUser(context).getMemberNumber());
            request.setRsa_client_id(getString(R.string.client_id));
            request.setDevice_type(Utility.device_type);
            request.setVersion(Utility.getAppVersion());
            request.setCoupon_id(coupons.get(position).getCouponId());
            request.setApply(apply ? "1" : "0");
        }

        @Override
        protected void onPreExecute() {
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseAddToWishList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().aogApplyCoupon(request);
        }

        @Override
        public void onFailure(RetrofitError error) {
            progressbarfull.dismiss();
            // Undoes the tap's toggle so the tick again matches the coupon's stored flag.
            listView.setItemChecked(position, !apply);
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(ResponseAddToWishList response) {
            progressbarfull.dismiss();
            if (!response.getStatus().equalsIgnoreCase("success")) {
                listView.setItemChecked(position, !apply);
                AlertUtil.showInfoDialog(context, response.getMessage());
                return;
            }
            // The in-memory flag changes only here, and the whole list is saved, so a later
            // getPrefCouponList returns the new state.
            coupons.get(position).setSelected(apply);
            PrefUtils.setPrefCouponList(context, coupons);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
