// Stand-in for QuickSDK's Sdk (the real SDK is not served here): init and exit succeed, lifecycle calls do nothing.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;

public class Sdk {
    private static final Sdk instance = new Sdk();

    boolean initialised;

    public static Sdk getInstance() {
        return instance;
    }

    /** Marks the SDK initialised and reports success to the init notifier. */
    public void init(Activity activity, String productCode, String productKey) {
        initialised = true;
        if (QuickSDK.getInstance().initNotifier != null) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        }
    }

    /** Reports success to the exit notifier. */
    public void exit(Activity activity) {
        if (QuickSDK.getInstance().exitNotifier != null) {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
