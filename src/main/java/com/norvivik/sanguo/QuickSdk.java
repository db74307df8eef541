/*
 * Static helpers that turn JSON strings into SDK order and role objects, and forward login,
 * logout, payment and role upload to the SDK. One shared GameRoleInfo links the calls.
 * setGameRoleInfo fills it and uploads it, and pay sends whatever it last held along with each
 * order. init only registers the given notifier and does not start the SDK.
 */
package com.norvivik.sanguo;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.InitNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickSdk {

    /**
     * This role object is shared by all callers. Until setGameRoleInfo succeeds, pay sends it in
     * its default state.
     */
    private static GameRoleInfo gameInfo = new GameRoleInfo();

    public static void init(Activity activity, InitNotifier initNotifier) {
        QuickSDK.getInstance().setInitNotifier(initNotifier);
    }

    public static void pay(final Activity activity, String payInfo) {
        OrderInfo orderInfo;
        try {
            JSONObject jsonobject = new JSONObject(payInfo);

            orderInfo = new OrderInfo();

            orderInfo.setCpOrderID(jsonobject.getString("cpOrderID"));

            orderInfo.setGoodsName(jsonobject.getString("goodsName"));
            // count and amount arrive as JSON strings and are parsed here. A non-numeric value
            // throws NumberFormatException, which the catch below does not handle, so it reaches
            // the caller.
            orderInfo.setCount(Integer.parseInt(jsonobject.getString("count")));

            orderInfo.setAmount(Double.parseDouble(jsonobject.getString("amount")));

            orderInfo.setGoodsID(jsonobject.getString("goodsID"));
            orderInfo.setExtrasParams(jsonobject.getString("extrasParams"));
            // Any missing key ends in JSONException before this line, so no payment starts and the
            // error is only printed.
            Payment.getInstance().pay(activity, orderInfo, gameInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setGameRoleInfo(final Activity activity, String roleInfo) {

        try {
            JSONObject jsonobject = new JSONObject(roleInfo);
            // The setters run in order. A missing key partway through leaves the earlier fields
            // updated and skips the upload.
            gameInfo.setServerID(jsonobject.getString("serverID"));
            gameInfo.setServerName(jsonobject.getString("serverName"));
            gameInfo.setGameRoleName(jsonobject.getString("gameRoleName"));
            gameInfo.setGameRoleID(jsonobject.getString("gameRoleID"));
            gameInfo.setGameBalance(jsonobject.getString("gameRoleBalance"));
            gameInfo.setVipLevel(jsonobject.getString("vipLevel"));
            gameInfo.setGameUserLevel(jsonobject.getString("gameRoleLevel"));
            gameInfo.setPartyName(jsonobject.getString("partyName"));
            gameInfo.setRoleCreateTime(jsonobject.getString("roleCreateTime")); // 创建角色的时间
            gameInfo.setPartyId(jsonobject.getString("partyId"));
            gameInfo.setGameRoleGender(jsonobject.getString("gameRoleGender"));
            gameInfo.setGameRolePower(jsonobject.getString("gameRolePower"));
            gameInfo.setPartyRoleId(jsonobject.getString("partyRoleId"));
            gameInfo.setPartyRoleName(jsonobject
                    .getString("partyRoleName"));
            gameInfo.setProfessionId(jsonobject.getString("professionId"));
            gameInfo.setProfession(jsonobject.getString("profession"));
            gameInfo.setFriendlist(jsonobject.getString("friendlist")); // 设置好友关系列表
            // parseBoolean accepts only "true" in any letter case. For example, "1" or "yes" gives
            // false.
            boolean isCreator = Boolean.parseBoolean(jsonobject.getString("isCreater"));
            Log.i(GameView.TAG, "setGameRoleInfo: 上传角色信息--------》》》"+isCreator);
            User.getInstance().setGameRoleInfo(activity, gameInfo, isCreator);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void login(final Activity activity) {
        User.getInstance().login(activity);
    }

    public static void logout(final Activity activity) {
        User.getInstance().logout(activity);
    }
}
