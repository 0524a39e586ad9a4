/*
 * Holds the views of one product row and binds them from plain values, so the adapter only passes
 * fields and an Actions object. bind sets the text, the image, the heart icon and which of the add
 * button or stepper is visible. It then attaches fresh click listeners that capture the bound
 * quantity. A tap therefore reports a target quantity based on what was last bound, until the row
 * is bound again.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.utils.Utility;

/**
 * One product row of the shop's lists: picture, name, price, the wish-list heart, and the add
 * button or, once the product is in the cart, the quantity stepper.
 */
class ProductRowHolder extends RecyclerView.ViewHolder {

    /** What a row's controls ask for; qty is the quantity the row should hold afterwards. */
    interface Actions {
        void open();

        void addToCart(int qty);

        void removeFromCart(int qty);

        void wishList();
    }

    /**
     * Found once in the constructor; the stepper's plus and minus buttons are looked up on each
     * bind instead.
     */
    private final ImageView imgProduct, imgAddWishList;
    private final TextView txtProductName, txtPrice, txtQty;
    private final View relAddToCartContainer, relAddQtyContainer;

    ProductRowHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_list, parent, false));
        imgProduct = itemView.findViewById(R.id.imgProduct);
        imgAddWishList = itemView.findViewById(R.id.imgAddWishList);
        txtProductName = itemView.findViewById(R.id.txtProductName);
        txtPrice = itemView.findViewById(R.id.txtPrice);
        txtQty = itemView.findViewById(R.id.txtQty);
        relAddToCartContainer = itemView.findViewById(R.id.relAddToCartContainer);
        relAddQtyContainer = itemView.findViewById(R.id.relAddQtyContainer);
    }

    /** The footer row shown while the next page loads. */
    static RecyclerView.ViewHolder loadingRow(ViewGroup parent) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract. It is not a
        // ProductRowHolder, so the adapter never binds it.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bottom_pagination, parent, false)) {
        };
    }

    void bind(Context context, String name, String price, String image, boolean inCart, String quantity, boolean inWishList, Actions actions) {
        txtProductName.setText(name);
        txtPrice.setText(price);
        // No image call is made when the image text is null or empty.
        if (!TextUtils.isEmpty(image)) {
            Utility.bindImage(context, image, imgProduct);
        }
        imgAddWishList.setImageResource(inWishList ? R.mipmap.ic_heart_fill : R.mipmap.ic_heart_empty);
        // Null or empty quantity counts as 1; "3" gives 3.
        int qty = TextUtils.isEmpty(quantity) ? 1 : Integer.parseInt(quantity);
        txtQty.setText(String.valueOf(qty));
        // Exactly one of the add button and the stepper is visible.
        relAddToCartContainer.setVisibility(inCart ? View.GONE : View.VISIBLE);
        relAddQtyContainer.setVisibility(inCart ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(v -> actions.open());
        imgAddWishList.setOnClickListener(v -> actions.wishList());
        // The plain add button always asks for quantity 1.
        relAddToCartContainer.setOnClickListener(v -> actions.addToCart(1));
        // Example: a bound quantity of 3 asks for 4.
        itemView.findViewById(R.id.imgAddQty).setOnClickListener(v -> actions.addToCart(qty + 1));
        itemView.findViewById(R.id.imgRemoveQty).setOnClickListener(v -> {
            // At 2 or more, minus asks for one less; at 1 it asks for removal and passes the
            // current quantity.
            if (qty > 1) {
                actions.addToCart(qty - 1);
            } else {
                actions.removeFromCart(qty);
            }
        });
    }
}
