/*
 * Asks the game whether the user should rest, given today's accumulated play time. parse reads
 * "todayPlayedTime", and onCreate passes the promise to the open listener or else falls back to
 * the base Promise. The listener answers with success(boolean), sent as {"result": value}, or with
 * fail.
 */
package org.egret.wx.open;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷：主动查询健康系统状态，需游戏自行实现CheckIsUserAdvisedToRest进行游戏防沉迷功能
 * This method must be implemented by user.
 */
@SuppressWarnings("JavadocReference")
public class CheckIsUserAdvisedToRestPromise extends Promise {
    /** 每日登录游戏的累计时长 */
    public long todayPlayedTime;

    /**
     *
     * @param result 用户是否需要休息
     */
    public void success(boolean result) {
        try {
            JSONObject object = new JSONObject();
            object.put("result", result);

            // If put throws, the error is only printed and no success is sent.
            super.sendSuccess(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fail() {
        sendFail(null);
    }

    @Override
    @SneakyThrows
    protected final void parse(JSONObject json) {
        // getLong throws when the key is missing or not numeric; @SneakyThrows lets that escape.
        todayPlayedTime = json.getLong("todayPlayedTime");
    }

    @Override
    protected void onCreate() {
        OpenListener listener = getGame().getOpenListener();
        if (listener != null) {
            listener.onCheckIsUserAdvisedToRest(this);
        } else {
            super.onCreate();
        }
    }
}
