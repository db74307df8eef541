/*
 * Login request. parse reads an optional timeout, and onCreate hands the promise to the open
 * listener or else to the base Promise. The listener replies with fail or with success(code), sent
 * as {"code": code}.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录，获取临时登录凭证（code）
 */
@SuppressWarnings("JavadocReference")
public class LoginPromise extends Promise {

	/** 超时时间 */
	public long timeout;

	/**
	 * @param code 临时登录凭证
     *
	 */
	public void success(String code) {
		try {
			JSONObject object = new JSONObject();
			object.put("code", code);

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
		// optLong yields 0 when "timeout" is missing or not numeric, so 0 means no value was
		// given.
		timeout = json.optLong("timeout");
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onLogin(this);
		} else {
			super.onCreate();
		}
	}
}
