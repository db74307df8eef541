package org.egret.wx.ui;

/**
 * Serves the UI promises; WXGame uses the built-in BuildInUIListener unless one is handed in.
 */
public interface UIListener {
    /**
     * A listener handed to WXGame takes every one of these calls from the built-in one.
     */
    void onShowToast(ShowToastPromise p);

    void onHideToast(HideToastPromise p);

    void onShowLoading(ShowLoadingPromise p);

    void onHideLoading(HideLoadingPromise p);

    void onShowModal(ShowModalPromise p);

    void onShowActionSheet(ShowActionSheetPromise p);

    void onSetMenuStyle(SetMenuStylePromise p);
}
