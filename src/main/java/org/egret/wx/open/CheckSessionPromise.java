/*
 * Session-check request with no input or payload: onCreate routes it to the open listener's
 * onCheckSession or else to the base Promise, and the listener answers with success or fail.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;

public class CheckSessionPromise extends Promise {
	public void success() {
		sendSuccess(null);
	}

	public void fail() {
		sendFail(null);
	}

	@Override
	protected void onCreate() {
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onCheckSession(this);
		} else {
			super.onCreate();
		}
	}
}
