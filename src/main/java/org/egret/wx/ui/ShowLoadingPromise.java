/*
 * Passes a loading-indicator request, with its title and mask flag, to the game's UI listener,
 * which answers with success or fail. Without a listener, the base onCreate runs.
 */
package org.egret.wx.ui;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONObject;

public final class ShowLoadingPromise extends Promise {
  public String title;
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
    // title is required and throws through @SneakyThrows if absent; mask defaults to false.
    title = parameterJSONObject.getString("title");
    mask = parameterJSONObject.optBoolean("mask");
  }

  @Override
  protected void onCreate() {
    final UIListener uiListener = getGame().getUIListener();
    if (uiListener != null) {
      uiListener.onShowLoading(this);
    } else {
      super.onCreate();
    }
  }
}
