/*
 * Plain holder of a user's profile that toJson writes out under the same field names.
 */
package org.egret.wx.open;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {
    public String nickName;
    public String avatarUrl;
    /** 性别：0 未知，1 男，2 女 */
    public int gender;
    public String country;
    public String province;
    public String city;
    public String language;

    /**
     * A null string field leaves its key out, because JSONObject.put with a null value removes the
     * key; gender is always written, and is 0 when it was never set.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("nickName", nickName);
        object.put("avatarUrl", avatarUrl);
        object.put("gender", gender);
        object.put("country", country);
        object.put("province", province);
        object.put("city", city);
        object.put("language", language);
        return object;
    }
}
