/*
 * Request to jump to another mini program. parse reads the target and its options, onCreate passes
 * the promise to the open listener or else to the base Promise, and success or fail replies
 * without data.
 */
package org.egret.wx.open;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONObject;

@SuppressWarnings("JavadocReference")
public class NavigateToMiniProgramPromise extends Promise {
	// 需要跳转的小程序appid
	public String appId;
	// 跳转小程序的路径
	public String path;
	// 需要传递给目标小游戏的额外数据（字符串或 JSON 对象）
	public String extraData;
	// 跳转到哪个版本，开发版，体验版还是正式版
	public String envVersion;
	public void success() {
		sendSuccess(null);
	}
	public void fail() {
		sendFail(null);
	}
	@Override
	@SneakyThrows
	protected final void parse(JSONObject json) {
		// appId is required; getString throws when it is absent, and @SneakyThrows rethrows it.
		appId = json.getString("appId");
		path = json.optString("path");
		// extraData may be an object or a string. An object is kept as its JSON text; otherwise
		// optString gives the string, or "" when absent.
		JSONObject jsonObj = json.optJSONObject("extraData");
		if (jsonObj != null) {
			extraData = jsonObj.toString();
		} else {
			extraData = json.optString("extraData");
		}
		envVersion = json.optString("envVersion");
	}
	@Override
	protected final void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onNavigateToMiniProgram(this);
		} else {
			super.onCreate();
		}
	}
}
