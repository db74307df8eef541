/*
 * Passes a share-message request to the game's share listener, which answers through success or
 * fail. When no listener is set, it falls back to the base onCreate. Neither reply sends result
 * data.
 */
package org.egret.wx.share;

import org.egret.wx.Promise;
import org.json.JSONObject;

public final class ShareAppMessagePromise extends Promise {
  public String title;
  public String imageUrl;
  public String query;
  public String imageUrlId;

  public void success() {
    super.sendSuccess(null);
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  protected void parse(JSONObject parameterJSONObject) {
    // Every field is optional. Each absent key becomes an empty string rather than null, so the
    // listener need not check for null.
    title = parameterJSONObject.optString("title");
    imageUrl = parameterJSONObject.optString("imageUrl");
    query = parameterJSONObject.optString("query");
    imageUrlId = parameterJSONObject.optString("imageUrlId");
  }

  @Override
  protected void onCreate() {
    final ShareListener shareListener = getGame().getShareListener();
    if (shareListener != null) {
      shareListener.onShareAppMessage(this);
    } else {
      super.onCreate();
    }
  }
}
