/*
 * Relays update checks between the engine and the game's UpdateListener. On creation it hands
 * itself to that listener, or only logs an error when none is set. The listener can register an
 * IEventListener to learn when the engine sends "apply", and reports back with "check" (carrying
 * hasUpdate), "failed" and "ready" events.
 */
package org.egret.wx.basic;

import android.util.Log;

import org.egret.wx.WXObject;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager extends WXObject {
    public interface IEventListener {
        void onApplyUpdate(UpdateManager obj);
    }

    private IEventListener listener;

    private UpdateManager() {
        listener = null;
    }

    @Override
    protected void onCreate() {
        UpdateListener ul = getGame().getUpdateListener();
        if (ul != null) {
            ul.onCreateUpdateManager(this);
        } else {
            Log.e("WXGame", "未找到更新监听器");
        }
    }

    public final void setEventListener(IEventListener listener) {
        this.listener = listener;
    }

    /**
     * If building the data fails the exception is printed and no "check" event is sent.
     */
    public final void sendCheckForUpdate(boolean hasUpdate) {
        try {
            JSONObject data = new JSONObject();
            data.put("hasUpdate", hasUpdate);
            sendEvent("check", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void sendUpdateFailed() {
        sendEvent("failed", null);
    }

    public final void sendUpdateReady() {
        sendEvent("ready", null);
    }

    @Override
    protected final boolean handleEvent(String type, JSONObject data) {
        // The base class gets first chance; only "apply" is handled here.
        if (super.handleEvent(type, data)) {
            return true;
        }

        switch (type) {
            case "apply":
                notifyApplyUpdate();
                return true;
        }
        return false;
    }

    private void notifyApplyUpdate() {
        if (listener != null) {
            listener.onApplyUpdate(this);
        }
    }

    @Override
    protected void onDestroy() {
    }

    /**
     * Ignores the creation data; every request gets a new instance.
     */
    public static class Factory extends WXObject.Factory {
        @Override
        protected final WXObject createObject(JSONObject data) {
            return new UpdateManager();
        }
    }
}
