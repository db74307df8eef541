package org.egret.runtime.component.externalInterface;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.egret.runtime.core.JNIShell;
import org.egret.runtime.external.callback.ExternalCallback;

/**
 * Messages between Java and the game script, by key. The engine calls invoke from its own thread.
 */
public class ExternalInterface {
    /**
     * Concurrent because the engine thread reads while the UI thread may add or clear.
     */
    private static final Map<String, ExternalCallback> callbacks = new ConcurrentHashMap<>();

    // A later callback under the same key replaces the earlier one.
    public static void addCallback(String key, ExternalCallback callback) {
        // Neither key nor callback may be null, as ConcurrentHashMap throws NullPointerException.
        callbacks.put(key, callback);
    }

    public static void clearCallbacks() {
        // Afterwards every invoke is ignored until callbacks are added again.
        callbacks.clear();
    }

    // Java -> game script.
    public static void call(String key, String value) {
        JNIShell.callExternalInterface(key, value);
    }

    /**
     * Game script -> Java: the engine's entry. Runs the callback under key on the caller's
     * thread; an unknown key is ignored.
     */
    public static void invoke(String key, String value) {
        ExternalCallback callback = callbacks.get(key);
        if (callback != null) {
            // UI work must be posted from here, as GameAPI and WXGame do.
            callback.callback(value);
        }
    }
}
