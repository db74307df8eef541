/*
 * Forwards a toast request, with its title, icon, image, duration and mask, to the game's UI
 * listener for a success or fail reply. Without a listener, the base onCreate runs.
 */
package org.egret.wx.ui;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONObject;

public final class ShowToastPromise extends Promise {
  public String title;
  public String icon;
  public String image;
  public int duration;
  public boolean mask;

  public void success() {
    super.sendSuccess(null);
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  @SneakyThrows
  protected void parse(JSONObject parameterJSONObject) {
    // title is required. Absent fields fall back to icon "success", an empty image, duration 1500
    // and mask false.
    title = parameterJSONObject.getString("title");
    icon = parameterJSONObject.optString("icon", "success");
    image = parameterJSONObject.optString("image");
    duration = parameterJSONObject.optInt("duration", 1500);
    mask = parameterJSONObject.optBoolean("mask", false);
  }

  @Override
  protected void onCreate() {
    final UIListener uiListener = getGame().getUIListener();
    if (uiListener != null) {
      uiListener.onShowToast(this);
    } else {
      super.onCreate();
    }
  }
}
