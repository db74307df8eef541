/*
 * Parses an action sheet's item labels and color, then hands the request to the game's UI
 * listener. The listener reports the tapped item through success or reports fail, and the base
 * onCreate runs when there is no listener.
 */
package org.egret.wx.ui;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShowActionSheetPromise extends Promise {
  public String[] itemList;
  public String itemColor;

  /**
   * Sends an object with the single key tapIndex. If building it throws, the trace is printed and
   * no reply is sent.
   */
  public void success(int tapIndex) {
    try {
      JSONObject result = new JSONObject();
      result.put("tapIndex", tapIndex);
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
    // itemList is required: getJSONArray throws if it is missing or is not an array.
    JSONArray itemListJson = parameterJSONObject.getJSONArray("itemList");
    if (itemListJson != null) {
      itemList = new String[itemListJson.length()];
      for (int i = 0; i < itemListJson.length(); i++) {
        // Labels keep their JSON order, position for position.
        itemList[i] = itemListJson.optString(i);
      }
    }

    // itemColor becomes an empty string when absent.
    itemColor = parameterJSONObject.optString("itemColor");
  }

  @Override
  protected void onCreate() {
    final UIListener uiListener = getGame().getUIListener();
    if (uiListener != null) {
      uiListener.onShowActionSheet(this);
    } else {
      super.onCreate();
    }
  }
}
