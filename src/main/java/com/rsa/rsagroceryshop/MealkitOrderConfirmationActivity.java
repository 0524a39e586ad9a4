/*
 * Fills four labels from the launching Intent's string extras: orderNo after the
 * key_your_order_number prefix, then shipping_date, shipping_time and shipping_method. The OK
 * button returns to Main.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.utils.LocaleHelper;

/** Shows the paid meal-kit order it is handed (number, date and time, method); its button goes back to Main. */
public class MealkitOrderConfirmationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mealkit_order_confirmation);
        ((TextView) findViewById(R.id.txtOrderNo)).setText(getString(R.string.key_your_order_number) + getIntent().getStringExtra("orderNo"));
        ((TextView) findViewById(R.id.txtDate)).setText(getIntent().getStringExtra("shipping_date"));
        ((TextView) findViewById(R.id.txtTime)).setText(getIntent().getStringExtra("shipping_time"));
        ((TextView) findViewById(R.id.txtShippingMethod)).setText(getIntent().getStringExtra("shipping_method"));
        findViewById(R.id.btnOk).setOnClickListener(v -> {
            // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing MainActivity in the
            // task, so the checkout screens leave the back stack; finish() closes this screen too.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
