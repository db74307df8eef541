/*
 * Settings request: onCreate routes it to the open listener or else to the base Promise. The
 * listener replies with fail or with an AuthSetting that is sent as {"authSetting": {...}}.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户的当前设置
 */
public class GetSettingPromise extends Promise {

	/**
	 *
	 * @param authSetting 用户授权结果
     *
	 */
	public void success(AuthSetting authSetting) {
		try {
			JSONObject object = new JSONObject();
			// authSetting must be non-null, since toJson is called on it directly.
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
			listener.onGetSetting(this);
		} else {
			super.onCreate();
		}
	}
}
