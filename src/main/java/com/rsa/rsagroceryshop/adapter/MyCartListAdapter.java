/*
 * Binds each cart line to a row with its name, formatted line total, quantity, note and one
 * clickable label per dropdown option. The holder wires the fixed buttons once when it is created
 * and finds the line through getAdapterPosition at tap time, while the option labels are rebuilt
 * on every bind. Quantity changes are worked out here from the stored qty text and passed as the
 * target quantity: tapping plus on a line holding 3 sends 4. Nothing here edits the items, so a
 * row changes only after refreshData or a rebind.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.MyCartActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseGetCart;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/**
 * Cart rows: quantity up and down, note, dropdown options, edit and remove. Every action is
 * handed by position to the cart screen's listener.
 */
public class MyCartListAdapter extends RecyclerView.Adapter<MyCartListAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<ResponseGetCart.Items> items;
    private final MyCartActivity.onItemClickListener listener;

    public MyCartListAdapter(Context context, ArrayList<ResponseGetCart.Items> items, MyCartActivity.onItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Swaps the list that qty() and every bind read, then rebinds all rows.
     */
    public void refreshData(ArrayList<ResponseGetCart.Items> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_my_cart_list_final, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResponseGetCart.Items item = items.get(position);
        holder.txtProductName.setText(item.getName());
        holder.txtProductAmount.setText(Utility.convertAmtToDecimalFormat(item.getRow_total()));
        holder.txtQty.setText(item.getQty());
        // A line with options is saved at quantity 1 by its product page, so, as there, it has no stepper.
        for (int id : new int[]{R.id.txt_btn_remove, R.id.txtQty, R.id.txt_btn_add}) {
            // Example: a line with one chosen option hides minus, quantity and plus; a line whose
            // options list is null or empty shows all three.
            holder.itemView.findViewById(id).setVisibility(item.getCustom_options_arr() == null || item.getCustom_options_arr().isEmpty() ? View.VISIBLE : View.GONE);
        }
        // The saved note is written on every bind, replacing any unsaved text in a recycled row;
        // only the save button sends edited text.
        holder.edtNotes.setText(item.getProduct_note());
        // One label per dropdown option, with the option id as its view id: the cart screen finds
        // it by that id to show the value picked.
        holder.linDynamicDropDown.removeAllViews();
        // A line with no dropdown options leaves the container empty after the clear above.
        if (item.getCustom_options_select() != null) {
            for (ResponseGetCart.Custom_options_select select : item.getCustom_options_select()) {
                TextView txtValue = new TextView(context);
                // The id is the first value's option id parsed as an int, so each option needs at
                // least one value with a numeric id.
                txtValue.setId(Integer.parseInt(select.getValues().get(0).getOption_id()));
                // Padding is in pixels: 8 above and 8 below.
                txtValue.setPadding(0, 8, 0, 8);
                // Example: title Size with Large chosen reads "Size: Large"; with nothing chosen
                // it reads "Size: ".
                txtValue.setText(select.getTitle() + ": " + chosenValue(item, select));
                // Passes the container so the listener can find the label by its id, along with
                // the option's price flag, its title and all its values.
                txtValue.setOnClickListener(v -> listener.AddSubstitute(holder.getAdapterPosition(), holder.linDynamicDropDown,
                        select.getIs_add_option_price(), select.getTitle(), select.getValues()));
                holder.linDynamicDropDown.addView(txtValue);
            }
        }
    }

    /** The value the line has for this option, or "" when none is chosen. */
    private static String chosenValue(ResponseGetCart.Items item, ResponseGetCart.Custom_options_select select) {
        // Compares the first value's option id with each chosen entry's id; the first match wins,
        // and a null list counts as no choices.
        if (item.getCustom_options_arr() != null) {
            for (ResponseGetCart.Custom_options_arr chosen : item.getCustom_options_arr()) {
                if (select.getValues().get(0).getOption_id().equals(chosen.getOption_id())) {
                    return chosen.getValue();
                }
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Not static, because qty() reads the adapter's current items, so taps use the list set by the
     * last refreshData.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtProductName, txtProductAmount, txtQty;
        EditText edtNotes;
        LinearLayout linDynamicDropDown;

        ViewHolder(View view) {
            super(view);
            txtProductName = view.findViewById(R.id.txtProductName);
            txtProductAmount = view.findViewById(R.id.txtProductAmount);
            txtQty = view.findViewById(R.id.txtQty);
            edtNotes = view.findViewById(R.id.edtNotes);
            linDynamicDropDown = view.findViewById(R.id.linDynamicDropDown);
            // Every button is wired once here, not on each bind, and finds its line by adapter
            // position when tapped.
            txtProductName.setOnClickListener(v -> listener.onItemClickDetailList(getAdapterPosition()));
            // Sends the target quantity: a qty of 3 sends 4.
            view.findViewById(R.id.txt_btn_add).setOnClickListener(v -> listener.AddToCart(getAdapterPosition(), qty() + 1));
            // Down from 1 removes the line, after the screen's confirmation.
            view.findViewById(R.id.txt_btn_remove).setOnClickListener(v -> {
                // Example: a qty of 2 sends AddToCart with 1; a qty of 1 or less goes to removal
                // instead.
                if (qty() > 1) {
                    listener.AddToCart(getAdapterPosition(), qty() - 1);
                } else {
                    listener.RemoveToCart(getAdapterPosition(), 0);
                }
            });
            // Sends the field's current text, which may be empty.
            view.findViewById(R.id.txtSave).setOnClickListener(v -> listener.AddNote(getAdapterPosition(), edtNotes.getText().toString()));
            view.findViewById(R.id.imgMyCartEdit).setOnClickListener(v -> listener.EditItem(getAdapterPosition()));
            // The delete icon uses the same removal call as stepping down from 1.
            view.findViewById(R.id.imgDelete).setOnClickListener(v -> listener.RemoveToCart(getAdapterPosition(), 0));
        }

        private int qty() {
            // Parses the qty text on every tap, so it reflects the list as it is now, not as it
            // was bound.
            return Integer.parseInt(items.get(getAdapterPosition()).getQty());
        }
    }
}
