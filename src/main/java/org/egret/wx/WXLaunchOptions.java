package org.egret.wx;

/**
 * 启动小游戏时的附加参数。
 */
public class WXLaunchOptions {
    /** 启动参数字符串，传给游戏的 launch options "query" */
    public String query;
}
