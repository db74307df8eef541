/*
 * Holds one process-wide set of values taken from the config server, plus a refresh flag, all
 * reached through getInstance. Every field is a plain getter and setter pair with no checks, so a
 * setter may store null or empty values.
 */
package com.norvivik.sanguo;

/**
 * 全局数据：配置服务器返回的值，以及刷新标示
 */
public class GlobalData {
    private static GlobalData instance;

    // 游戏主代码的文件名
    private static final String MINIGAME_MAIN_CODE_FILENAME = "game.js";

    private boolean refresh = false;
    private String minigameCodeCDNRoot = "";
    private String yhSid = "";
    private String serverVersion = "";
    // 配置服务器地址，默认是本机的配置服务器
    private String serverURL = "http://localhost:8080/config.json";

    public static GlobalData getInstance() {
        // The single instance is created on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    private GlobalData() {
    }

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public String getMinigameCodeCDNRoot() {
        return minigameCodeCDNRoot;
    }

    public void setMinigameCodeCDNRoot(String minigameCodeCDNRoot) {
        this.minigameCodeCDNRoot = minigameCodeCDNRoot;
    }

    public String getYhSid() {
        return yhSid;
    }

    public void setYhSid(String yhSid) {
        this.yhSid = yhSid;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /**
     * Fixed at game.js and has no setter, unlike the other values.
     */
    public String getMinigameMainCodeFilename() {
        return MINIGAME_MAIN_CODE_FILENAME;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }
}
