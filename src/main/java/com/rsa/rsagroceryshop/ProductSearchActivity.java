/*
 * Lists the products that the search saved in prefs, each row showing name and UPC, under a
 * toolbar titled with the searchText extra. A tap opens ProductSearchDetailsActivity with the
 * product, its position and KEY_PRODUCT_SEARCH_DETAILS_CODE as extras. The static field points at
 * this instance from onCreate on.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.models.SearchProductInfoResponse;
import com.rsa.rsagroceryshop.utils.LocaleHelper;
import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;

import java.util.ArrayList;

/** The products a search found (handed over with PrefUtils.setPrefFilterResult); a product opens its details. */
public class ProductSearchActivity extends AppCompatActivity {
    /** The open list; the details screen closes it once the product is saved or removed. */
    public static ProductSearchActivity productSearchActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        productSearchActivity = this;
        ArrayList<SearchProductInfoResponse.ProductInfo> products = PrefUtils.getPrefFilterResult(this);
        ((TextView) findViewById(R.id.txtToolbarTitle)).setText(getIntent().getStringExtra("searchText"));
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.productSearchList);
        list.setAdapter(new ArrayAdapter<SearchProductInfoResponse.ProductInfo>(this, R.layout.row_search_product_list_item, products) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Reuses a recycled row when the ListView offers one and inflates only when it
                // doesn't. Both texts are set on every call because a reused row still shows its
                // earlier product.
                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.row_search_product_list_item, parent, false);
                }
                ((TextView) row.findViewById(R.id.txtProductName)).setText(products.get(position).getProductName());
                ((TextView) row.findViewById(R.id.txtProductUPC)).setText(products.get(position).getProductUPC());
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ProductSearchDetailsActivity.class);
            intent.putExtra("productSearch", products.get(position));
            // The position and request code travel as ordinary extras; startActivity is used
            // without a request code, so no result comes back here.
            intent.putExtra("position", position);
            intent.putExtra("requestCode", Utility.KEY_PRODUCT_SEARCH_DETAILS_CODE);
            startActivity(intent);
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
