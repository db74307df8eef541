package org.egret.wx.open;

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
        // A JSONException here is only printed, so neither success nor fail reaches the game.
        try {
            JSONObject object = new JSONObject();
            object.put("result", result);

            super.sendSuccess(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void fail() {
        sendFail(null);
    }

    @Override
    protected final void parse(JSONObject json) {
        try {
            // This key is required. A missing or non-numeric "todayPlayedTime" makes parse throw.
            todayPlayedTime = json.getLong("todayPlayedTime");
        } catch (Throwable e) {
            throw rethrow(e);
        }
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

    // rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast lets checked exceptions escape without wrapping. This method never
        // returns, and the "throw" at each call site only tells the compiler that the branch ends.
        throw (T) thrown;
    }
}
