/*
 * Hosts the weekly specials list and hands all loading and card changes to a
 * WeeklyDepartmentsFragment.CardControls instance. The adapter receives controls.specials as its
 * data and controls as its listener. That adapter is stored back on controls and attached to the
 * list, and only then does load() run.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.adapter.WeeklyDeptWiseProductListAdapter1;
import com.rsa.rsagroceryshop.fragment.WeeklyDepartmentsFragment;
import com.rsa.rsagroceryshop.utils.LocaleHelper;

/** Main's "Weekly specials": the weekly specials of the user's store, put on and taken off the card as in WeeklyDepartmentsFragment. */
public class GetWeeklyDepartmentWiseProductListActivity extends AppCompatActivity {

    /**
     * Row callbacks keyed by list position, for putting a special on the card or taking it off.
     */
    public interface addToCardInterface {
        void addToCardProduct(int position);

        void removeProduct(int position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_weekly_department_wise_product_list);
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        WeeklyDepartmentsFragment.CardControls controls = new WeeklyDepartmentsFragment.CardControls(this);
        controls.adapter = new WeeklyDeptWiseProductListAdapter1(this, controls.specials, controls);
        ((ListView) findViewById(R.id.dealOfTheWeekList)).setAdapter(controls.adapter);
        controls.load();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
