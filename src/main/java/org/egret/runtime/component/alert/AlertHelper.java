package org.egret.runtime.component.alert;

import android.app.Activity;
import android.app.AlertDialog;

import org.egret.runtime.core.AndroidNativePlayer;

/**
 * One alert at a time on the current player's activity.
 */
public class AlertHelper {
    private AlertDialog dialog;

    // The engine may call from its own thread, so the dialog is built on the UI thread.
    public void show(final String text) {
        // The activity is read when show is called, not when the dialog is built.
        final Activity activity = AndroidNativePlayer.getActivity();
        activity.runOnUiThread(() -> {
            dismiss();
            dialog = new AlertDialog.Builder(activity)
                    .setMessage(text)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }

    /**
     * show calls this on the UI thread; other callers should be on it too.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
