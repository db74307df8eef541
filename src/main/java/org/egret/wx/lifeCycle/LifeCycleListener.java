package org.egret.wx.lifeCycle;

/**
 * 用于监听游戏生命周期时的监听程序
 * Life cycle listener of game.
 */
public interface LifeCycleListener {
    /**
     * 退出小游戏时调用
     * Call this method when user exit the game.
     */
    public void onExit();
}
