package com.rsa.rsagroceryshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.rsa.rsagroceryshop.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class ZzThrowawayNetCheck {
    static Intent nextScreen(Activity a) {
        Intent[] found = new Intent[1];
        AppRun.await(() -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                System.out.println("started: " + i);
                if (i.getComponent() != null) { found[0] = i; return true; }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void signIn() throws Exception {
        AppRun run = new AppRun();
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            AppRun.await(() -> false);
            AppRun.type(login, R.id.edtUserName, "jane.doe@example.com");
            AppRun.type(login, R.id.edt_password, "wrong123");
            AppRun.click(login, R.id.btnSignIn);
            AppRun.await(() -> false);
            System.out.println("DIALOG: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
            AppRun.type(login, R.id.edt_password, "Market24");
            AppRun.click(login, R.id.btnSignIn);
            Intent next = nextScreen(login);
            System.out.println("NEXT: " + next + " token=" + PrefUtils.getPrefUserToken(login) + " aog=" + PrefUtils.getUser(login).getAOGApiEndPoint() + " member=" + PrefUtils.getUser(login).getMemberNumber());
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            run.stop();
        }
    }
}
