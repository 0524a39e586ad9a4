/*
 * Shows a launch screen for about one second, then opens login, language choice or the main screen
 * according to stored preferences. From Android 12 the SplashScreen API is installed and a
 * pre-draw listener holds back the first frame until isReady turns true. On older releases the
 * splash layout is shown and a background thread waits before navigating.
 */
package com.rsa.rsagroceryshop;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.rsa.rsagroceryshop.utils.PrefUtils;
import com.rsa.rsagroceryshop.utils.Utility;

public class SplashActivity extends AppCompatActivity {
    ImageView imgSplash, imgSplashBG;
    boolean isReady = false;
    RelativeLayout relSplashContainer;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context=this;
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {SplashScreen.installSplashScreen(this);
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Returning false cancels this draw pass; each pass taken before the flag
                        // is set posts another one-second handler. Once ready, the listener
                        // removes itself so later frames draw normally, then navigation starts.
                        if (isReady) {
                            content.getViewTreeObserver().removeOnPreDrawListener(this);
                            startNextActivity();
                            return true;
                        } else {
                            dismissSplashScreen();
                            return false;
                        }
                    }
                }
        );}
        else {
            setContentView(R.layout.activity_splash);
            relSplashContainer = findViewById(R.id.relSplashContainer);
            imgSplash = findViewById(R.id.imgSplash);
            imgSplashBG = findViewById(R.id.imgSplashBG);
            imgSplashBG.setVisibility(View.GONE);
            // Older-release path: the thread sleeps for 1000 ms, and the finally block navigates
            // even if the sleep is interrupted.
            Thread timer = new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {

                    } finally {
                        try {
                            startNextActivity();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            timer.start();
        }
    }

    private void dismissSplashScreen() {
        // Marks the activity as ready after a fixed delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isReady = true;
            }
        }, 1000);
    }

    /**
     * Logged-out users go to login. A first install opens language choice when Spanish is
     * supported, or login otherwise. The "mobileguest" token also goes to login, and any other
     * token goes to the main screen. Every branch finishes the splash so back doesn't return to
     * it.
     */
    private void startNextActivity() {
        if (PrefUtils.getPrefIsLogout(context)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            if (PrefUtils.checkISAppFirstTimeInstall(context)) {
                if(Utility.isSpanishLanguageSupport) {
                    startActivity(new Intent(context, ChooseLanguageActivity.class));
                }else {
                    startActivity(new Intent(context, LoginActivity.class));
                }
                finish();
            }
         else if (PrefUtils.getPrefUserToken(context).equals("mobileguest")) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }
}
