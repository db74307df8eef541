/*
 * Turns an update-share-menu request into flags, an activity id and a list of name/value
 * parameters. It then gives the request to the game's share listener, which replies through
 * success or fail. parse fills the fields before the listener reads them, and without a listener
 * the base onCreate runs.
 */
package org.egret.wx.share;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateShareMenuPromise extends Promise {
  public boolean withShareTicket;
  public boolean isUpdatableMessage;
  public String activityId;
  public Param[] parameterList;

  public void success() {
    super.sendSuccess(null);
  }

  public void fail() {
    super.sendFail(null);
  }

  @Override
  @SneakyThrows
  protected void parse(JSONObject parameterJSONObject) {
    // withShareTicket is required and throws through @SneakyThrows if missing. isUpdatableMessage
    // defaults to false and activityId to an empty string.
    withShareTicket = parameterJSONObject.getBoolean("withShareTicket");
    isUpdatableMessage = parameterJSONObject.optBoolean("isUpdatableMessage");
    activityId = parameterJSONObject.optString("activityId");

    JSONObject templateInfo = parameterJSONObject.optJSONObject("templateInfo");
    JSONArray array;
    // When templateInfo is present, its parameterList is used. The top-level parameterList is then
    // ignored, even if templateInfo lacks one.
    if (templateInfo != null) {
      array = templateInfo.optJSONArray("parameterList");
    } else {
      array = parameterJSONObject.optJSONArray("parameterList");
    }

    // parameterList is never left null. A missing or empty array yields a zero-length array, while
    // two entries, for example, yield two Params in the same order.
    if (array != null && array.length() > 0) {
      parameterList = new Param[array.length()];
      for (int i = 0; i < array.length(); i++) {
        JSONObject paramObj = array.optJSONObject(i);
        Param param = new Param();
        // Each entry must hold both name and value, or getString throws.
        param.name = paramObj.getString("name");
        param.value = paramObj.getString("value");

        parameterList[i] = param;
      }
    } else {
      parameterList = new Param[0];
    }
  }

  @Override
  protected void onCreate() {
    final ShareListener shareListener = getGame().getShareListener();
    if (shareListener != null) {
      shareListener.onUpdateShareMenu(this);
    } else {
      super.onCreate();
    }
  }

  public static class Param {
    public String name;
    public String value;

    /**
     * The constructor is private, so only the enclosing class creates Params while parsing.
     */
    private Param() {
    }
  }
}
