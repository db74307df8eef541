/*
 * Represents a rewarded video ad that the engine asks to load and show. The nested Factory builds
 * it from "adUnitId". On creation it passes itself to the game's AdListener, or reports error code
 * 1008 if there is none. Incoming "load" and "show" events become IEventListener callbacks once
 * the base class declines them, and results go back through sendLoad, sendError or sendClose.
 */
package org.egret.wx.ad;

import org.egret.wx.WXObject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频广告。
 */
public final class RewardedVideoAd extends BaseAd {
    public interface IEventListener {
        /**
         * 引擎请求加载广告时调用。
         */
        void onLoad(RewardedVideoAd ad);

        /**
         * 引擎请求显示广告时调用。
         */
        void onShow(RewardedVideoAd ad);
    }

    /**
     * Null until setEventListener; callbacks are skipped while it is null.
     */
    private IEventListener listener;

    private RewardedVideoAd(String adUnitId) {
        super(adUnitId);
        listener = null;
    }

    public final void setEventListener(IEventListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a "close" event with the given isEnded flag; if building the data fails the exception
     * is printed and nothing is sent.
     */
    public final void sendClose(boolean isEnded) {
        try {
            JSONObject data = new JSONObject();
            data.put("isEnded", isEnded);
            sendEvent("close", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate() {
        AdListener l = getGame().getAdListener();
        if (l != null) {
            l.onCreateRewardedVideoAd(this);
        } else {
            sendError("没有广告模块", 1008);
        }
    }

    @Override
    protected final boolean handleEvent(String type, JSONObject data) {
        if (super.handleEvent(type, data)) {
            return true;
        }

        switch (type) {
            case "load":
                notifyLoad();
                return true;
            case "show":
                notifyShow();
                return true;
        }
        return false;
    }

    private void notifyLoad() {
        if (listener != null) {
            listener.onLoad(this);
        }
    }

    private void notifyShow() {
        if (listener != null) {
            listener.onShow(this);
        }
    }

    @Override
    protected void onDestroy() {
    }

    /**
     * A missing "adUnitId" prints the exception and yields null.
     */
    public static class Factory extends WXObject.Factory {
        @Override
        protected WXObject createObject(JSONObject data) {
            try {
                String adUnitId = data.getString("adUnitId");
                return new RewardedVideoAd(adUnitId);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
