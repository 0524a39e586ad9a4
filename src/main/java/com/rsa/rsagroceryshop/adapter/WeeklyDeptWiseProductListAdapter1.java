/*
 * Fills list rows with weekly special products, one row per Specials entry, for a screen whose
 * callback type is GetWeeklyDepartmentWiseProductListActivity.addToCardInterface. getView inflates
 * a row layout once, keeps its child views in a viewHolder stored as the view's tag, and on every
 * call refills them from the entry at that position: image, title, details and one cart control.
 * The save label is hidden on every bind. Add and remove clicks report the row position to the
 * callback, which makes the cart change.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rsa.rsagroceryshop.GetWeeklyDepartmentWiseProductListActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;

import java.util.ArrayList;

public class WeeklyDeptWiseProductListAdapter1 extends BaseAdapter {

    Context context;
    private LayoutInflater mInflater;
    /**
     * Stored by reference, so the caller's later changes to the list show once the list view is
     * refreshed; a null list makes getCount throw.
     */
    private ArrayList<GetAllProductListResponse.Specials> getProductCategories;
    /**
     * Called with the row position on add and remove clicks, with no null check.
     */
    GetWeeklyDepartmentWiseProductListActivity.addToCardInterface addToCardInterface;

    public WeeklyDeptWiseProductListAdapter1(Context context, ArrayList<GetAllProductListResponse.Specials> getProductCategories, GetWeeklyDepartmentWiseProductListActivity.addToCardInterface addToCardInterface) {

        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardInterface = addToCardInterface;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the boxed position rather than the Specials entry; callers read the entry
        // from the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder holder = null;

        // Only a new row pays for inflation and the child lookups; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_deal_of_week_list, parent, false);
            holder = new viewHolder();

            holder.txtProductDetails = convertView.findViewById(R.id.txtProductDetails);
            holder.txtProductMainTitle = convertView.findViewById(R.id.txtProductMainTitle);
            holder.txtProductOff = convertView.findViewById(R.id.txtProductOff);
            holder.imgProduct = convertView.findViewById(R.id.imgProduct);
            holder.txt_btn_add_to_card = convertView.findViewById(R.id.txt_btn_add_to_card);
            holder.txt_btn_remove_to_card = convertView.findViewById(R.id.txt_btn_remove_to_card);
            holder.relLeftDaysContainer = convertView.findViewById(R.id.relLeftDaysContainer);
            holder.relRemoveToCartContainer = convertView.findViewById(R.id.relRemoveToCartContainer);
            holder.relAddToCartContainer = convertView.findViewById(R.id.relAddToCartContainer);
            // Hidden once at inflation and never made visible again, so the days-left parts stay
            // hidden on each reuse.
            holder.relLeftDaysContainer.setVisibility(View.GONE);
            holder.txtRemainDays = convertView.findViewById(R.id.txtRemainDays);
            holder.txtRemainDays.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        GetAllProductListResponse.Specials dealOfWeekProductListData = getProductCategories.get(position);
        // A null isRedeem value throws here.
        if(dealOfWeekProductListData.getIsRedeem().equalsIgnoreCase("true")) {
            holder.relRemoveToCartContainer.setVisibility(View.GONE);
            holder.relAddToCartContainer.setVisibility(View.GONE);

        }
        else {
            holder.relRemoveToCartContainer.setVisibility(View.VISIBLE);
            holder.relAddToCartContainer.setVisibility(View.VISIBLE);

        }
        // A null or empty image path leaves the image cleared.
        if (dealOfWeekProductListData.getImagePath() != null && !dealOfWeekProductListData.getImagePath().equalsIgnoreCase("")) {

            Utility.bindImage(context, dealOfWeekProductListData.getImagePath(), holder.imgProduct);
        } else {
            holder.imgProduct.setImageDrawable(null);   // a reused row keeps no other product's picture
        }

        // Set on each bind, so the save label stays hidden whichever row the view showed before.
        holder.txtProductOff.setVisibility(View.GONE);
        holder.txtProductMainTitle.setText(dealOfWeekProductListData.getTitle());

        // A category id of exactly "4" shows the trimmed product name; any other id shows the
        // details after Utility.getDetails. A null id, or a null name when the id is "4", throws.
        if(dealOfWeekProductListData.getNewsCategoryId().equalsIgnoreCase("4")){
            holder.txtProductDetails.setText(dealOfWeekProductListData.getProductName().trim());
        }
        else {
            holder.txtProductDetails.setText(Utility.getDetails(dealOfWeekProductListData.getDetails()));
        }

        // Only "false", ignoring case, shows the add control; any other value shows remove. A null
        // value throws. A redeemed special shows neither.
        if(dealOfWeekProductListData.getIsInCart().equalsIgnoreCase("false"))
        {
            holder.relRemoveToCartContainer.setVisibility(View.GONE);
            holder.relAddToCartContainer.setVisibility(dealOfWeekProductListData.getIsRedeem().equalsIgnoreCase("true") ? View.GONE : View.VISIBLE);
        }
        else
        {
            holder.relRemoveToCartContainer.setVisibility(dealOfWeekProductListData.getIsRedeem().equalsIgnoreCase("true") ? View.GONE : View.VISIBLE);
            holder.relAddToCartContainer.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on every bind, so clicks on a recycled row report
        // the position it shows now.
        holder.relAddToCartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addToCardInterface.addToCardProduct(position);

            }
        });
        holder.relRemoveToCartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addToCardInterface.removeProduct(position);

            }
        });

        return convertView;
    }

    /**
     * One holder per inflated row, kept in the row's tag, so getView avoids repeating findViewById
     * on reuse.
     */
    private class viewHolder {

        CustomTextView txtProductDetails;
        CustomTextView txtProductMainTitle;
        CustomTextView txtProductOff;
        CustomTextView txt_btn_add_to_card;
        CustomTextView txt_btn_remove_to_card;
        ImageView imgProduct;
        RelativeLayout relAddToCartContainer;
        RelativeLayout relRemoveToCartContainer;
        RelativeLayout relLeftDaysContainer;
        CustomTextView txtRemainDays;
    }
}
