/*
 * Feeds a spinner with option values from one of two lists, chosen once by from: the cart list
 * when from is 1 and the product list for any other value. Each row shows the value, and appends
 * the formatted price only when the price text is non-empty and parses above zero.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.models.ResponseProductDetails;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/**
 * The values of one dropdown option in a choice dialog, with their price when they add one:
 * from 0 lists a product's values (product details), from 1 a cart line's values (cart).
 */
public class CustomOptionSpinnerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ResponseProductDetails.Values> productValues;
    private final ArrayList<ResponseGetCart.Values> cartValues;
    /**
     * Fixed at construction, so count, item and row always read the same list.
     */
    private final int from;

    public CustomOptionSpinnerAdapter(Context context, ArrayList<ResponseProductDetails.Values> productValues, ArrayList<ResponseGetCart.Values> cartValues, int from) {
        this.context = context;
        this.productValues = productValues;
        this.cartValues = cartValues;
        this.from = from;
    }

    @Override
    public int getCount() {
        // The list that from does not pick is never read anywhere in this class.
        return from == 1 ? cartValues.size() : productValues.size();
    }

    @Override
    public Object getItem(int position) {
        return from == 1 ? cartValues.get(position) : productValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the spinner has none to reuse, and its text is always
            // overwritten below.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_state_name, parent, false);
        }
        // Example: price "2.5" gives the value, " - " and the formatted 2.5, while price "0" or ""
        // gives the value alone.
        String value = from == 1 ? cartValues.get(position).getValue() : productValues.get(position).getValue();
        String price = from == 1 ? cartValues.get(position).getPrice() : productValues.get(position).getPrice();
        ((TextView) convertView.findViewById(R.id.txtState)).setText(!TextUtils.isEmpty(price) && Double.parseDouble(price) > 0
                ? value + " - " + Utility.convertAmtToDecimalFormat(price) : value);
        return convertView;
    }
}
