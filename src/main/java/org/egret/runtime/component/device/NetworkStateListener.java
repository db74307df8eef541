/*
 * Receives the system's connectivity broadcast while registered and turns each one into a
 * networkStatusChange event for the game script. register and unregister must come in pairs on the
 * same activity.
 */
package org.egret.runtime.component.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.egret.runtime.core.AndroidNativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the game of each connectivity change as the global event "networkStatusChange" with
 * {"isConnected": bool, "networkType": "wifi" | "mobile" | "none" | other type name in lower case}.
 */
public class NetworkStateListener extends BroadcastReceiver {
    public void register(Activity activity) {
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Activity activity) {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which gives isConnected false and type none.
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        String type = "none";
        if (connected) {
            // Any other type is sent by its lower-cased type name; for example, an Ethernet link
            // has type name ETHERNET and is sent as ethernet.
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile"
                    : info.getTypeName().toLowerCase();
        }
        try {
            // If building the JSON fails, the catch drops it and no event is sent for that change.
            JSONObject data = new JSONObject().put("isConnected", connected).put("networkType", type);
            AndroidNativePlayer.dispatchGlobalEvent("networkStatusChange", data);
        } catch (JSONException e) {
        }
    }
}
