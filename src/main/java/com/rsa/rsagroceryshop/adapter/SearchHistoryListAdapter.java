/*
 * Lists stored searches in a RecyclerView with an anonymous holder, looking up the row's two views
 * on each bind. Each row shows the keyword. Tapping the row calls onSearchText with the keyword
 * and the entry's category fields, while the arrow icon calls onBackFindText with the keyword
 * alone. The list is final and there is no refresh method.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.Interface.SearchHistoryInterface;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.database.DatabaseHelper;

import java.util.ArrayList;

/** The stored searches: a tap searches again, the arrow puts the keyword back into the field. */
public class SearchHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<DatabaseHelper.SearchHistory> history;
    private final SearchHistoryInterface listener;

    public SearchHistoryListAdapter(Context context, ArrayList<DatabaseHelper.SearchHistory> history, SearchHistoryInterface listener) {
        this.context = context;
        this.history = history;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract; the holder caches no
        // views.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_search_history_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DatabaseHelper.SearchHistory h = history.get(position);
        ((TextView) holder.itemView.findViewById(R.id.txtName)).setText(h.keyword);
        // Values are captured from the entry bound to this row, not read again at tap time.
        holder.itemView.setOnClickListener(v -> listener.onSearchText(h.keyword, h.mainCategoryId, h.mainCategoryName, h.mainCategoryId, ""));
        holder.itemView.findViewById(R.id.imgSearchWord).setOnClickListener(v -> listener.onBackFindText(h.keyword));
    }

    @Override
    public int getItemCount() {
        return history.size();
    }
}
