/*
 * Sets up the process-wide Application: it installs MultiDex, keeps a static reference for
 * getAppContext and sets the Utility feature flags. Every flag is first reset to false, then a
 * subset is switched on.
 */
package com.rsa.rsagroceryshop;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.rsa.rsagroceryshop.utils.Utility;

public class ShopApplication extends Application {
    public static final String TAG = "ShopApplication";
    private static ShopApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the app's code cache directory read-only before MultiDex.install runs.
        getCodeCacheDir().setReadOnly();
        MultiDex.install(this);
        instance = this;
        Utility.isPasswordValidation = false;
        Utility.isPhoneNOLookup = false;
        Utility.isSpanishLanguageSupport = false;
        Utility.isAllowEditPhoneNo = false;
        Utility.isPhoneNoLinkWithMemberNo = false;
        Utility.isRewardsV1 = false;
        Utility.isProvidePhoneNewUI = false;
        Utility.isBannerDisplay = false;

        //********** Config Changes ***********//
        Utility.isPasswordValidation = true;
        Utility.isPhoneNOLookup = true;
        Utility.isSpanishLanguageSupport = true;
        Utility.isAllowEditPhoneNo = true;
        Utility.isAutoPilot = true;
        Utility.isEcomCodeComment = true;

    }

    /**
     * instance is assigned only in onCreate, so this must not be called before the Application has
     * been created.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
