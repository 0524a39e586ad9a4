/*
 * Binds a list of weekly special products to the rows of a list view, one row per Specials entry.
 * getView inflates a row layout once, caches its child views in a viewHolder kept as the view's
 * tag, and on each call refills that holder from the entry at the given position: image, title,
 * details, and the add or remove cart control. Clicks on those controls pass the row position back
 * to the addToCardInterface callback given at construction, so the caller makes the cart change
 * and any list refresh.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.fragment.WeeklyDepartmentsFragment;
import com.rsa.rsagroceryshop.models.GetAllProductListResponse;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.view.CustomTextView;

import java.util.ArrayList;

public class WeeklyDeptWiseProductListAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show on the next
     * getView after the list view is refreshed; a null list makes getCount throw.
     */
    private ArrayList<GetAllProductListResponse.Specials> getProductCategories;
    /**
     * Gets the row position on add and remove clicks; its methods are called with no null check.
     */
    WeeklyDepartmentsFragment.addToCardInterface addToCardInterface;

    public WeeklyDeptWiseProductListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> getProductCategories, WeeklyDepartmentsFragment.addToCardInterface addToCardInterface) {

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
        // Returns the boxed position, not the Specials entry, so a caller of getItem must index
        // the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder holder = null;

        // A null convertView means a new row, so the children are looked up once here; otherwise
        // the tag holds the lookups from the row's first inflation.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_deal_of_week_list, parent, false);
            holder = new viewHolder();

            holder.txtProductDetails = convertView.findViewById(R.id.txtProductDetails);
            holder.txtProductMainTitle = convertView.findViewById(R.id.txtProductMainTitle);
            holder.txtProductOff = convertView.findViewById(R.id.txtProductOff);
            holder.imgProduct = convertView.findViewById(R.id.imgProduct);
            holder.txt_btn_add_to_card = convertView.findViewById(R.id.txt_btn_add_to_card);
            holder.txt_btn_remove_to_card = convertView.findViewById(R.id.txt_btn_remove_to_card);
            holder.relRemoveToCartContainer = convertView.findViewById(R.id.relRemoveToCartContainer);
            holder.relAddToCartContainer = convertView.findViewById(R.id.relAddToCartContainer);
            holder.relLeftDaysContainer = convertView.findViewById(R.id.relLeftDaysContainer);
            // The days-left parts are hidden only at inflation and never shown later, so they stay
            // hidden on every reuse of the row.
            holder.relLeftDaysContainer.setVisibility(View.GONE);
            holder.txtRemainDays = convertView.findViewById(R.id.txtRemainDays);
            holder.txtRemainDays.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        GetAllProductListResponse.Specials dealOfWeekProductListData = getProductCategories.get(position);


        // A null isRedeem value throws here, before any other field of the entry is read.
        if(dealOfWeekProductListData.getIsRedeem().equalsIgnoreCase("true")) {
            holder.relRemoveToCartContainer.setVisibility(View.GONE);
            holder.relAddToCartContainer.setVisibility(View.GONE);

        }
        else {
            holder.relRemoveToCartContainer.setVisibility(View.VISIBLE);
            holder.relAddToCartContainer.setVisibility(View.VISIBLE);

        }

        // A null or empty path clears the image instead of loading one.
        if (dealOfWeekProductListData.getImagePath() != null && !dealOfWeekProductListData.getImagePath().equalsIgnoreCase("")) {

            Utility.bindImage(context, dealOfWeekProductListData.getImagePath(), holder.imgProduct);
        } else {
            holder.imgProduct.setImageDrawable(null);   // a reused row keeps no other product's picture
        }

        // Only a category id of exactly "4" shows the trimmed product name; any other id shows the
        // details text run through Utility.getDetails. A null id, or a null name in the "4" case,
        // throws.
        if(dealOfWeekProductListData.getNewsCategoryId().equalsIgnoreCase("4")){
            holder.txtProductDetails.setText(dealOfWeekProductListData.getProductName().trim());
        }
        else {
            holder.txtProductDetails.setText(Utility.getDetails(dealOfWeekProductListData.getDetails()));
        }

        // For a PLU code of "1.99" the label is the key_Save string, one space, then "1.99"; a
        // null code gives the text "null" by Java string joining.
        String productOff = context.getString(R.string.key_Save) + " " + dealOfWeekProductListData.getPLUCode();

        holder.txtProductOff.setText(productOff);
        holder.txtProductMainTitle.setText(dealOfWeekProductListData.getTitle());

        // Any isInCart value other than "false", ignoring case, shows the remove control. A null
        // value throws. A redeemed special shows neither.
        if(getProductCategories.get(position).getIsInCart().equalsIgnoreCase("false"))
        {
            holder.relRemoveToCartContainer.setVisibility(View.GONE);
            holder.relAddToCartContainer.setVisibility(dealOfWeekProductListData.getIsRedeem().equalsIgnoreCase("true") ? View.GONE : View.VISIBLE);
        }
        else
        {
            holder.relRemoveToCartContainer.setVisibility(dealOfWeekProductListData.getIsRedeem().equalsIgnoreCase("true") ? View.GONE : View.VISIBLE);
            holder.relAddToCartContainer.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so a recycled row reports the position it now
        // shows, not the one it was first built for.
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
     * Created once per inflated row and kept in its tag, so a reused row skips the findViewById
     * lookups.
     */
    private class viewHolder {

        CustomTextView txtProductDetails;
        CustomTextView txtProductMainTitle;
        CustomTextView txtProductOff;
        CustomTextView txt_btn_add_to_card;
        CustomTextView txt_btn_remove_to_card;
        ImageView imgProduct;
        RelativeLayout relRemoveToCartContainer;
        RelativeLayout relAddToCartContainer;
        RelativeLayout relLeftDaysContainer;
        CustomTextView txtRemainDays;
    }

}
