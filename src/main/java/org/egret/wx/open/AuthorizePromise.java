/*
 * Holds one authorization request. parse reads the scope, onCreate passes the promise to the open
 * listener or else to the base Promise, and the listener ends it with success or fail, neither of
 * which sends data.
 */
package org.egret.wx.open;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONObject;

/**
 * 提前向用户发起授权请求
 */
public class AuthorizePromise extends Promise {

	public String scope;

	public void success() {
		sendSuccess(null);
	}

	public void fail() {
		sendFail(null);
	}

	@Override
	@SneakyThrows
	protected final void parse(JSONObject json) {
		// getString throws when "scope" is absent, and @SneakyThrows rethrows it unchecked.
		scope = json.getString("scope");
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onAuthorize(this);
		} else {
			super.onCreate();
		}
	}
}
