/*
 * Opens the settings screen for the user. onCreate passes the promise to the open listener or else
 * to the base Promise. The listener replies with fail or with the resulting AuthSetting, sent
 * under "authSetting".
 */
package org.egret.wx.open;

import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调起客户端小程序设置界面，返回用户设置的操作结果
 */
public class OpenSettingPromise extends Promise {

	/**
	 *
	 * @param authSetting 在设置页面用户对各类权限的授权结果
     *
	 */
	public void success(AuthSetting authSetting) {
		try {
			JSONObject object = new JSONObject();
			// authSetting must be non-null because toJson is called on it.
			object.put("authSetting", authSetting.toJson());

			super.sendSuccess(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void fail() {
		sendFail(null);
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onOpenSetting(this);
		} else {
			super.onCreate();
		}
	}
}
