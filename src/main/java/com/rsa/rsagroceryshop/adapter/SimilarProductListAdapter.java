/*
 * Shows the similar products in a RecyclerView, each row laid out and filled by ProductRowHolder.
 * onBindViewHolder hands the holder the product's name, price, image, cart quantity and cart and
 * wishlist flags, together with an Actions callback for the row's controls. Each action calls the
 * ProductDetailsActivity listener with the row's current adapter position, so the listener can
 * find the product in its own list. The list is held by reference, not copied, so changes its
 * owner makes show once the adapter is notified.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.ProductDetailsActivity;
import com.rsa.rsagroceryshop.models.ResponseSimilarProductList;

import java.util.ArrayList;

/** The suggested products under a product's details. */
public class SimilarProductListAdapter extends RecyclerView.Adapter<ProductRowHolder> {
    /**
     * Used only to hand to the holder when a row is bound.
     */
    private final Context context;
    /**
     * Read on every bind and for the item count, so it must not be null.
     */
    private final ArrayList<ResponseSimilarProductList.Data> products;
    private final ProductDetailsActivity.SimilarProductInterface listener;

    public SimilarProductListAdapter(Context context, ArrayList<ResponseSimilarProductList.Data> products, ProductDetailsActivity.SimilarProductInterface listener) {
        this.context = context;
        this.products = products;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProductRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductRowHolder holder, int position) {
        // position is valid only during this call; the callbacks below look the position up again
        // when a control is tapped.
        ResponseSimilarProductList.Data p = products.get(position);
        // The server sends the flags as strings, and only exactly "1" counts as true, so "0", null
        // or "true" all show as not in the cart or wishlist.
        holder.bind(context, p.getName(), p.getPrice(), p.getImage(), "1".equals(p.getIn_cart()), p.getQuantity(),
                "1".equals(p.getIn_wishlist()), new ProductRowHolder.Actions() {
                    @Override
                    public void open() {
                        // getAdapterPosition is read at tap time, so a row that has moved since
                        // binding still reports its current index; for a row being removed it is
                        // RecyclerView.NO_POSITION (-1).
                        listener.onSimilarProductDetail(holder.getAdapterPosition(), p.getProduct_id());
                    }

                    @Override
                    public void addToCart(int qty) {
                        listener.AddToCart(holder.getAdapterPosition(), qty);
                    }

                    @Override
                    public void removeFromCart(int qty) {
                        listener.RemoveToCart(holder.getAdapterPosition(), qty);
                    }

                    @Override
                    public void wishList() {
                        listener.onSimilarProductDetail(holder.getAdapterPosition(), p.getProduct_id());
                    }
                });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
