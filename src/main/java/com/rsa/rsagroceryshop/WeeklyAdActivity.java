/*
 * Hosts a WeeklyDepartmentsFragment directly in the window's content view, with no layout of its
 * own.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.fragment.WeeklyDepartmentsFragment;
import com.rsa.rsagroceryshop.utils.LocaleHelper;

/** Login's "Weekly Ads": shows the weekly specials (WeeklyDepartmentsFragment). */
public class WeeklyAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the existing one, which keeps its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WeeklyDepartmentsFragment()).commit();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
