/*
 * Lists days of time slots in a RecyclerView, one row per day holding a title and a vertical set
 * of slot views that is rebuilt on every bind. A tap on a slot changes nothing here. It reports
 * the day's adapter position, the slot index, the flipped selection and the from value to the
 * listener. Since this class never writes isSelected, new ticks appear only once the rows are
 * bound again, for example through refreshData.
 */
package com.rsa.rsagroceryshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.models.ResponseTimeSlot;
import com.rsa.rsagroceryshop.utils.Utility;
import com.rsa.rsagroceryshop.utils.onItemClickListener;

import java.util.ArrayList;

/**
 * One row per pickup or delivery day with its time slots; a tapped slot is handed to the
 * listener with its day and slot positions, selected or not.
 */
public class DeliveryTimeSlotListAdapter extends RecyclerView.Adapter<DeliveryTimeSlotListAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<ResponseTimeSlot.Delivery_slots> days;
    private final onItemClickListener listener;
    /**
     * Passed unchanged to every slot callback; nothing in this class reads it.
     */
    private final int from;

    public DeliveryTimeSlotListAdapter(Context context, ArrayList<ResponseTimeSlot.Delivery_slots> days, onItemClickListener listener, int from) {
        this.context = context;
        this.days = days;
        this.listener = listener;
        this.from = from;
    }

    /**
     * Swaps the whole list and rebinds every row; there is no partial update.
     */
    public void refreshData(ArrayList<ResponseTimeSlot.Delivery_slots> days) {
        this.days = days;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_time_slot_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ResponseTimeSlot.Delivery_slots day = days.get(position);
        holder.txtDayTitle.setText(day.getShipping_day() + " " + Utility.DateFormatUSA(day.getShipping_date()));
        // A recycled holder still has the slot views of the day it last showed, so they are
        // cleared first or slots would pile up.
        holder.linTimeSlots.removeAllViews();
        for (int j = 0; j < day.getProcess_slots().size(); j++) {
            ResponseTimeSlot.Process_slots slot = day.getProcess_slots().get(j);
            // Each slot view is inflated without attaching and is added by hand below.
            View row = LayoutInflater.from(context).inflate(R.layout.row_time_list, holder.linTimeSlots, false);
            ((TextView) row.findViewById(R.id.txtTime)).setText(slot.getShipping_time());
            ((ImageView) row.findViewById(R.id.imgCheck)).setImageResource(slot.isSelected() ? R.mipmap.ic_time_selected : R.mipmap.ic_address_unchecked);
            // The lambda needs an effectively final copy of the index, so the third slot always
            // reports child 2.
            int child = j;
            // The day position is read when tapped, not at bind, so it stays right if rows shift.
            // The third argument is the state the slot should take, e.g. true for an unticked
            // slot.
            row.setOnClickListener(v -> listener.selectedTimeSlot(holder.getAdapterPosition(), child, !slot.isSelected(), from));
            holder.linTimeSlots.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Caches only the day title and the container; the slot rows inside are rebuilt on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtDayTitle;
        LinearLayout linTimeSlots;

        ViewHolder(View view) {
            super(view);
            txtDayTitle = view.findViewById(R.id.txtDayTitle);
            linTimeSlots = view.findViewById(R.id.linDataContainer);
        }
    }
}
