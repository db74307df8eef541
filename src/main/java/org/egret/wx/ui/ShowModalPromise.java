/*
 * Parses a modal dialog's title, text, button labels and colors, then hands the dialog to the
 * game's UI listener. The listener reports the choice through success or reports fail, and the
 * base onCreate runs when no listener is set.
 */
package org.egret.wx.ui;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShowModalPromise extends Promise {
  public String title;
  public String content;
  public boolean showCancel;
  public String cancelText;
  public String cancelColor;
  public String confirmText;
  public String confirmColor;

  /**
   * Sends the confirm and cancel flags exactly as given. If building the object throws, the trace
   * is printed and nothing is sent.
   */
  public void success(boolean confirm, boolean cancel) {
    try {
      JSONObject result = new JSONObject();
      result.put("confirm", confirm);
      result.put("cancel", cancel);
      super.sendSuccess(result);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  @SneakyThrows
  protected void parse(JSONObject parameterJSONObject) {
    // Only title is required. showCancel defaults to true, and each absent text or color becomes
    // an empty string.
    title = parameterJSONObject.getString("title");
    content = parameterJSONObject.optString("content");
    showCancel = parameterJSONObject.optBoolean("showCancel", true);
    cancelText = parameterJSONObject.optString("cancelText");
    cancelColor = parameterJSONObject.optString("cancelColor");
    confirmText = parameterJSONObject.optString("confirmText");
    confirmColor = parameterJSONObject.optString("confirmColor");
  }

  @Override
  protected void onCreate() {
    final UIListener uiListener = getGame().getUIListener();
    if (uiListener != null) {
      uiListener.onShowModal(this);
    } else {
      super.onCreate();
    }
  }
}
