/*
 * Run-data request with no parsed input. onCreate routes it to the open listener or else to the
 * base Promise. The listener replies with fail, or with success carrying the encrypted data and
 * its initialization vector.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户运动步数
 */
@SuppressWarnings("JavadocReference")
public class GetRunDataPromise extends Promise {

	/**
	 *
	 * @param encryptedData 加密数据
	 * @param iv 加密算法的初始向量
	 */
	public void success(String encryptedData, String iv) {
		try {
			JSONObject object = new JSONObject();
			// Both strings are passed through unchanged; this code does no decryption.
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
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onGetRunData(this);
		} else {
			super.onCreate();
		}
	}
}
