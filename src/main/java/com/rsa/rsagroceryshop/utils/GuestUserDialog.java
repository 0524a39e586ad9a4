/*
 * Shows a sign-in prompt with no title bar. Its button closes the prompt and starts LoginActivity
 * as the root of a fresh task, so the screens of the guest session are dropped and Back cannot
 * return to them.
 */
package com.rsa.rsagroceryshop.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.rsa.rsagroceryshop.LoginActivity;
import com.rsa.rsagroceryshop.R;

/**
 * Asks a guest to sign in before a cart, wish-list or card action; "Sign in" opens the login screen.
 */
public class GuestUserDialog extends DialogFragment {

    /**
     * A plain constructor call. The fragment gets its context later through requireContext, once
     * it is attached.
     */
    public static GuestUserDialog newInstance(Context context) {
        return new GuestUserDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        // This must run before setContentView, because the platform only accepts window features
        // before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.guest_user_dialog);
        dialog.findViewById(R.id.btnSignIn).setOnClickListener(v -> {
            dismiss();
            Intent intent = new Intent(requireContext(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        return dialog;
    }
}
