/*
 * Tap on the open-settings button: onCreate routes it to the open listener or else to the base
 * Promise, and the reply is success or fail without data.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;

public class OpenSettingButtonTapPromise extends Promise {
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
			listener.onOpenSettingButtonTap(this);
		} else {
			super.onCreate();
		}
	}
}
