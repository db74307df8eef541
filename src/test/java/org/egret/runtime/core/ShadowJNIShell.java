package org.egret.runtime.core;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the engine's side of JNIShell in tests: records what Java hands the engine. */
@Implements(JNIShell.class)
public class ShadowJNIShell {
    /**
     * Insertion order is kept; setting a key again replaces its value but keeps its first place.
     */
    public static final Map<String, String> options = new LinkedHashMap<>();
    public static final List<String[]> messages = new ArrayList<>();
    /**
     * Boxed so that null means setLogLevel has not run since reset.
     */
    public static Integer logLevel;
    public static String cachePath;

    @Implementation
    protected static void setLogLevel(int level) {
        logLevel = level;
    }

    @Implementation
    protected static void setOption(String key, String value) {
        options.put(key, value);
    }

    @Implementation
    protected static void setJNIContext(AndroidNativePlayer player, AssetManager assets, String path) {
        cachePath = path;
    }

    @Implementation
    protected static void callExternalInterface(String key, String value) {
        messages.add(new String[]{key, value});
    }

    /** The last message sent on key, or null. */
    public static String last(String key) {
        // Searches from the end so the newest answer on key wins; older answers stay in the list.
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i)[0].equals(key)) {
                return messages.get(i)[1];
            }
        }
        return null;
    }

    // Robolectric runs no @Resetter of a shadow listed in @Config, so each test class calls this first.
    public static void reset() {
        options.clear();
        messages.clear();
        logLevel = null;
        cachePath = null;
    }
}
