/*
 * Hosts the game on an Android screen and drives its startup chain through SDK and network
 * callbacks. The chain runs in this order: SDK init success, then a fresh game view and engine
 * instance, then the runtime permission request, then fetching root, sid and version from a config
 * server. After that comes a version check that may wipe local files, a download of the main game
 * code, and finally starting the engine on that file. SDK login failure, account switch, logout,
 * engine exit, and a resume after more than ten minutes in the background all go through
 * refreshGame, which rebuilds everything and repeats the whole chain. The shared state is the game
 * reference, the retry counter and the pause time, plus values kept in GlobalData and
 * GameAPI.switchUserinfo.
 */
package com.norvivik.sanguo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.wx.WXGame;
import org.egret.wx.WXLaunchOptions;
import org.egret.wx.lifeCycle.LifeCycleListener;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";

    private GameView gameView = null;
    private WXGame game = null;
    private String downloadDestPath;
    /**
     * Counts attempts to reach the config server. It starts at 1 and is reset to 1 after each
     * successful engine start, so every reload gets the full retry budget.
     */
    private int retryCount = 1;
    /**
     * Holds the wall-clock time of the last onPause in milliseconds. It stays 0 until the first
     * pause, which disables the idle check in onResume.
     */
    private long pauseTime = 0;

    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sdk.getInstance().onCreate(this);
        // 游戏主代码存在应用私有目录，其他应用无法替换
        downloadDestPath = getFilesDir().getPath() + "/egretGame/";


        // Keeps the screen on while this activity is shown. The notifiers are registered before
        // SDK init, so the init success callback that calls createGame is already in place.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //初始化通知
        initNotifier();

        //初始化SDK
        sdkInit();
    }


    //初始化SDK
    private void sdkInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化SDK
                Sdk.getInstance().init(MainActivity.this, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
            }
        });

    }

    //刷新游戏
    private void refreshGame() {
        // The old engine reference is dropped first, so pause and resume skip it until createGame
        // sets a new one. The rebuild is posted to the UI thread because SDK and engine callbacks
        // call this method. The refresh flag marks the restart for initGame.
        game = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //设置刷新游戏
                GlobalData.getInstance().setRefresh(true);
                createGame();
            }
        });
    }

    private void createGame(){
        // Each call replaces the whole content view with a new GameView, so a reload discards the
        // old view tree before building the new engine.
        gameView = new GameView(this);
        setContentView(gameView);
        // 游戏实例化
        game = new WXGame(this);
        //注册生命周期监听器
        game.registerLifeCycleListener(new LifeCycleListener() {

            @Override
            public void onExit() {
                // When the engine exits, the game reloads instead of closing the activity.
                refreshGame();
            }
        });
        GameAPI gameAPI = new GameAPI(this);
        gameAPI.onCreate(game);
        gameAPI.setListener(new GameAPI.GameAPIListener() {
            @Override
            public void onLoginStart() {
                gameView.hideLoading();
            }

            @Override
            public void onLoginSuccess() {
                gameView.hideSplash();
            }

            @Override
            public void onLoginfail() {
                Log.i(TAG, "onLoginfail: 登陆失败");
                // A login failure tears the game down and starts the full chain again, including
                // the server request and the download.
                game.exit();
                refreshGame();
            }
        });

        // Without OpenGL ES 2.0 the chain stops here, so no permission request, server request or
        // download ever happens.
        if(!game.checkGlEsVersion())
        {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        game.showFPS = false;
        game.jsConsole = false;

        requestPermission();
    }

    //初始化游戏
    private void initGame() {
        // Both branches start the game. The refresh flag is cleared only here, so it stays true
        // from refreshGame until the next start.
        if (GlobalData.getInstance().getRefresh()) {
            Log.d(TAG, "isRefresh111");
            //设置刷新标示为false
            GlobalData.getInstance().setRefresh(false);
            runGame();
        } else {

           runGame();
        }
    }

    //运行游戏
    public void runGame() {
        WXLaunchOptions options = new WXLaunchOptions();
        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();
            // The values come from the config response stored in requestServerData. The same root
            // also serves as the engine's subpackage URL.
            jsonObject.put("root", GlobalData.getInstance().getMinigameCodeCDNRoot());
            jsonObject.put("yhSid", GlobalData.getInstance().getYhSid());
            jsonObject.put("androidRelease", android.os.Build.VERSION.RELEASE);
            options.query = jsonObject.toString();
            game.subpackUrl = GlobalData.getInstance().getMinigameCodeCDNRoot();

            // The main code path is downloadDestPath plus the file name, which is exactly where
            // downloadFile saved it. If start fails, the toast appears and the engine layout is
            // never attached.
            if (!game.start(getFilesDir().getAbsolutePath(),
                    downloadDestPath + GlobalData.getInstance().getMinigameMainCodeFilename(),
                    "userId",
                    "appId",
                    options)) {
                Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                return;
            }

            gameView.getGameFrameLayout().addView(game.getRootFrameLayout());
            retryCount = 1;

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void requestServerData() {

        Request request = new Request.Builder()
                .url(GlobalData.getInstance().getServerURL())
                .build();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(request).enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        //链接失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "服务器没有响应", Toast.LENGTH_LONG).show();
                                Toast.makeText(MainActivity.this, "正在尝试重连", Toast.LENGTH_LONG).show();
                            }
                        });
                        //20次重试机制
                        if (retryCount < 20) {
                            // After a failure the callback sleeps 2 s on its own worker thread,
                            // issues a new request and then increments the counter. Once a failure
                            // finds the counter at 20, it stops and shows the final toast.
                            try {
                                //2s尝试一次
                                Thread.sleep(2000);
                                requestServerData();
                                retryCount++;
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "重连失败！请检查网络或者重启游戏", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        //获取数据成功
                        String result = response.body().string();
                        try {
                            // The HTTP status is not checked, so a non-JSON error body, or a
                            // missing root, yhSid or version key, ends in the parse-failure toast
                            // with no download. All three values are stored before moving on.
                            JSONObject jsonObject = new JSONObject(result);
                            String root = jsonObject.getString("root");
                            String yhSid = jsonObject.getString("yhSid");
                            String version = jsonObject.getString("version");
                            //设置云游戏根地址
                            GlobalData.getInstance().setMinigameCodeCDNRoot(root);
                            //设置sid
                            GlobalData.getInstance().setYhSid(yhSid);
                            //设置版本号
                            GlobalData.getInstance().setServerVersion(version);
                            Log.d("resuld", result);

                            // The version check and the download run on the UI thread. When
                            // checkVersion returns false, the whole files directory, including
                            // downloadDestPath, is deleted. The main file is downloaded again
                            // either way.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("resuld", "执行");
                                    //先判断版本号,删除重下场景
                                    if (!checkVersion()) {
                                        FileUtils.deleteDir(getFilesDir().getAbsolutePath());
                                    }
                                    //下载文件
                                    downloadFile();
                                }
                            });
                        } catch (JSONException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MainActivity.this, "服务器解析失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }
                }
        );

    }

    /**
     * The stored version is written as soon as it differs, before the new download finishes. For
     * example, stored "1.0" with server "1.1" writes "1.1" and returns false. An empty stored
     * value also returns false, and only an exact match returns true.
     */
    private boolean checkVersion() {
        //用来存储本地版本号
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);

        String readVersion = preferences.getString("version", "");
        Log.i(TAG, "读取本版本号： " + readVersion);
        Log.i(TAG, "服务器版本号： " + GlobalData.getInstance().getServerVersion());
        //是空值的时候直接写入版本号
        if (readVersion.length() == 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("version", GlobalData.getInstance().getServerVersion());
            editor.commit();
            return false;
        } else {
            //本地版本号与服务器不对应的时候返回false
            if (!GlobalData.getInstance().getServerVersion().equals(readVersion)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("version", GlobalData.getInstance().getServerVersion());
                editor.commit();
                return false;
            }
        }
        return true;
    }

    private void downloadFile() {
        //云游戏服务器url
        String gameCodeCDNRoot = GlobalData.getInstance().getMinigameCodeCDNRoot();
        //文件名字
        String filename = GlobalData.getInstance().getMinigameMainCodeFilename();
        // The URL is plain concatenation, so the root must already end with a path separator for
        // the file name to form a valid path.
        String downloadUrl = gameCodeCDNRoot + filename;
        Log.d(TAG, "下载链接：" + downloadUrl);
        HttpUtils.getInstance().download(downloadUrl, downloadDestPath, filename, new HttpUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.d(TAG, "download success");
                // Engine start touches views, so the success is posted from the OkHttp thread to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "download success");
                        //运行
                        initGame();

                    }
                });
            }

            @Override
            public void onDownloading(int progress) {
                // Progress is only logged and is not shown to the player.
                Log.d(TAG, progress + "");
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // A download failure only shows a toast. Nothing here retries it.
                Log.d(TAG, e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "下载失败！请检查网络或者重启游戏", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: 调用了游戏暂停回复11");
        // The game is null before the first createGame and right after refreshGame, hence this
        // check here and in onPause.
        if (game != null) {
            game.resume();

        }
        Sdk.getInstance().onResume(this);

        long now = System.currentTimeMillis();
        if(pauseTime!=0){

            // The limit is 10 × 60 × 1000 = 600000 ms. For example, paused at t and resumed at t +
            // 660000 ms triggers an exit, clears the switched account and reloads, while 300000 ms
            // just resumes.
            if(now-pauseTime>10*60*1000){
                /**
                 * 离开app大于十分钟再次进入时重新登录
                 */
                if (game != null) {

                    game.exit();
                }
                GameAPI.switchUserinfo = null;
                refreshGame();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (game != null) {

            game.pause();

        }
        Sdk.getInstance().onPause(this);


        // Recorded on every pause, so the idle check always measures from the most recent one.
        pauseTime = System.currentTimeMillis();

    }

    @Override
    protected void onStop() {
        super.onStop();

        Sdk.getInstance().onStop(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static switched-account info is cleared so it does not carry over past this
        // activity.
        GameAPI.switchUserinfo = null;
        Sdk.getInstance().onDestroy(this);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every branch calls the SDK exit, and the key is consumed. The activity finishes only
        // when the exit notifier reports success.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (android.os.Build.BRAND.equals("vivo")) {
                Sdk.getInstance().exit(this);
            } else if (QuickSDK.getInstance().isShowExitDialog()) {
                Sdk.getInstance().exit(this);
            } else {
                Sdk.getInstance().exit(this);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initNotifier() {
        // On a switch, the old engine exits, the new user info is stored statically for the
        // rebuilt game, and the chain restarts. Failure and cancel do nothing.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                if (game != null) {

                    game.exit();
                }
                Log.i(TAG, "onSuccess: 切换账号");
                GameAPI.switchUserinfo = userInfo;
                refreshGame();
            }

            @Override
            public void onFailed(String s, String s1) {

            }

            @Override
            public void onCancel() {

            }
        });

        // On logout the engine exits and the game rebuilds, leaving switchUserinfo as it was.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {


                if (game != null) {

                    game.exit();
                }
                Log.i(TAG, "onSuccess: 注销");
                refreshGame();
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {

                // The engine is shut down first, then the activity finishes.
                if (game != null) {

                    game.exit();
                }

                finish();

            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });

        // This is where the startup chain begins. If init fails, nothing is created and no message
        // is shown.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {

                Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_LONG).show();
                createGame();
            }

            @Override
            public void onFailed(String s, String s1) {

            }
        });

    }

    public void requestPermission() {
        // Loading continues only when all three permissions are granted. A partial grant shows a
        // toast and stops here, and a permanent denial opens the app's permission settings.
        String[] permission = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        XXPermissions.with(this)
                .constantRequest()
                .permission(permission)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            Toast.makeText(MainActivity.this, "获取权限成功", Toast.LENGTH_LONG).show();
                            requestServerData();
                        } else {
                            Toast.makeText(MainActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            Toast.makeText(MainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_LONG).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(MainActivity.this);
                        } else {
                            Toast.makeText(MainActivity.this, "获取权限失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });


    }

}
