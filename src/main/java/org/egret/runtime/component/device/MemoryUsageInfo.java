package org.egret.runtime.component.device;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import org.egret.runtime.core.AndroidNativePlayer;

/**
 * Tells the game that memory runs low, as the global event "memoryWarning" with no data.
 */
public class MemoryUsageInfo implements ComponentCallbacks2 {
    public MemoryUsageInfo(Activity activity) {
        // Registered on the Application, which outlives the activity; release must undo it.
        activity.getApplication().registerComponentCallbacks(this);
    }

    public void release(Activity activity) {
        activity.getApplication().unregisterComponentCallbacks(this);
    }

    // Only the pressure felt while the game runs; going to the background is not a warning.
    @Override
    public void onTrimMemory(int level) {
        if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL) {
            // Both levels send the same event as onLowMemory.
            onLowMemory();
        }
    }

    @Override
    public void onLowMemory() {
        AndroidNativePlayer.dispatchGlobalEvent("memoryWarning", null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
