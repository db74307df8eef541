/*
 * Forwards a hide-loading request to the game's UI listener, which replies with success or fail.
 * When no listener is set, the base onCreate runs, and nothing is parsed.
 */
package org.egret.wx.ui;

import org.egret.wx.Promise;

public final class HideLoadingPromise extends Promise {
  public void success() {
    super.sendSuccess(null);
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  protected void onCreate() {
    final UIListener uiListener = getGame().getUIListener();
    if (uiListener != null) {
      uiListener.onHideLoading(this);
    } else {
      super.onCreate();
    }
  }
}
