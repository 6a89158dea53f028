/*
 * Shows centered short or long toasts from text or a string resource id, keeping one toast on
 * screen: every method cancels the shared static toast, then replaces it with the new one.
 */
package com.dp.printlibs.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示框,避免重复
 */
public class Toast_message {

    /**
     * Holds the most recent toast so the next call can cancel it.
     */
    static Toast toast;

    public static void ToastString(Context context, String string) {
        // The cancel runs before the null check, so a call with a null context or text still
        // clears the current toast.
        if (toast != null) {
            toast.cancel();
        }
        if (context == null || string == null) {
            return;
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0); // 居中
        toast.show();
    }

    /**
     * The int is passed to Toast.makeText as a string resource id, not as text to display.
     */
    public static void ToastString(Context context, int string) {
        if (toast != null) {
            toast.cancel();
        }
        if (context == null) {
            return;
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0); // 居中
        toast.show();
    }

    public static void ToastStringLong(Context context, int string) {
        if (toast != null) {
            toast.cancel();
        }
        if (context == null) {
            return;
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0); // 居中
        toast.show();
    }

    public static void ToastStringLong(Context context, String string) {
        if (toast != null) {
            toast.cancel();
        }
        if (context == null || string == null) {
            return;
        }
        toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0); // 居中
        toast.show();
    }

}
