/*
 * Receives payment requests as promises for the host app to settle.
 */
package org.egret.wx.pay;

public interface PayListener {
    void onRequestPayment(RequestPaymentPromise p);
}
