/*
 * Carries a payment request from JSON parameters to the game's pay listener, which answers through
 * success or fail. parse fills the public fields, then onCreate passes this object to the
 * listener. When no listener is set, the request fails at once with a fixed message and code.
 */
package org.egret.wx.pay;

import lombok.SneakyThrows;
import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPaymentPromise extends Promise {
  public String mode;
  public int env;
  public String offerId;
  public String currencyType;
  public String platform;
  public int buyQuantity;
  public String zoneId;

  public void success() {
    sendSuccess(null);
  }

  /**
   * Reports failure as a JSON object holding errMsg and errCode. A put that throws is ignored, so
   * whatever was added is still sent.
   */
  public final void fail(String errMsg, int errCode) {
    JSONObject result = new JSONObject();
    try {
      result.put("errMsg", errMsg);
      result.put("errCode", errCode);
    } catch (JSONException ignore) {
    }
    sendFail(result);
  }

  @Override
  @SneakyThrows
  protected void parse(JSONObject parameterJSONObject) {
    // mode, offerId and currencyType are required: getString throws if one is missing, and
    // @SneakyThrows lets that JSONException escape undeclared.
    mode = parameterJSONObject.getString("mode");
    env = parameterJSONObject.optInt("env");
    offerId = parameterJSONObject.getString("offerId");
    currencyType = parameterJSONObject.getString("currencyType");
    platform = parameterJSONObject.optString("platform");
    buyQuantity = parameterJSONObject.optInt("buyQuantity");
    // An absent env or buyQuantity becomes 0, an absent platform an empty string, and an absent
    // zoneId "1".
    zoneId = parameterJSONObject.optString("zoneId", "1");
  }

  @Override
  protected void onCreate() {
    final PayListener payListener = getGame().getPayListener();
    if (payListener != null) {
      payListener.onRequestPayment(this);
    } else {
      fail("not impl", 1);
    }
  }
}
