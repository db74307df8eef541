/*
 * Tap event of the feedback button. onCreate gives it to the open listener or else to the base
 * Promise, and success or fail replies without data.
 */
package org.egret.wx.open;

import org.egret.wx.Promise;

@SuppressWarnings("JavadocReference")
public class FeedbackButtonTapPromise extends Promise {
	/** callback for tap feedback button */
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
			listener.onFeedbackButtonTap(this);
		} else {
			super.onCreate();
		}
	}
}
