/*
 * User-info request. parse reads the language and the credentials flag, and onCreate passes the
 * promise to the open listener or else to the base Promise. The listener replies with fail or with
 * one of two success overloads. The longer overload adds "encryptedData" and "iv" to the payload
 * of "userInfo", "rawData" and "signature". UserInfoButtonTapPromise reuses this parsing and these
 * replies.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
@SuppressWarnings("JavadocReference")
public class GetUserInfoPromise extends Promise {

	/** 显示用户信息的语言 */
	public String lang;

	/**
	 * 是否带上登录态信息
     *
     */
	public boolean withCredentials;

	/**
	 *
	 * @param userInfo 用户信息对象
	 * @param rawData 原始数据字符串
	 * @param signature 用于校验用户信息的签名
     */
	public void success(UserInfo userInfo, String rawData, String signature) {
		try {
			JSONObject object = new JSONObject();
			// userInfo must be non-null, because toJson is called on it; a JSONException is only
			// printed and skips sendSuccess.
			object.put("userInfo", userInfo.toJson());
			object.put("rawData", rawData);
			object.put("signature", signature);

			super.sendSuccess(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param userInfo 用户信息对象
	 * @param rawData 原始数据字符串
	 * @param signature 用于校验用户信息的签名
	 * @param encryptedData 加密数据
	 * @param iv 加密算法的初始向量
	 */
	public void success(UserInfo userInfo, String rawData, String signature, String encryptedData, String iv) {
		try {
			JSONObject object = new JSONObject();
			// Same payload as the shorter overload, plus the two encrypted-data fields.
			object.put("userInfo", userInfo.toJson());
			object.put("rawData", rawData);
			object.put("signature", signature);
			object.put("encryptedData", encryptedData);
			object.put("iv", iv);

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
		// A missing or non-boolean value leaves withCredentials false.
		withCredentials = json.optBoolean("withCredentials");
		// lang falls back to "en" when the key is absent.
		lang = json.optString("lang", "en");
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onGetUserInfo(this);
		} else {
			super.onCreate();
		}
	}
}
