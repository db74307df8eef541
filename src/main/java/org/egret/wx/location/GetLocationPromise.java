package org.egret.wx.location;

import org.egret.wx.Promise;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location request. parse reads the options, then onCreate hands the request to the game's
 * LocationListener, or to the base Promise handling when none is set.
 */
public class GetLocationPromise extends Promise {

    /**	wgs84 返回 gps 坐标，gcj02 返回可用于 wx.openLocation 的坐标（字符串）
    	wgs84 : return GPS coordinates
    	gcj02 : return coordinates that can be used for wx.openLocation */
    public String type;

    /** 传入 true 会返回高度信息，由于获取高度需要较高精确度，会减慢接口返回速度（布尔值，默认为 false）
    	true : return height information. Because it requires high precision to get the altitude, the interface speed
    	will slow down.
     */
    public boolean altitude;


    /**
     * All seven fields are always written, and any Result field left unset goes out as 0. If a put
     * throws, the error is only printed and no reply is sent.
     */
    public void success(Result result) {
        try {
            JSONObject object = new JSONObject();
            object.put("latitude", result.latitude);
            object.put("longitude", result.longitude);
            object.put("speed", result.speed);
            object.put("accuracy", result.accuracy);
            object.put("altitude", result.altitude);
            object.put("verticalAccuracy", result.verticalAccuracy);
            object.put("horizontalAccuracy", result.horizontalAccuracy);

            sendSuccess(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void fail() {
        sendFail(null);
    }


    @Override
    protected final void parse(JSONObject data) {
        // Both keys are optional: a missing type gives "" and a missing altitude gives false.
        type = data.optString("type");
        altitude = data.optBoolean("altitude");
    }


    @Override
    protected final void onCreate() {

        LocationListener listener = getGame().getLocationListener();
        if (listener != null) {
            listener.onGetLocation(this);
        } else {
            super.onCreate();
        }
    }

    /**
     *	接口调用成功时返回的位置结果
     */
    public static class Result {
        /** 纬度，范围为 -90~90，负数表示南纬 */
        public float latitude;
        /** 经度，范围为 -180~180，负数表示西经 */
        public float longitude;
        /** 速度，单位 m/s */
        public float speed;
        /** 位置的精确度 */
        public float accuracy;
        /** 高度，单位 m */
        public float altitude;
        /** 垂直精度，单位 m */
        public float verticalAccuracy;
        /** 水平精度，单位 m */
        public float horizontalAccuracy;
    }
}
