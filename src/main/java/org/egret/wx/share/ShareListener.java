/*
 * Receives the game's share-menu and share requests, each as a promise the host app settles.
 */
package org.egret.wx.share;

public interface ShareListener {
    void onShowShareMenu(ShowShareMenuPromise p);

    void onHideShareMenu(HideShareMenuPromise p);

    void onUpdateShareMenu(UpdateShareMenuPromise p);

    void onShareAppMessage(ShareAppMessagePromise p);

    void onGetShareInfo(GetShareInfoPromise p);
}
