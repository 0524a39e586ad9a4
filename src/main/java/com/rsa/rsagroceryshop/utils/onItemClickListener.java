package com.rsa.rsagroceryshop.utils;

/** A time slot tapped in a day's list: the day's position, the slot's position, and its new state. */
public interface onItemClickListener {
    void selectedTimeSlot(int rootPostion, int childPosition, boolean isSelected, int from);
}
