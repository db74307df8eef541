package org.egret.wx.open;

import org.egret.wx.Promise;

public class GameClubButtonTapPromise extends Promise {
	/** open game club callback */
	public void success() {
		sendSuccess(null);
	}

	/** open game club fail callback */
	public void fail() {
		sendFail(null);
	}

	@Override
	protected void onCreate() {
		// Same routing as the other open requests: the listener first, then the base Promise
		// handling when none is set.
		OpenListener listener = getGame().getOpenListener();
		if (listener != null) {
			listener.onGameClubButtonTap(this);
		} else {
			super.onCreate();
		}
	}
}
