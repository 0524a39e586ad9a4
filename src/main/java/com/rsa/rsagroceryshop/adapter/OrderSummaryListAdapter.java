/*
 * Shows cart lines read-only in a RecyclerView: each row gets the item's name, its quantity text
 * and its row total passed through Utility.convertAmtToDecimalFormat. There are no listeners and
 * no refresh method, so the list given to the constructor serves for the adapter's whole life.
 * Changes to that list show only when the owner notifies the adapter.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/** The cart lines on the order review: name, quantity and line total. */
public class OrderSummaryListAdapter extends RecyclerView.Adapter<OrderSummaryListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Final and never reassigned; every row reads this exact list.
     */
    private final ArrayList<ResponseGetCart.Items> items;

    public OrderSummaryListAdapter(Context context, ArrayList<ResponseGetCart.Items> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_order_summary, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResponseGetCart.Items item = items.get(position);
        holder.txtProductName.setText(item.getName());
        // The quantity is shown as the raw text from the cart, without parsing.
        holder.txtQty.setText(item.getQty());
        holder.txtProductAmount.setText(Utility.convertAmtToDecimalFormat(item.getRow_total()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static because it needs nothing from the adapter; the three views are found once per holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtProductName, txtQty, txtProductAmount;

        ViewHolder(View view) {
            super(view);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtQty = view.findViewById(R.id.txtQty);
            txtProductAmount = view.findViewById(R.id.txtProductAmount);
        }
    }
}
