package com.talmemex.android.cartoondxd.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. showShort makes a new toast each time; showToast reuses one, so repeated messages
 * replace each other instead of queueing. A null context or text shows nothing.
 */
public class T {

    private static Toast toast;

    public static void showShort(Context context, CharSequence text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, CharSequence text) {
        if (context != null && text != null) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }
}
