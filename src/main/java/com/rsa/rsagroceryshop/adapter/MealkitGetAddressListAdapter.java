/*
 * Shows addresses in a RecyclerView, with a checked or unchecked icon taken from each entry's
 * isSelected flag. A tap never changes the flag here. It reports the position, the opposite of the
 * current flag and the status value to the listener. The icons change only after the data is
 * updated and the rows are rebound, for example through refreshData. The public constructor fixes
 * status at 1, and the package-private one lets a subclass pick another value.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.ChooseMealkitBillingAddressActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseGetAddressList;

import java.util.ArrayList;

/** The billing addresses to choose from; tapping one chooses it, tapping it again unchooses it. */
public class MealkitGetAddressListAdapter extends RecyclerView.Adapter<MealkitGetAddressListAdapter.ViewHolder> {
    private final Context context;
    private final ChooseMealkitBillingAddressActivity.onItemClickListener listener;
    /**
     * Fixed per instance and sent with every chooseAddress call.
     */
    private final int status;
    private ArrayList<ResponseGetAddressList.Data> list;

    public MealkitGetAddressListAdapter(Context context, ArrayList<ResponseGetAddressList.Data> list,
                                        ChooseMealkitBillingAddressActivity.onItemClickListener listener) {
        this(context, list, listener, 1);
    }

    /** status: what the listener is told the list holds (1 billing, 2 shipping). */
    MealkitGetAddressListAdapter(Context context, ArrayList<ResponseGetAddressList.Data> list,
                                 ChooseMealkitBillingAddressActivity.onItemClickListener listener, int status) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.status = status;
    }

    /**
     * Replaces the backing list reference and rebinds every row.
     */
    public void refreshData(ArrayList<ResponseGetAddressList.Data> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_address_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResponseGetAddressList.Data address = list.get(position);
        // Two lines: address_1 on the first, then city, a comma, state and zip code on the second.
        holder.txtAddress.setText(address.getAddress_1() + "\n" + address.getCity() + ", " + address.getState() + " " + address.getZip_code());
        holder.imgAddressChecked.setImageResource(address.isSelected() ? R.mipmap.ic_address_checked : R.mipmap.ic_address_unchecked);
        // The position is read when tapped, so it stays right after inserts or removals. The flag
        // sent is the negation of the one bound to this row.
        holder.itemView.setOnClickListener(v -> listener.chooseAddress(holder.getAdapterPosition(), !address.isSelected(), status));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Finds the two child views once, so a bind does not search the row again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtAddress;
        final ImageView imgAddressChecked;

        ViewHolder(View itemView) {
            super(itemView);
            txtAddress = itemView.findViewById(R.id.txtAddress);
            imgAddressChecked = itemView.findViewById(R.id.imgAddressChecked);
        }
    }
}
