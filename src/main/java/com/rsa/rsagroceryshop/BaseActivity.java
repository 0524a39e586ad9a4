/*
 * Provides the shared frame of the list screens. onCreate inflates the common layout and binds the
 * header views into package-visible fields, which subclasses use after calling super.onCreate.
 * onResume refreshes the cart badge. The search-state fields carry no logic here; subclasses set
 * and read them.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.models.ResponseGetAllCategories;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.Utility;

/**
 * The shop's list screens: a header with the title, the search field (barcode and voice), the cart
 * icon with its item count and the result count; each screen inflates its content into frameLayout.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses put their own layout into this container rather than calling setContentView
     * again, which would replace the header along with it.
     */
    FrameLayout frameLayout;
    RelativeLayout relShoppingCart;
    LinearLayout linBaseHeader;
    TextView txtToolbarTitle, txtTotalResult, txtTotalItems;
    EditText edtFind;
    ImageView imgBarcode, imgMic;
    /** The search the screen shows, as the screen last set it. */
    String mainCategoryIdBase, mainCategoryNameBase, subCategoryIdFromSearchBase, current_sub_department_idBase, searchTextFromBase;
    boolean ForWeeklyAdBase, hasWeeklyAdBase;
    int is_mealkitBase;
    ResponseGetAllCategories.Data categoryDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        frameLayout = findViewById(R.id.content_frame);
        relShoppingCart = findViewById(R.id.relShoppingCart);
        linBaseHeader = findViewById(R.id.linBaseHeader);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        txtTotalResult = findViewById(R.id.txtTotalResult);
        txtTotalItems = findViewById(R.id.txtTotalItems);
        edtFind = findViewById(R.id.edtFind);
        imgBarcode = findViewById(R.id.imgBarcode);
        imgMic = findViewById(R.id.imgMic);
        findViewById(R.id.imgBack).setOnClickListener(v -> onBackPressed());
        // Opens the cart on top of the current screen, so back returns here.
        relShoppingCart.setOnClickListener(v -> startActivity(new Intent(this, MyCartActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a count changed elsewhere, such as the reset to 0
        // after an order is placed, shows without a reload.
        Utility.setCount(txtTotalItems, Utility.TOTAL_CART_ITEMS);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
