/*
 * Stand-in for Stripe's CardInputWidget: three fields (card number, MM/YY, CVC); getCard() gives
 * the card typed, or null while it is incomplete or expired.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

public class CardInputWidget extends LinearLayout {
    private final EditText number, expiry, cvc;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = field("1234 1234 1234 1234", 3);
        expiry = field("MM/YY", 1);
        cvc = field("CVC", 1);
    }

    private EditText field(String hint, int weight) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return field;
    }

    public Card getCard() {
        String digits = number.getText().toString().replace(" ", "");
        String[] monthYear = expiry.getText().toString().split("/");
        // Only the number's length is checked, with no Luhn check such as Stripe's widget makes,
        // so any 13 to 19 digits pass.
        if (!digits.matches("\\d{13,19}") || !cvc.getText().toString().matches("\\d{3,4}")
                || monthYear.length != 2 || !monthYear[0].matches("\\d{1,2}") || !monthYear[1].matches("\\d{2}")) {
            return null;
        }
        int month = Integer.parseInt(monthYear[0]), year = 2000 + Integer.parseInt(monthYear[1]);
        Calendar now = Calendar.getInstance();
        if (month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1) {
            return null;
        }
        return new Card(digits, month, year, cvc.getText().toString());
    }
}
