/*
 * Forwards a show-share-menu request, with its one flag, to the game's share listener, which
 * replies with success or fail. The base onCreate runs when no listener exists.
 */
package org.egret.wx.share;

import org.egret.wx.Promise;
import org.json.JSONObject;

public final class ShowShareMenuPromise extends Promise {
  public boolean withShareTicket;

  public void success() {
    super.sendSuccess(null);
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  protected void parse(JSONObject parameterJSONObject) {
    // An absent withShareTicket reads as false.
    withShareTicket = parameterJSONObject.optBoolean("withShareTicket");
  }

  @Override
  protected void onCreate() {
    final ShareListener shareListener = getGame().getShareListener();
    if (shareListener != null) {
      shareListener.onShowShareMenu(this);
    } else {
      super.onCreate();
    }
  }
}
