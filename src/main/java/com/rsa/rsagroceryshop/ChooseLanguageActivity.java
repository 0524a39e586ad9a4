/*
 * Stores the chosen language through LocaleHelper and moves on to LoginActivity, finishing itself
 * so back does not return to the choice.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rsa.rsagroceryshop.utils.LocaleHelper;

/** First start: the user chooses English or Spanish, then signs in. */
public class ChooseLanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        findViewById(R.id.txtChooseEnglish).setOnClickListener(v -> choose("en"));
        findViewById(R.id.txtChooseSpanish).setOnClickListener(v -> choose("es"));
    }

    private void choose(String language) {
        // Stored before the next screen starts; each screen here wraps its base context with
        // LocaleHelper.onAttach.
        LocaleHelper.setLocale(this, language);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
