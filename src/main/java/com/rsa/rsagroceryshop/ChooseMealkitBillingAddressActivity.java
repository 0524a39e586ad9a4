package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** A screen the app opens that is not part of this build yet: it shows nothing. It names the address lists' listener. */
public class ChooseMealkitBillingAddressActivity extends AppCompatActivity {

    public interface onItemClickListener {
        void chooseAddress(int position, boolean isChecked, int status);
    }
}
