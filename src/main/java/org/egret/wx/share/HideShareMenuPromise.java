/*
 * Forwards a request to hide the share menu to the game's share listener, which replies with
 * success or fail. With no listener set, the base onCreate handles it, and no parameters are
 * parsed.
 */
package org.egret.wx.share;

import org.egret.wx.Promise;

public final class HideShareMenuPromise extends Promise {
  public void success() {
    super.sendSuccess(null);
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  protected void onCreate() {
    final ShareListener shareListener = getGame().getShareListener();
    if (shareListener != null) {
      shareListener.onHideShareMenu(this);
    } else {
      super.onCreate();
    }
  }
}
