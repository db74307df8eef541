/*
 * Reuses GetUserInfoPromise's parsing and success payloads but routes creation to
 * onUserInfoButtonTap. Without a listener, super.onCreate runs GetUserInfoPromise.onCreate, which
 * finds no listener again and falls to the base Promise.
 */
package org.egret.wx.open;

/**
 * 点击用户信息授权按钮
 */
@SuppressWarnings({"JavadocReference", "UnnecessaryInterfaceModifier"})
public class UserInfoButtonTapPromise extends GetUserInfoPromise {

    @Override
    protected final void onCreate() {
        OpenListener listener = getGame().getOpenListener();
        if (listener != null) {
            listener.onUserInfoButtonTap(this);
        } else {
            super.onCreate();
        }
    }
}
