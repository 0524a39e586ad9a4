/*
 * Drives a product RecyclerView with two view types: 0 for a product, built as a ProductRowHolder,
 * and 1 for a null entry, built as the loading footer. A bind hands the product's fields to
 * ProductRowHolder.bind, together with an Actions object. That object forwards each control to the
 * screen's listener with the row's adapter position, read at tap time. The in_cart and in_wishlist
 * flags count as true only when they are exactly "1".
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.ProductListByCategoryActivity;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;

import java.util.ArrayList;

/** The products of a category or a search; a null entry is the footer shown while a page loads. */
public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ArrayList<ResponseGetProductList.Data> products;
    private final ProductListByCategoryActivity.onItemClickListener listener;

    public ProductListAdapter(Context context, ArrayList<ResponseGetProductList.Data> products, ProductListByCategoryActivity.onItemClickListener listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    /**
     * Paging works by replacing the list, for example with a trailing null while a page loads, and
     * then redrawing every row.
     */
    public void refreshData(ArrayList<ResponseGetProductList.Data> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any null entry gets the footer type, wherever it sits in the list.
        return products.get(position) == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the plain footer holder; any other type gets a product row.
        return viewType == 1 ? ProductRowHolder.loadingRow(parent) : new ProductRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ResponseGetProductList.Data p = products.get(position);
        if (p == null) {
            // The footer has nothing to bind, and its holder is not a ProductRowHolder, so the
            // cast below must not run for it.
            return;
        }
        ((ProductRowHolder) holder).bind(context, p.getName(), p.getPrice(), p.getImage(), "1".equals(p.getIn_cart()), p.getQuantity(),
                "1".equals(p.getIn_wishlist()), new ProductRowHolder.Actions() {
                    @Override
                    public void open() {
                        listener.onItemClickDetailList(holder.getAdapterPosition());
                    }

                    @Override
                    public void addToCart(int qty) {
                        // qty is the target quantity the row worked out, passed on unchanged.
                        listener.AddToCart(holder.getAdapterPosition(), qty);
                    }

                    @Override
                    public void removeFromCart(int qty) {
                        listener.RemoveToCart(holder.getAdapterPosition(), qty);
                    }

                    @Override
                    public void wishList() {
                        listener.AddWishList(holder.getAdapterPosition());
                    }
                });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
