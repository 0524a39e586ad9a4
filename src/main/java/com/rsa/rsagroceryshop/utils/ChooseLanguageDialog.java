/*
 * Shows two language choices. A tap stores the locale through LocaleHelper, asks the opening
 * screen to reload its texts, and closes the dialog.
 */
package com.rsa.rsagroceryshop.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.rsa.rsagroceryshop.LoginActivity;
import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.RegisterActivity;
import com.rsa.rsagroceryshop.RegisterWithMyCardActivity;

/**
 * Lets the user choose English or Spanish, then refreshes the texts of the screen that opened it
 * (screen 1 = Login, 2 = Register, 3 = link-card sign-up).
 */
public class ChooseLanguageDialog extends DialogFragment {
    private Context context;
    private int screen;

    public static ChooseLanguageDialog newInstance(Context context, int screen) {
        ChooseLanguageDialog dialog = new ChooseLanguageDialog();
        // context must be the activity that matches screen, because choose casts it by that
        // number. A mismatch throws ClassCastException on a tap.
        dialog.context = context;
        dialog.screen = screen;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built on requireContext(), while the locale change and the refresh use the
        // stored context.
        Dialog dialog = new Dialog(requireContext(), R.style.AlertDialogCustom);
        dialog.setContentView(R.layout.choose_language_dialog);
        dialog.findViewById(R.id.txtChooseEnglish).setOnClickListener(v -> choose("en"));
        dialog.findViewById(R.id.txtChooseSpanish).setOnClickListener(v -> choose("es"));
        return dialog;
    }

    private void choose(String language) {
        LocaleHelper.setLocale(context, language);
        // A screen value other than 1, 2 or 3 only changes the locale, and no screen reloads its
        // texts.
        if (screen == 1) {
            ((LoginActivity) context).setLocalization();
        } else if (screen == 2) {
            ((RegisterActivity) context).setLocalization();
        } else if (screen == 3) {
            ((RegisterWithMyCardActivity) context).setLocalization();
        }
        dismiss();
    }
}
