/*
 * Loads the native "egret" library and keeps one process-wide current player that ties an Activity
 * to the native engine. The constructor reads the launch options, hands the JNI context to native
 * code, then builds the PlayerView, alert helper, network listener, memory info and sensors. An
 * inner lifecycle callback forwards the owning activity's pause, resume and destroy to the current
 * player. Pause and resume nest through a counter, so the engine and sensors stop on the first
 * pause and restart on the matching last resume. Static helpers reach the current activity and
 * route external-interface calls, and calls are dropped once no player is current.
 */
package org.egret.runtime.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.egret.runtime.component.FPSBoard.FPSBoard;
import org.egret.runtime.component.alert.AlertHelper;
import org.egret.runtime.component.console.ConsoleView;
import org.egret.runtime.component.device.MemoryUsageInfo;
import org.egret.runtime.component.device.NetworkStateListener;
import org.egret.runtime.component.device.Sensors;
import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.runtime.component.file.FileOperation;
import org.egret.runtime.component.player.PlayerView;
import org.egret.runtime.external.callback.ExternalCallback;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidNativePlayer {
    static {
        System.loadLibrary("egret");
    }

    /**
     * At most one player is current: the constructor replaces it, destroyPlayer clears it, and the
     * static getters read through it.
     */
    private static AndroidNativePlayer currentPlayer = null;
    private Activity activity;
    private final String version = "0.1.17";
    public PlayerView engine; // 引擎的播放器实例
    private AlertHelper alertDialog = null; // 提示框实例
    private NetworkStateListener networkListener = null;
    private MemoryUsageInfo memoryInfo = null;
    public boolean destroyed = false;
    /**
     * Count of pause calls not yet matched by resume; the engine stays paused while it is above
     * zero.
     */
    private int pauseDepth = 0;
    private ActivityLifecycleHandler lifecycleHandler;
    private String cachePath;
    private ConsoleView consoleView; // 调试台实例

    public AndroidNativePlayer(Activity activity, HashMap<String, String> launchOptions) {
        // Building a second player destroys the first before taking its place, so the older
        // engine, listeners and lifecycle callback are released.
        if (currentPlayer != null) {
            Log.e("AndroidNativePlayer", "_currentNativePlayer != null");
            currentPlayer.destroy();
            currentPlayer = null;
        }
        currentPlayer = this;

        this.lifecycleHandler = new ActivityLifecycleHandler();
        // Registered on the Application, so it receives callbacks for every activity and must
        // filter them by the current player's activity.
        activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleHandler);
        this.activity = activity;
        // Default cache path is the app's internal files directory; a "cachePath" option replaces
        // it before initJNIContext runs.
        this.cachePath = this.activity.getFilesDir().getAbsolutePath();

        String frameworkVersion = "";
        boolean transparent = false;
        boolean showFPS = false;
        boolean immersiveMode = false;
        boolean useCutout = false;
        boolean showJSConsole = false;
        boolean autoCreateJSConsole = true;
        // Boolean options are true only for the value "1". "egret.showFPS" turns the board on
        // whatever its value, and any unrecognised key is forwarded to native code as is.
        for (Map.Entry<String, String> entry : launchOptions.entrySet()) {
            String key = entry.getKey();
            switch (key) {
                case "egret.showFPS":
                    showFPS = true;
                    break;
                case "egret.setLogLevel":
                    // A non-numeric value makes Integer.valueOf throw NumberFormatException, which
                    // escapes the constructor.
                    JNIShell.setLogLevel(Integer.valueOf(entry.getValue()));
                    break;
                case "egret.frameworkVersion":
                    frameworkVersion = entry.getValue();
                    break;
                case "cachePath":
                    this.cachePath = entry.getValue();
                    break;
                case "transparent":
                    transparent = entry.getValue().equals("1");
                    break;
                case "useCutout":
                    useCutout = entry.getValue().equals("1");
                    break;
                case "immersiveMode":
                    immersiveMode = entry.getValue().equals("1");
                    break;
                case "jsConsole":
                    // Any value other than "1" leaves the console off and is not forwarded to
                    // native code.
                    if(entry.getValue().equals("1")){
                        JNIShell.setOption(key, "1");
                        showJSConsole = true;
                    }
                    break;
                case "jsConsole.autoCreate":
                    autoCreateJSConsole = entry.getValue().equals("1");
                    break;
                default:
                    JNIShell.setOption(key, entry.getValue());
                    break;
            }
        }
        // 刘海屏适配只在沉浸模式下生效
        if (useCutout && !immersiveMode) {
            useCutout = false;
        }
        // Runs after option parsing so native code receives the final cache path, and before the
        // PlayerView is built.
        this.initJNIContext();

        this.engine = new PlayerView(this.activity, transparent, showFPS, frameworkVersion, immersiveMode, useCutout);
        this.alertDialog = new AlertHelper(); // 创建提示框实例
        this.networkListener = new NetworkStateListener(); // 创建网络监听实例
        this.networkListener.register(activity);
        // The console is created here only if "jsConsole" is "1" and "jsConsole.autoCreate" is
        // absent or "1"; otherwise attachView can be called later with another parent.
        if(showJSConsole && autoCreateJSConsole) {
            this.attachView(this.engine);
        }
        this.memoryInfo = new MemoryUsageInfo(activity);
        Sensors.init(activity);
    }

    public void destroy() {
        // Set before destroyPlayer so pause and resume turn into no-ops even when destroyPlayer
        // returns early because another player is current.
        this.destroyed = true;
        this.destroyPlayer();

    }

    class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (AndroidNativePlayer.currentPlayer != null) {
                // Matches against the current player's activity, not this handler's owner, so
                // events from any other activity are ignored.
                if (activity.equals(AndroidNativePlayer.getActivity())) {
                    AndroidNativePlayer.currentPlayer.destroy();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (AndroidNativePlayer.currentPlayer != null) {
                if (activity.equals(AndroidNativePlayer.getActivity())) {
                    AndroidNativePlayer.currentPlayer.pause();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (AndroidNativePlayer.currentPlayer != null) {
                if (activity.equals(AndroidNativePlayer.getActivity())) {
                    AndroidNativePlayer.currentPlayer.resume();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    // 获取当前播放者
    public static AndroidNativePlayer getCurrentPlayer() {
        return currentPlayer;
    }

    // 获得当前ac
    public static Activity getActivity() {
        if (currentPlayer == null)
            return null;
        return currentPlayer.activity;
    }

    // 获得当前上下文环境
    public static Context getContext() {
        // The context is the activity itself, so it is null when no player is current.
        return AndroidNativePlayer.getActivity();
    }

    // 将本类的类对象注册到jni上下文中
    public void initJNIContext() {
        AssetManager assetmanager = this.activity.getResources().getAssets();
        JNIShell.setJNIContext(this, assetmanager, this.cachePath);
    }

    // 创建调试台
    public void attachView(FrameLayout parent) {
        // Only the first call creates a console; later calls, even with a different parent, are
        // ignored.
        if (this.consoleView == null) {
            this.consoleView = new ConsoleView(this.activity, parent);
            this.consoleView.show();
        }
    }

    public void addLog(String text) {
        // Logs are dropped while no console exists.
        if (this.consoleView != null) {
            this.consoleView.addLog(text);
        }
    }

    // 释放当前所有资源
    private void destroyPlayer() {
        // Only the current player releases: the finally block clears currentPlayer, so a second
        // destroy, or one on a player that a newer one has replaced, returns here instead of
        // releasing resources twice or clearing the newer player.
        if (AndroidNativePlayer.currentPlayer != this)
            return;
        Log.d("AndroidNativePlayer", "Begin of destroy player");
        this.cleanAlert(); // 关闭弹窗提示
        ExternalInterface.clearCallbacks(); // 清空所有回调对象
        this.engine.destroy(); // 释放引擎资源
        this.memoryInfo.release(this.activity);
        this.memoryInfo = null;
        // 清空网络状态监听
        this.networkListener.unregister(this.activity);
        Sensors.destroy();
        try {
            this.activity.getApplication()
                    .unregisterActivityLifecycleCallbacks(this.lifecycleHandler);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally so the static getters return null afterwards even if unregistering the
            // callback throws.
            AndroidNativePlayer.currentPlayer = null;
            Log.d("AndroidNativePlayer", "End of destroy player");
        }
    }


    // 运行播放引擎
    public void resume() {
        if ((AndroidNativePlayer.currentPlayer == null) || (this.destroyed)) {// 播放者还没创建，或者播放者已经被销毁了
            return;
        }
        // A resume with no outstanding pause is ignored, keeping the depth from going negative.
        // Example: pause, pause, resume leaves depth 1 and the engine paused; a second resume
        // brings it to 0 and restarts it.
        if(this.pauseDepth == 0){
            return;
        }
        this.pauseDepth--;
        if(this.pauseDepth > 0) {
            return;
        }
        this.engine.resume(); // 播放引擎
        Sensors.onResume();
    }

    // 暂停播放引擎
    public void pause() {
        if (AndroidNativePlayer.currentPlayer == null || this.destroyed) {// 播放者还没创建，或者播放者已经被销毁了
            return;
        }
        // Only the step from 0 to 1 pauses the engine and sensors; nested pauses just raise the
        // count.
        if(this.pauseDepth == 0) {
            this.engine.pause();
            Sensors.onPause();
        }
        this.pauseDepth++;
    }

    public void clearGamesCache() {
        // Resolved under cachePath, so it follows a "cachePath" launch option when one was given.
        File gamesPath = new File(this.cachePath + "/games/");
        FileOperation.deleteFiles(gamesPath);
    }

    // 外部调用 添加外部回调对象
    public static void registerExternalInterface(String key, ExternalCallback value) {
        // Registration works with no current player, whereas callExternal drops calls in that
        // state.
        ExternalInterface.addCallback(key, value);
    }

    // 外部调用 调用外部回调对象
    public static void callExternal(String key, String value) {
        if(AndroidNativePlayer.currentPlayer == null){
            return;
        }
        ExternalInterface.call(key, value);
    }

    // 全局事件回调
    public static void dispatchGlobalEvent(String eventName, JSONObject data) {
        try {
            // Payload is {"cmd": eventName, "data": data}, with "data" left out when null; a
            // JSONException is swallowed and nothing is sent.
            final JSONObject json = new JSONObject();
            json.put("cmd", eventName);
            if (data != null) {
                json.put("data", data);
            }
            callExternal("RTGlobalEvent", json.toString());
        } catch (JSONException e) {
        }
    }

    // 获得版本信息接口
    public String[] getVersions() {
        // The first entry is this class's version constant and the second comes from FPSBoard.
        return new String[]{this.version, FPSBoard.getRuntimeVersion()};
    }

    public void cleanAlert() {
        this.alertDialog.dismiss();
    }

    // 显示提示接口
    public void showAlert(String title) {
        this.alertDialog.show(title);
    }

}
