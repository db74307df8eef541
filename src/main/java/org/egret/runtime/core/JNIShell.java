package org.egret.runtime.core;

import android.content.res.AssetManager;

/**
 * The JNI bridge into the native engine library (egret). Every method is implemented by the
 * engine; Java only hands data over.
 */
public class JNIShell {
    /**
     * Each native call throws UnsatisfiedLinkError if the engine library is not loaded.
     */
    public static native void setLogLevel(int level);

    // A launch option that Java does not handle itself.
    public static native void setOption(String key, String value);

    public static native void setJNIContext(AndroidNativePlayer player, AssetManager assetManager, String cachePath);

    // A message to the game script's callback under key.
    public static native void callExternalInterface(String key, String value);

    /**
     * action is ACTION_DOWN, ACTION_MOVE, ACTION_UP or ACTION_CANCEL of MotionEvent; the arrays
     * hold the pointers it concerns, index by index.
     */
    public static native void onTouch(int action, int[] ids, float[] xs, float[] ys);

    // Accelerometer values in m/s², as SensorEvent gives them.
    public static native void onAccelerometer(float x, float y, float z);
}
