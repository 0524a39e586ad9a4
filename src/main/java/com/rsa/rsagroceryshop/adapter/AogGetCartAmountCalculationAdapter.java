/*
 * Binds each breakdown row the server sent to a row_getcartamountcalculation view: the label goes
 * in the title and the amount is formatted by Utility.convertAmtToDecimalFormat.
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
import com.rsa.rsagroceryshop.models.AogGetCartAmountCalculationResponse;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/** The price breakdown of the order review: one label and amount per row the server sent. */
public class AogGetCartAmountCalculationAdapter extends RecyclerView.Adapter<AogGetCartAmountCalculationAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference; getItemCount is its size, so a change to the caller's list shows after a
     * notify call.
     */
    private final ArrayList<AogGetCartAmountCalculationResponse.Data> rows;

    public AogGetCartAmountCalculationAdapter(Context context, ArrayList<AogGetCartAmountCalculationResponse.Data> rows) {
        this.context = context;
        this.rows = rows;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_getcartamountcalculation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtTitle.setText(rows.get(position).getLabel());
        holder.txtAmount.setText(Utility.convertAmtToDecimalFormat(rows.get(position).getAmount()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Finds the two text views once per inflated row, so binding doesn't search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtAmount;

        ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtAmount = view.findViewById(R.id.txtAmount);
        }
    }
}
