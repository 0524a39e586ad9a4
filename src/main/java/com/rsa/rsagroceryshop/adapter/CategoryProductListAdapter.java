/*
 * Feeds a RecyclerView whose first row lists the department's sub-categories and whose later rows
 * are products or a loading footer. Positions are shifted by one: adapter position n maps to
 * products index n - 1, and each product callback subtracts that one before calling the screen's
 * listener. refreshData swaps the list reference and redraws every row. Tapping a sub-category
 * name passes its index to the interface.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.SubCategoryListActivity;
import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.models.ResponseGetProductList;

import java.util.ArrayList;

/**
 * A department: row 0 holds its sub-categories, row p + 1 the product at index p (a null product
 * is the footer shown while a page loads).
 */
public class CategoryProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int HEADER = 2, LOADING = 1, PRODUCT = 0;
    private final Context context;
    private ArrayList<ResponseGetProductList.Data> products;
    private final SubCategoryListActivity.onItemClickListener listener;
    private final ArrayList<ResponseGetAllCategories.Data> subCategories;
    private final SubCategoryListActivity.SubcategoryListInterface subcategoryListInterface;

    public CategoryProductListAdapter(Context context, ArrayList<ResponseGetProductList.Data> products, SubCategoryListActivity.onItemClickListener listener,
                                      ArrayList<ResponseGetAllCategories.Data> subCategories, SubCategoryListActivity.SubcategoryListInterface subcategoryListInterface) {
        this.context = context;
        this.products = products;
        this.listener = listener;
        this.subCategories = subCategories;
        this.subcategoryListInterface = subcategoryListInterface;
    }

    public void refreshData(ArrayList<ResponseGetProductList.Data> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with products [a, null], position 0 gives HEADER, position 1 gives PRODUCT for
        // a, and position 2 gives LOADING for the null footer.
        return position == 0 ? HEADER : products.get(position - 1) == null ? LOADING : PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
            // view; its container is looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_sub_category_list, parent, false)) {
            };
        }
        return viewType == LOADING ? ProductRowHolder.loadingRow(parent) : new ProductRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            bindSubCategories(holder.itemView.findViewById(R.id.linSubCategoryContainer));
            return;
        }
        ResponseGetProductList.Data p = products.get(position - 1);
        // The loading footer has nothing to bind.
        if (p == null) {
            return;
        }
        ((ProductRowHolder) holder).bind(context, p.getName(), p.getPrice(), p.getImage(), "1".equals(p.getIn_cart()), p.getQuantity(),
                "1".equals(p.getIn_wishlist()), new ProductRowHolder.Actions() {
                    @Override
                    public void open() {
                        // getAdapterPosition is read at tap time, so the index stays right if rows
                        // have moved since binding; subtracting one skips the header. Example:
                        // tapping adapter row 3 reports product index 2.
                        listener.onItemClickDetailList(holder.getAdapterPosition() - 1);
                    }

                    @Override
                    public void addToCart(int qty) {
                        listener.AddToCart(holder.getAdapterPosition() - 1, qty);
                    }

                    @Override
                    public void removeFromCart(int qty) {
                        listener.RemoveToCart(holder.getAdapterPosition() - 1, qty);
                    }

                    @Override
                    public void wishList() {
                        listener.AddWishList(holder.getAdapterPosition() - 1);
                    }
                });
    }

    private void bindSubCategories(LinearLayout container) {
        // Cleared first because the header is rebound on each full refresh and would otherwise
        // show every name twice.
        container.removeAllViews();
        // A null sub-category list leaves the header empty instead of throwing.
        for (int i = 0; subCategories != null && i < subCategories.size(); i++) {
            TextView name = (TextView) LayoutInflater.from(context).inflate(R.layout.row_department_name_list, container, false);
            name.setText(subCategories.get(i).getName());
            // The lambda needs an effectively final copy; it can't capture the loop variable i,
            // which changes.
            int index = i;
            name.setOnClickListener(v -> subcategoryListInterface.displayProductListByCategory(index));
            container.addView(name);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty product list still gives one row.
        return products.size() + 1;
    }
}
