/*
 * Backs a list view of search results in which each row's checkbox icon shows whether the
 * product's isInCart text is exactly "true". A tap calls the callback's add or remove method by
 * position, depending on that state as bound. It then calls notifyDataSetChanged, so every row is
 * rebound. The icon flips only if the callback has changed the product's isInCart by then.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.ShoppingListActivity;
import com.rsa.rsagroceryshop.models.SearchProductInfoResponse;

import java.util.ArrayList;

/** Found products to pick several of at once: a row's tick selects or unselects it through the screen's callback. */
public class MultiAddSearchProductListAdapter extends BaseAdapter {
    Context context;
    /**
     * Read by position; this adapter never edits its entries itself.
     */
    ArrayList<SearchProductInfoResponse.ProductInfo> products;
    ShoppingListActivity.AddToCardShoppingProductInterface callback;

    public MultiAddSearchProductListAdapter(Context context, ArrayList<SearchProductInfoResponse.ProductInfo> products,
                                            ShoppingListActivity.AddToCardShoppingProductInterface callback) {
        this.context = context;
        this.products = products;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // A recycled row is reused as it is; its text, icon and click listener are all
            // overwritten below.
            row = LayoutInflater.from(context).inflate(R.layout.row_search_product_list_multi_selected_item, parent, false);
        }
        // The comparison is case-sensitive, so "True" counts as not selected.
        boolean selected = products.get(position).getIsInCart().equals("true");
        ((TextView) row.findViewById(R.id.txtProductName)).setText(products.get(position).getProductName());
        ((ImageView) row.findViewById(R.id.imgCheckbox)).setImageResource(selected ? R.mipmap.ic_check_category : R.mipmap.ic_uncheck_category);
        // selected and position are captured at bind, and each tap triggers a rebind, so the
        // captured values are refreshed after every change.
        row.setOnClickListener(v -> {
            if (selected) {
                callback.removeSearchProductWhichIsAddInCart(position);
            } else {
                callback.addSearchProductInCart(position);
            }
            // Rebinds every row so the icon shows whatever state the callback left behind.
            notifyDataSetChanged();
        });
        return row;
    }
}
