/*
 * Represents a banner ad whose position and requested size are kept in DP and can also be read in
 * pixels, multiplied by the game's density. The nested Factory builds it from "adUnitId" and a
 * "style" object. On creation it hands itself to the game's AdListener, which can attach an
 * IEventListener through setEventListener. Engine events "show", "hide" and "style" become
 * listener callbacks once the base class declines them. The size the ad actually takes comes back
 * through setRealSize or setRealPixelSize, which send a "resize" event when it changes.
 */
package org.egret.wx.ad;

import org.egret.wx.WXObject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示在屏幕上的横幅广告。内部保存DP值，并提供对应的像素值。
 */
public final class BannerAd extends BaseAd {
    /**
     * Position and requested size in DP, from the factory's style or a later "style" event; a
     * missing value is 0.
     */
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Size actually taken, in DP; 0 until the first setRealSize.
     */
    private int realWidth;
    private int realHeight;

    /**
     * Null until setEventListener; every callback is skipped while it is null, so events before
     * then are lost.
     */
    private IEventListener listener;

    /**
     * 通知引擎发生某个事件的监听器。
     */
    public interface IEventListener {
        /**
         * 请求显示广告时调用。
         */
        void onShow(BannerAd ad);

        /**
         * 广告隐藏时调用。
         */
        void onHide(BannerAd ad);

        /**
         * 广告被移动位置时调用。
         */
        void onMove(BannerAd ad);

        /**
         * 广告大小被调整时调用。
         */
        void onResize(BannerAd ad);

        /**
         * 广告被销毁时调用。
         */
        void onDestroy(BannerAd ad);
    }

    /**
     * Private, so instances come only from Factory.
     */
    private BannerAd(String adUnitId, int left, int top,
                     int width, int height) {
        super(adUnitId);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        realWidth = 0;
        realHeight = 0;
        listener = null;
    }

    /**
     * Sends "resize" only when either value changes: from the initial 0x0, setRealSize(320, 50)
     * sends once and a repeated identical call sends nothing.
     */
    public final void setRealSize(int width, int height) {
        if (realWidth != width || realHeight != height) {
            realWidth = width;
            realHeight = height;
            JSONObject data = new JSONObject();
            try {
                data.put("width", width);
                data.put("height", height);
            } catch (JSONException e) {
            }
            sendEvent("resize", data);
        }
    }

    /**
     * Divides by density and truncates: at density 2.0, 641x100 pixels become 320x50 DP.
     */
    public final void setRealPixelSize(int width, int height) {
        float density = getGame().getDensity();
        setRealSize((int) (width / density), (int) (height / density));
    }

    public final int getLeft() {
        return left;
    }

    /**
     * Each pixel getter multiplies by density and truncates toward zero, e.g. left 10 at density
     * 2.75 gives 27.
     */
    public final int getPixelLeft() {
        return (int) (left * getGame().getDensity());
    }


    public final int getTop() {
        return top;
    }

    public final int getPixelTop() {
        return (int) (top * getGame().getDensity());
    }

    public final int getWidth() {
        return width;
    }

    public final int getPixelWidth() {
        return (int) (width * getGame().getDensity());
    }

    public final int getHeight() {
        return height;
    }

    public final int getPixelHeight() {
        return (int) (height * getGame().getDensity());
    }

    public final int getRealWidth() {
        return realWidth;
    }

    public final int getRealPixelWidth() {
        return (int) (realWidth * getGame().getDensity());
    }

    public final int getRealHeight() {
        return realHeight;
    }

    public final int getRealPixelHeight() {
        return (int) (realHeight * getGame().getDensity());
    }

    public final void setEventListener(IEventListener listener) {
        this.listener = listener;
    }

    /**
     * Without an AdListener the ad is passed nowhere and the engine receives error code 1008
     * instead.
     */
    @Override
    protected void onCreate() {
        AdListener l = getGame().getAdListener();
        if (l != null) {
            l.onCreateBannerAd(this);
        } else {
            sendError("没有广告模块", 1008);
        }
    }

    @Override
    protected final boolean handleEvent(String type, JSONObject data) {
        // The base class sees each event first; unknown types fall through the switch and return
        // false.
        if (super.handleEvent(type, data)) {
            return true;
        }

        switch (type) {
            case "show":
                notifyShow();
                return true;
            case "hide":
                notifyHide();
                return true;
            case "style":
                applyStyle(data);
                return true;
        }
        return false;
    }

    /**
     * A missing "value" sets the field to 0; a missing or unknown "prop" changes nothing and
     * notifies nobody.
     */
    private void applyStyle(JSONObject data) {
        switch (data.optString("prop")) {
            case "left":
                // Left and top both report through onMove; width and height report through onResize.
                left = data.optInt("value");
                if (listener != null) {
                    listener.onMove(this);
                }
                break;
            case "top":
                top = data.optInt("value");
                if (listener != null) {
                    listener.onMove(this);
                }
                break;
            case "width":
                width = data.optInt("value");
                if (listener != null) {
                    listener.onResize(this);
                }
                break;
            case "height":
                height = data.optInt("value");
                if (listener != null) {
                    listener.onResize(this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            listener.onDestroy(this);
        }
    }

    private void notifyShow() {
        if (listener != null) {
            listener.onShow(this);
        }
    }

    private void notifyHide() {
        if (listener != null) {
            listener.onHide(this);
        }
    }

    /**
     * If "adUnitId" or "style" is missing the exception is printed and null returned; missing
     * style fields default to 0.
     */
    public static class Factory extends WXObject.Factory {
        @Override
        protected final WXObject createObject(JSONObject data) {
            try {
                String adUnitId = data.getString("adUnitId");
                JSONObject style = data.getJSONObject("style");
                return new BannerAd(adUnitId,
                        style.optInt("left"),
                        style.optInt("top"),
                        style.optInt("width"),
                        style.optInt("height")
                );
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
