package org.egret.runtime.component.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class DeviceUtils {
    /**
     * Asks the window's insets, which know the soft keyboard from Android 11 on; earlier
     * versions answer false and GLContainer goes by the visible height alone.
     */
    public static boolean isKeyboardVisible(Context context) {
        if (Build.VERSION.SDK_INT < 30) {
            return false;
        }
        // context must be an Activity, or this cast throws.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        // No insets yet, as before the view is attached, counts as hidden.
        return insets != null && insets.isVisible(WindowInsets.Type.ime());
    }

    // Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
