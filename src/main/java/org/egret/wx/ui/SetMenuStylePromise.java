/*
 * Gives a menu-style request, carrying one style string, to the game's UI listener for a success
 * or fail reply. When there is no listener, the base onCreate runs instead.
 */
package org.egret.wx.ui;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONObject;

public class SetMenuStylePromise extends Promise {
  public String style;

  public void success() {
    sendSuccess(null);

  }

  public void fail() {
    sendFail(null);
  }

  @Override
  @SneakyThrows
  protected void parse(JSONObject parameterJSONObject) {
    // style is required; if it is absent, getString throws and @SneakyThrows lets the exception
    // escape.
    style = parameterJSONObject.getString("style");
  }

  @Override
  protected void onCreate() {
    final UIListener uiListener = getGame().getUIListener();
    if (uiListener != null) {
      uiListener.onSetMenuStyle(this);
    } else {
      super.onCreate();
    }
  }
}
