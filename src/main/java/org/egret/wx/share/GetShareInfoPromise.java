/*
 * Hands a share-info request, with its parsed shareTicket and timeout, to the game's share
 * listener, which replies through success or fail. When no listener is set, the base class's
 * onCreate runs instead.
 */
package org.egret.wx.share;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONObject;

public final class GetShareInfoPromise extends Promise {
  public String shareTicket;
  public int timeout;

  public void success() {
    super.sendSuccess(null);
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  @SneakyThrows
  protected void parse(JSONObject parameterJSONObject) {
    // shareTicket is required and throws through @SneakyThrows if absent; a missing timeout
    // becomes 0.
    shareTicket = parameterJSONObject.getString("shareTicket");
    timeout = parameterJSONObject.optInt("timeout");
  }

  @Override
  protected void onCreate() {
    final ShareListener shareListener = getGame().getShareListener();
    if (shareListener != null) {
      shareListener.onGetShareInfo(this);
    } else {
      super.onCreate();
    }
  }
}
