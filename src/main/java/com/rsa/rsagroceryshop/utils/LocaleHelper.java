package com.rsa.rsagroceryshop.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Switches the app's language: the chosen one is kept in the prefs and applied to each screen's context.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return setLocale(context, PrefUtils.getPrefLocale(context));
    }

    /** Keeps the language and returns a context whose resources speak it. */
    public static Context setLocale(Context context, String language) {
        PrefUtils.setPrefLocale(context, language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
