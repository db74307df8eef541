package org.egret.wx.basic;

/**
 * Called when the game script creates its UpdateManager.
 */
public interface UpdateListener {
    /**
     * Receives the manager object itself, not a promise to answer.
     */
    void onCreateUpdateManager(UpdateManager manager);
}
