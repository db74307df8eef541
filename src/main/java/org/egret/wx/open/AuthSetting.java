/*
 * Models four user permission flags and turns them into a JSON object keyed by dotted scope names.
 * A key is written with the value true only when its flag is set, so an all-false setting yields
 * an empty object. GetSettingPromise and OpenSettingPromise send this object to the game.
 */
package org.egret.wx.open;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户授权设置，转换为 JSON 时只包含已授权的项
 */
@SuppressWarnings("JavadocReference")
public class AuthSetting {
    public boolean scope_userInfo;
    public boolean scope_userLocation;
    public boolean scope_run;
    public boolean scope_writePhotosAlbum;

    public JSONObject toJson() {
        JSONObject authSetting = new JSONObject();
        try {
            if (scope_userInfo) {
                authSetting.put("scope.userInfo", true);
            }
            if (scope_userLocation) {
                authSetting.put("scope.userLocation", true);
            }
            if (scope_run) {
                // The scope_run field maps to the key "scope.werun", not "scope.run".
                authSetting.put("scope.werun", true);
            }
            if (scope_writePhotosAlbum) {
                authSetting.put("scope.writePhotosAlbum", true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authSetting;
    }

}
