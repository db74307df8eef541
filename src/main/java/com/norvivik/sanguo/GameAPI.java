/*
 * Bridges the game script and the QuickSDK account and payment calls. onCreate sets the SDK login
 * notifier and wires four script keys, login, logout, pay and setGameRoleInfo; each key hops to
 * the UI thread before it reaches the SDK wrapper. A successful login ends in loginSuccess, which
 * tells the listener and posts the user back to the script under the same "login" key, while
 * cancel and failure only reach the listener. setListener must be called before the script can ask
 * for a login, since every path uses the listener without a null check.
 */
package com.norvivik.sanguo;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.runtime.external.callback.ExternalCallback;
import org.egret.wx.WXGame;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏脚本与 SDK 的桥：登录、注销、支付、上传角色信息
 */
public class GameAPI {
    // 切换账号后的用户，由 MainActivity 设置
    public static UserInfo switchUserinfo = null;

    private final Activity activity;
    private GameAPIListener listener;

    public interface GameAPIListener {
        void onLoginStart();

        void onLoginSuccess();

        void onLoginfail();
    }

    public GameAPI(Activity activity) {
        this.activity = activity;
    }

    public void setListener(GameAPIListener listener) {
        this.listener = listener;
    }

    // 注册游戏脚本的调用。新建播放器时若旧播放器还在，所有回调会被清空，所以要在旧游戏退出后注册
    public void onCreate(WXGame game) {
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                loginSuccess(userInfo);
            }

            @Override
            public void onCancel() {
                listener.onLoginfail();
            }

            @Override
            public void onFailed(String message, String trace) {
                listener.onLoginfail();
            }
        });

        // The message body is ignored here, and a held switched-account user skips the SDK login
        // screen entirely.
        AndroidNativePlayer.registerExternalInterface("login", new ExternalCallback() {
            @Override
            public void callback(String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoginStart();
                        // Nothing here clears switchUserinfo, so every later login reuses the same
                        // user until other code sets it back to null.
                        if (switchUserinfo != null) {
                            loginSuccess(switchUserinfo);
                        } else {
                            QuickSdk.login(activity);
                        }
                    }
                });
            }
        });

        AndroidNativePlayer.registerExternalInterface("logout", new ExternalCallback() {
            @Override
            public void callback(String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QuickSdk.logout(activity);
                    }
                });
            }
        });

        // The script's message reaches the SDK wrapper exactly as it arrives; it is declared final
        // so the Runnable can capture it.
        AndroidNativePlayer.registerExternalInterface("pay", new ExternalCallback() {
            @Override
            public void callback(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QuickSdk.pay(activity, message);
                    }
                });
            }
        });

        AndroidNativePlayer.registerExternalInterface("setGameRoleInfo", new ExternalCallback() {
            @Override
            public void callback(final String message) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QuickSdk.setGameRoleInfo(activity, message);
                    }
                });
            }
        });
    }

    // 登录成功：通知界面，并把用户发给游戏
    private void loginSuccess(UserInfo userInfo) {
        // The listener hears of success before the JSON is built, so it is notified even if
        // building the JSON fails.
        listener.onLoginSuccess();
        try {
            JSONObject json = new JSONObject();
            json.put("uid", userInfo.getUID());
            json.put("userName", userInfo.getUserName());
            json.put("token", userInfo.getToken());
            // The script receives a JSON string with uid, userName and token on the same "login"
            // key it used to ask for the login.
            AndroidNativePlayer.callExternal("login", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
