package com.rsa.rsagroceryshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.rsa.rsagroceryshop.R;

/**
 * A TextView whose weight comes from the fontType attribute: 1 is bold, anything else regular.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        if (a.getInt(R.styleable.CustomTextView_fontType, 0) == 1) {
            setTypeface(getTypeface(), Typeface.BOLD);
        }
        a.recycle();
    }
}
