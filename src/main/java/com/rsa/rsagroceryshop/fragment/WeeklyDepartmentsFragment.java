package com.rsa.rsagroceryshop.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.rsa.rsagroceryshop.GetWeeklyDepartmentWiseProductListActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.adapter.WeeklyDeptWiseProductListAdapter;
import com.rsa.rsagroceryshop.async.BaseRestAsyncTask;
import com.rsa.rsagroceryshop.async.Result;
import com.rsa.rsagroceryshop.models.CommonPostRequest;
import com.rsa.rsagroceryshop.models.CommonResponse;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.models.RequestAddToCardProduct;
import com.rsa.rsagroceryshop.utils.AlertUtil;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.webapi.PetesFreshApiService;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import retrofit.RetrofitError;

/**
 * The weekly specials of the user's store (Login's "Weekly Ads"): add puts a special on the user's
 * card, remove takes it off, and the row shows its new state. GetWeeklyDepartmentWiseProductListActivity
 * lists them the same way through CardControls.
 */
public class WeeklyDepartmentsFragment extends Fragment {

    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weekly_departments, container, false);
        CardControls controls = new CardControls((AppCompatActivity) requireActivity());
        controls.adapter = new WeeklyDeptWiseProductListAdapter(requireActivity(), controls.specials, controls);
        ((ListView) view.findViewById(R.id.dealOfTheWeekList)).setAdapter(controls.adapter);
        controls.load();
        return view;
    }

    /**
     * The specials of a list and its add and remove controls: add puts the special on the user's
     * card, remove takes it off; a guest is asked to sign in instead.
     */
    public static class CardControls implements addToCardInterface, GetWeeklyDepartmentWiseProductListActivity.addToCardInterface {
        public final ArrayList<GetAllProductListResponse.Specials> specials = new ArrayList<>();
        public BaseAdapter adapter;
        final AppCompatActivity activity;

        public CardControls(AppCompatActivity activity) {
            this.activity = activity;
        }

        /** Loads the specials of the user's store (the default store before sign-in) into the list. */
        public void load() {
            call(activity, () -> PetesFreshApiService.getInstance().getWeeklySpecials(Utility.getStoreIdForContactBeforeLogin(), token()),
                    response -> {
                        specials.addAll(response.getSpecials());
                        adapter.notifyDataSetChanged();
                    });
        }

        @Override
        public void addToCardProduct(int position) {
            GetAllProductListResponse.Specials special = specials.get(position);
            if (!token().isEmpty()) {
                RequestAddToCardProduct request = new RequestAddToCardProduct();
                request.setOfferId(special.getSSNewsId());
                request.setCategoryId(special.getNewsCategoryId());
                request.setMemberNumber(PrefUtils.getUser(activity).getMemberNumber());
                request.setUserToken(token());
                call(activity, () -> PetesFreshApiService.getInstance().addToCardProduct(request), response -> shown(special, true));
            } else {
                Utility.GuestUserLoginDialog(activity);
            }
        }

        @Override
        public void removeProduct(int position) {
            GetAllProductListResponse.Specials special = specials.get(position);
            if (!token().isEmpty()) {
                call(activity, () -> PetesFreshApiService.getInstance().removeToCardProduct(special.getSSNewsId(), token(), new CommonPostRequest()),
                        response -> shown(special, false));
            } else {
                Utility.GuestUserLoginDialog(activity);
            }
        }

        private void shown(GetAllProductListResponse.Specials special, boolean inCart) {
            special.setIsInCart(String.valueOf(inCart));
            adapter.notifyDataSetChanged();
        }

        /** The signed-in user's token; "" for a guest and before sign-in (Login opens the specials "WithoutLogin"). */
        private String token() {
            boolean guest = PrefUtils.getPrefIsGuestUser(activity) || activity.getIntent().getBooleanExtra("WithoutLogin", false);
            return guest ? "" : PrefUtils.getPrefUserToken(activity);
        }
    }

    /** Runs the call; a success (ErrorCode "1") goes to done, anything else is shown. */
    private static <T extends CommonResponse> void call(Context context, Supplier<Result<T>> call, Consumer<T> done) {
        new BaseRestAsyncTask<Void, T>() {
            @Override
            protected Result<T> doInBackground(Void... params) {
                return call.get();
            }

            @Override
            public void onSuccess(T response) {
                if (response.getErrorMessage().getErrorCode().equals("1")) {
                    done.accept(response);
                } else {
                    AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                AlertUtil.showInfoDialog(context, Utility.showError(error, context));
            }
        }.execute();
    }
}
