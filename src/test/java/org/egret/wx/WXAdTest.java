/*
 * Drives WXGame's ad and update-manager calls through the "wx" channel. Each test sends JSON calls
 * and events, then checks the JSON answer the game sent to the engine and the order in which spied
 * listener methods ran. Without a listener, a valid ad call answers with error code 1008, and a
 * call lacking adUnitId answers with a plain fail.
 */
package org.egret.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.egret.runtime.core.ShadowJNIShell;
import org.egret.wx.ad.AdListener;
import org.egret.wx.ad.BannerAd;
import org.egret.wx.ad.RewardedVideoAd;
import org.egret.wx.basic.UpdateListener;
import org.egret.wx.basic.UpdateManager;
import org.junit.Test;

public class WXAdTest extends WXBase {
    @Test
    public void adsWithoutListener() throws Exception {
        // With no AdListener set, a call that carries adUnitId answers with data holding errCode
        // 1008.
        call("createBannerAd", 1, "{'adUnitId':'u','style':{}}");
        assertEquals(1008, data().getInt("errCode"));
        call("createRewardedVideoAd", 2, "{'adUnitId':'u'}");
        assertEquals(1008, data().getInt("errCode"));
        // The rewarded-video refusal arrives as an '_error' message on the same id, with that
        // errCode data.
        is("{'id':2,'type':'_error','data':" + data() + "}");
        // Without adUnitId the answer is a bare fail with no data.
        call("createBannerAd", 3, "{'style':{}}");
        is("{'id':3,'type':'fail'}");
        call("createRewardedVideoAd", 4, "{}");
        is("{'id':4,'type':'fail'}");
    }

    @Test
    public void adEvents() {
        // The spy records onCreateBannerAd and keeps the BannerAd it was handed in got.
        game.setAdListener(spy(AdListener.class));
        call("createBannerAd", 1, "{'adUnitId':'u','style':{'left':1,'top':2,'width':3,'height':4}}");
        BannerAd b = (BannerAd) got;
        assertEquals(List.of(1, 2, 3, 4), List.of(b.getLeft(), b.getTop(), b.getWidth(), b.getHeight()));
        // From here on, style, show and hide events for id 1 reach this spy. The expected calls
        // list shows that left and top changes arrive as onMove, and width and height changes as
        // onResize.
        b.setEventListener(spy(BannerAd.IEventListener.class));
        String[] props = {"left", "top", "width", "height"};
        for (int i = 0; i < 4; i++) {
            // Values 5 to 8 go to left, top, width and height in turn, so the getters must read 5,
            // 6, 7 and 8 after the loop.
            event(1, "style", "{'prop':'" + props[i] + "','value':" + (i + 5) + "}");
        }
        assertEquals(List.of(5, 6, 7, 8), List.of(b.getLeft(), b.getTop(), b.getWidth(), b.getHeight()));
        event(1, "show", "{}");
        event(1, "hide", "{}");
        // setRealSize reports the measured size back to the engine as a resize message.
        b.setRealSize(30, 40);
        is("{'id':1,'type':'resize','data':{'width':30,'height':40}}");
        b.sendLoad();
        is("{'id':1,'type':'load'}");
        // Calling setRealSize again with the same 30x40 must send nothing, so the message count
        // stays n.
        int n = ShadowJNIShell.messages.size();
        b.setRealSize(30, 40);
        assertEquals(n, ShadowJNIShell.messages.size());
        // After destroy, the next show is not passed on: the expected calls hold only one onShow
        // for the banner.
        event(1, "destroy", "{}");
        event(1, "show", "{}");

        call("createRewardedVideoAd", 2, "{'adUnitId':'v'}");
        RewardedVideoAd v = (RewardedVideoAd) got;
        v.setEventListener(spy(RewardedVideoAd.IEventListener.class));
        event(2, "load", "{}");
        event(2, "show", "{}");
        // sendClose(true) answers with isEnded true in its data.
        v.sendClose(true);
        is("{'id':2,'type':'close','data':{'isEnded':true}}");
        assertEquals(List.of("onCreateBannerAd", "onMove", "onMove", "onResize", "onResize", "onShow", "onHide",
                "onDestroy", "onCreateRewardedVideoAd", "onLoad", "onShow"), calls);
    }

    @Test
    public void updateManager() {
        // With no UpdateListener, getUpdateManager sends nothing at all on "wx".
        call("getUpdateManager", 1, "{}");
        assertNull(ShadowJNIShell.last("wx"));
        game.setUpdateListener(spy(UpdateListener.class));
        call("getUpdateManager", 2, "{}");
        UpdateManager u = (UpdateManager) got;
        u.sendCheckForUpdate(true);
        is("{'id':2,'type':'check','data':{'hasUpdate':true}}");
        u.sendUpdateReady();
        is("{'id':2,'type':'ready'}");
        u.sendUpdateFailed();
        is("{'id':2,'type':'failed'}");
        // An apply event before an event listener is set reaches no one, so only the second apply
        // is recorded as onApplyUpdate.
        event(2, "apply", "{}");
        u.setEventListener(spy(UpdateManager.IEventListener.class));
        event(2, "apply", "{}");
        assertEquals(List.of("onCreateUpdateManager", "onApplyUpdate"), calls);
    }
}
