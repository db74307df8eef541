/*
 * Receives each newly created banner or rewarded video ad.
 */
package org.egret.wx.ad;

public interface AdListener {
    void onCreateBannerAd(BannerAd ad);

    void onCreateRewardedVideoAd(RewardedVideoAd ad);
}
