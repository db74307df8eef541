package org.egret.runtime.external.callback;

/**
 * Receives a message that the game script sends to Java under one key.
 */
public interface ExternalCallback {
    /**
     * Reached through ExternalInterface.invoke, it runs on the engine's thread.
     */
    void callback(String message);
}
