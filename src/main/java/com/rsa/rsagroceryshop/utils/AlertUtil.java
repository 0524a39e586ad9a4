package com.rsa.rsagroceryshop.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.rsa.rsagroceryshop.R;
import com.rsa.rsagroceryshop.RegisterActivity;
import com.rsa.rsagroceryshop.RegisterWithMyCardActivity;

/**
 * The app's message and confirmation dialogs.
 */
public class AlertUtil {

    private static Dialog createDialog(Context context, int layout, String message) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        dialog.setContentView(layout);
        ((TextView) dialog.findViewById(R.id.txtDialogMessage)).setText(message);
        return dialog;
    }

    private static void show(Context context, Dialog dialog) {
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public static void showInfoDialog(Context context, String message) {
        Dialog dialog = createDialog(context, R.layout.custom_dialog_errore, message);
        dialog.findViewById(R.id.btnOk).setOnClickListener(v -> dialog.dismiss());
        show(context, dialog);
    }

    /** A message whose OK also closes the screen that shows it. */
    public static void showInfoDialogWithFinishActivity(Context context, String message) {
        Dialog dialog = createDialog(context, R.layout.custom_dialog_errore, message);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btnOk).setOnClickListener(v -> {
            dialog.dismiss();
            ((Activity) context).finish();
        });
        show(context, dialog);
    }

    /** Asks again for the notification permission the user turned down. */
    public static void showConfirmDialogForPermission(Context context, ActivityResultLauncher<String> launcher) {
        Dialog dialog = createDialog(context, R.layout.custom_dialog_confirmation,
                context.getString(R.string.so_allow_permission_to_send_a_notification));
        ((TextView) dialog.findViewById(R.id.btnSave)).setText(R.string.key_ok);
        ((TextView) dialog.findViewById(R.id.btnCancel)).setText(R.string.no_thanks);
        dialog.findViewById(R.id.btnSave).setOnClickListener(v -> {
            dialog.dismiss();
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.dismiss());
        show(context, dialog);
    }

    /** Asks whether the user has a loyalty card: yes signs up with the card, no signs up without one. */
    public static void createConfirmDialogForLinkCard(Context context, String message) {
        Dialog dialog = createDialog(context, R.layout.custom_dialog_confirmation, message);
        ((TextView) dialog.findViewById(R.id.btnSave)).setText(R.string.key_YES);
        ((TextView) dialog.findViewById(R.id.btnCancel)).setText(R.string.no_thanks);
        dialog.findViewById(R.id.btnSave).setOnClickListener(v -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, RegisterWithMyCardActivity.class));
        });
        dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            dialog.dismiss();
            context.startActivity(new Intent(context, RegisterActivity.class));
        });
        show(context, dialog);
    }
}
