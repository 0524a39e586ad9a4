package com.rsa.rsagroceryshop;

import androidx.appcompat.app.AppCompatActivity;

/** Login's coupons by department: an Intent target that shows nothing here. */
public class GetDepartmentWiseProductListActivity extends AppCompatActivity {
}
