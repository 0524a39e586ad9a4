/*
 * Reuses the billing address list unchanged, except that every chooseAddress call reports status 2
 * instead of 1, so the listener can tell which list was tapped.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;

import com.rsa.rsagroceryshop.ChooseMealkitBillingAddressActivity;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;

import java.util.ArrayList;

/** The shipping addresses to choose from, shown as the billing ones. */
public class GetAddressListShippingAdapter extends MealkitGetAddressListAdapter {

    public GetAddressListShippingAdapter(Context context, ArrayList<ResponseGetAddressList.Data> list,
                                         ChooseMealkitBillingAddressActivity.onItemClickListener listener) {
        super(context, list, listener, 2);
    }
}
