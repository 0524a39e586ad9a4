/*
 * Binds shopping list entries of two kinds to the same row layout, chosen for each entry by
 * isProduct. Products show their name and the localized quantity label with the quantity. Other
 * entries show their title and either the special price, when the news category id is "1", or the
 * PLU code otherwise. The tick icon follows isChecked compared case-insensitively with "true".
 * Taps pass only the row's adapter position to the callback, and no row state changes here, so the
 * icon redraws only after the list is rebound.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.ShoppingListActivity;
import com.rsa.rsagroceryshop.models.GetShoppingListResponse;

import java.util.ArrayList;

/**
 * The rows of the shopping list: offers (title and price) and products (name and quantity). The
 * tick box ticks or unticks a row, the bin deletes it and the row opens its details, all through
 * the screen's callback.
 */
public class ShoppingListAdapter1 extends RecyclerView.Adapter<ShoppingListAdapter1.ViewHolder> {
    Context context;
    /**
     * Replaced by refreshData and read by position on every bind.
     */
    ArrayList<GetShoppingListResponse.MyCartInfo> items;
    ShoppingListActivity.AddToCardShoppingProductInterface callback;

    public ShoppingListAdapter1(Context context, ArrayList<GetShoppingListResponse.MyCartInfo> items,
                                ShoppingListActivity.AddToCardShoppingProductInterface callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Swaps the list and rebinds every row, which is how a changed tick becomes visible.
     */
    public void refreshData(ArrayList<GetShoppingListResponse.MyCartInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_shopping_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetShoppingListResponse.MyCartInfo item = items.get(position);
        // Example: "TRUE" and "true" tick the row; null or any other text leaves it unticked.
        boolean ticked = "true".equalsIgnoreCase(item.getIsChecked());
        holder.imgCheck.setImageResource(ticked ? R.mipmap.ic_check_category : R.mipmap.ic_uncheck_category);
        if (item.isProduct()) {
            holder.txtProductName.setText(item.getProductName());
            // Example: a quantity of 2 shows the quantity string resource, then a space and 2.
            holder.txtProductDetails.setText(context.getString(R.string.quantity) + " " + item.getQuantity());
        } else {
            holder.txtProductName.setText(item.getTitle());
            // Example: news category "1" shows the special price; "2" shows the PLU code.
            holder.txtProductDetails.setText(item.getNewsCategoryId().equals("1") ? item.getSpecialPrice() : item.getPLUCode());
        }
        holder.imgCheck.setOnClickListener(v -> {
            // ticked is the state as bound, so a tap asks for the opposite: remove when ticked,
            // add when not.
            if (ticked) {
                callback.removeToCard(holder.getAdapterPosition());
            } else {
                callback.addToCard(holder.getAdapterPosition());
            }
        });
        // The position is read when tapped, so it stays right even after other rows are deleted.
        holder.imgDelete.setOnClickListener(v -> callback.deleteProduct(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> callback.productDetails(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCheck, imgDelete;
        TextView txtProductName, txtProductDetails;

        ViewHolder(View itemView) {
            super(itemView);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txtProductName = itemView.findViewById(R.id.txtProductName);
            txtProductDetails = itemView.findViewById(R.id.txtProductDetails);
        }
    }
}
