/*
 * Stand-in for Google Pay's AutoResolveHelper: plays the Google Pay sheet. When the task ends,
 * the activity's onActivityResult gets RESULT_OK with the payment data, or RESULT_CANCELED.
 */
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            Intent data = new Intent();
            if (done.isSuccessful()) {
                data.putExtra(PaymentData.EXTRA, done.getResult().toJson());
            }
            try {
                java.lang.reflect.Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, requestCode, done.isSuccessful() ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The status of a RESULT_ERROR; this stand-in reports none, so it is an internal error. */
    public static Status getStatusFromIntent(Intent data) {
        return new Status(CommonStatusCodes.INTERNAL_ERROR);
    }
}
