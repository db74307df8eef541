/*
 * Common base for ads: holds the ad unit id given at construction and offers helpers that send a
 * "load" event or an "_error" event carrying "errMsg" and "errCode".
 */
package org.egret.wx.ad;

import org.egret.wx.WXObject;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd extends WXObject {
    private String adUnitId;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    BaseAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final String getAdUnitId() {
        return adUnitId;
    }

    /**
     * 通知引擎对广告的加载已经完成
     */
    public final void sendLoad() {
        sendEvent("load", null);
    }

    /**
     * 通知引擎广告出错
     */
    public final void sendError(String msg, int errCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("errMsg", msg);
            data.put("errCode", errCode);
        } catch (JSONException e) {
        }
        sendEvent("_error", data);
    }
}
