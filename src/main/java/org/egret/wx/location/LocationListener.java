/*
 * Receives location requests as promises for the host app to settle.
 */
package org.egret.wx.location;

public interface LocationListener {
    void onGetLocation(GetLocationPromise p);
}
