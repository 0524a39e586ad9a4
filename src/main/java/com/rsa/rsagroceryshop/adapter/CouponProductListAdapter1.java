/*
 * Binds each coupon of a searched product to a row showing its title, value, expiry and an
 * add/remove button. The button's label and color follow whether the coupon is on the card. Taps
 * pass the row's current adapter position to the screen's addToCardInterface, which does the work;
 * the adapter never changes the list itself.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.ProductSearchDetailsActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ProductSearchCouponDetailsResponse;

import java.util.ArrayList;

/**
 * The coupons of a searched product. A row opens the coupon's details; its button adds the coupon
 * to the card or, when it is on the card, removes it, through the screen's callback.
 */
public class CouponProductListAdapter1 extends RecyclerView.Adapter<CouponProductListAdapter1.ViewHolder> {
    Context context;
    ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> coupons;
    ProductSearchDetailsActivity.addToCardInterface addToCardInterface;

    public CouponProductListAdapter1(Context context, ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> coupons,
                                     ProductSearchDetailsActivity.addToCardInterface addToCardInterface) {
        this.context = context;
        this.coupons = coupons;
        this.addToCardInterface = addToCardInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_personalized_offers_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductSearchCouponDetailsResponse.CouponsInfo coupon = coupons.get(position);
        // Any isInCart value other than "false" (ignoring case), such as "true" or "1", counts as
        // on the card.
        boolean onCard = !coupon.getIsInCart().equalsIgnoreCase("false");
        holder.txtCouponTitle.setText(coupon.getTitle());
        // News category "1" shows the special price; every other category shows the PLU code in
        // the same field.
        holder.txtCouponValue.setText(coupon.getNewsCategoryId().equals("1") ? coupon.getSpecialPrice() : coupon.getPLUCode());
        holder.txtExpires.setText(context.getString(R.string.key_Expires) + " " + coupon.getExpiresOnDateString());
        // On the card, the button offers removal with the remove color; otherwise it offers adding
        // with the add color.
        holder.txtAddRemoveCoupon.setText(onCard ? R.string.key_removeFromWallet : R.string.key_addToWallet);
        holder.txtAddRemoveCoupon.setBackgroundResource(onCard ? R.color.remove_to_cart_bg : R.color.add_to_cart_bg);
        holder.txtAddRemoveCoupon.setOnClickListener(v -> {
            // onCard is fixed at bind time, so the button shows the new state only after the
            // screen changes the data and the row is bound again.
            if (onCard) {
                addToCardInterface.removeProduct(holder.getAdapterPosition());
            } else {
                addToCardInterface.addToCardProduct(holder.getAdapterPosition());
            }
        });
        // A tap anywhere else on the row opens the details for the row's position at tap time.
        holder.itemView.setOnClickListener(v -> addToCardInterface.openDetails(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtCouponTitle, txtCouponValue, txtExpires, txtAddRemoveCoupon;

        ViewHolder(View itemView) {
            super(itemView);
            txtCouponTitle = itemView.findViewById(R.id.txtCouponTitle);
            txtCouponValue = itemView.findViewById(R.id.txtCouponValue);
            txtExpires = itemView.findViewById(R.id.txtExpires);
            txtAddRemoveCoupon = itemView.findViewById(R.id.txtAddRemoveCoupon);
        }
    }
}
