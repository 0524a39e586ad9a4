/*
 * Stand-in for ML Kit's code scanner, which needs a camera and Google Play services: a scan
 * delivers the code that the run has put in front of the "camera" with setNextCode, else the
 * user cancels it.
 */
package com.google.mlkit.vision.codescanner;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;

public class GmsBarcodeScanning {
    private static String nextCode;

    /** The code the next scan reads; null makes the scan cancelled. */
    public static void setNextCode(String code) {
        nextCode = code;
    }

    public static GmsBarcodeScanner getClient(Context context) {
        return () -> {
            String code = nextCode;
            nextCode = null;
            return code == null ? Tasks.<Barcode>forCanceled() : Tasks.forResult(new Barcode(code));
        };
    }
}
