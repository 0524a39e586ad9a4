/*
 * Gives every RecyclerView item equal spacing on all four sides, read once from a dimension
 * resource.
 */
package com.rsa.rsagroceryshop.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The same offset on every side of each item. */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public ItemOffsetDecoration(Context context, int offsetDimen) {
        // The dimension is converted to whole pixels once. Two neighbours end up twice the offset
        // apart: an offset of 8px gives 16px between items.
        offset = context.getResources().getDimensionPixelSize(offsetDimen);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
