package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** The meal-kit billing-address choice: an Intent target that shows nothing here. It names the address lists' listener. */
public class ChooseMealkitBillingAddressActivity extends AppCompatActivity {

    public interface onItemClickListener {
        void chooseAddress(int position, boolean isChecked, int status);
    }
}
