/*
 * Checks the UI and platform calls that WXGame answers on the "wx" channel: toasts, the loading
 * layer, modal and action-sheet dialogs, and listener-backed login, user info, location and share.
 * It also covers payment without a listener and exit. Answers are success, fail or data depending
 * on whether a listener is set, and promises handed to listeners send the answer when they are
 * resolved.
 */
package org.egret.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.runtime.core.ShadowJNIShell;
import org.egret.wx.location.GetLocationPromise;
import org.egret.wx.location.LocationListener;
import org.egret.wx.open.GetUserInfoPromise;
import org.egret.wx.open.LoginPromise;
import org.egret.wx.open.OpenListener;
import org.egret.wx.open.UserInfo;
import org.egret.wx.share.ShareAppMessagePromise;
import org.egret.wx.share.ShareListener;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WXGameTest extends WXBase {
    @Test
    public void toastAndLoading() {
        call("showToast", 1, "{'title':'hi'}");
        is("{'id':1,'type':'success'}");
        // showToast answers success at once and shows a real toast carrying the title.
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        call("hideToast", 2, "{}");
        is("{'id':2,'type':'success'}");
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());

        FrameLayout root = game.getRootFrameLayout();
        call("showLoading", 3, "{'title':'wait','mask':true}");
        is("{'id':3,'type':'success'}");
        // The loading layer is the root's last child; its children are the spinner, the title at
        // index 1, and the mask.
        FrameLayout layer = (FrameLayout) root.getChildAt(root.getChildCount() - 1);
        assertEquals("wait", ((TextView) layer.getChildAt(1)).getText().toString());
        // visibility of layer, spinner, title, mask (0 shown, 4 hidden)
        assertEquals("0000", shown(layer));
        // Shown first before any layout: once laid out, the next show sizes the spinner.
        root.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 2000);
        // An empty title and no mask hide the title and mask while the layer and spinner stay
        // shown, giving "0044".
        call("showLoading", 4, "{'title':''}");
        assertEquals("0044", shown(layer));
        FrameLayout.LayoutParams sp = (FrameLayout.LayoutParams) layer.getChildAt(0).getLayoutParams();
        // On the 1000x2000 root the spinner is 100x200 and centred: left (1000-100)/2 = 450, top
        // (2000-200)/2 = 900.
        assertEquals("100x200 at 450,900", sp.width + "x" + sp.height + " at " + sp.leftMargin + "," + sp.topMargin);
        call("hideLoading", 5, "{}");
        is("{'id':5,'type':'success'}");
        // hideLoading hides only the layer (4) and leaves its children's visibility as it was.
        assertEquals("4044", shown(layer));
    }

    /**
     * Concatenates the visibility code of the group and then of each child in index order.
     */
    private static String shown(FrameLayout g) {
        String s = "" + g.getVisibility();
        for (int i = 0; i < g.getChildCount(); i++) {
            s += g.getChildAt(i).getVisibility();
        }
        return s;
    }

    @Test
    public void modalSheetAndMenu() {
        call("showModal", 1, "{'title':'T','content':'C','confirmText':'OK','cancelText':'No'}");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("C", shadowOf(d).getMessage().toString());
        // With both buttons shown, the modal cannot be dismissed by back or an outside touch, so
        // only a button gives the answer.
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The click's answer is sent once the looper idles, and the dialog is closed afterwards.
        is("{'id':1,'type':'success','data':{'confirm':true,'cancel':false}}");
        assertFalse(d.isShowing());
        call("showModal", 2, "{'title':'T','cancelText':'No'}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        is("{'id':2,'type':'success','data':{'confirm':false,'cancel':true}}");

        call("showActionSheet", 3, "{'itemList':['a','b']}");
        // clickOnItem(1) picks the second item, and tapIndex reports that zero-based index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        is("{'id':3,'type':'success','data':{'tapIndex':1}}");
        call("setMenuStyle", 4, "{'style':'dark'}");
        is("{'id':4,'type':'success'}");

        // Without a cancel button, back or outside touch answers as a cancel.
        call("showModal", 5, "{'title':'T','showCancel':false,'confirmText':'OK','cancelText':'No'}");
        d = ShadowAlertDialog.getLatestAlertDialog();
        // showCancel false hides the negative button as GONE even though cancelText is given.
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertTrue(shadowOf(d).isCancelable());
        d.cancel();
        idle();
        is("{'id':5,'type':'success','data':{'confirm':false,'cancel':true}}");
    }

    @Test
    public void noListenerFails() {
        // Uses ids 0 to 3. With no listeners set, login, getLocation and shareAppMessage fail, and
        // so does the unknown name "nope".
        String[] names = {"login", "getLocation", "shareAppMessage", "nope"};
        for (int i = 0; i < names.length; i++) {
            call(names[i], i, "{}");
            is("{'id':" + i + ",'type':'fail'}");
        }
    }

    @Test
    public void payWithoutListenerFails() throws Exception {
        call("requestMidasPayment", 1, "{'mode':'game','offerId':'o','currencyType':'CNY'}");
        // Payment without a listener answers with data whose errCode is 1, not with a plain fail.
        assertEquals(1, data().getInt("errCode"));
    }

    @Test
    public void listenersAnswer() throws Exception {
        game.setOpenListener(spy(OpenListener.class));
        game.setLocationListener(spy(LocationListener.class));
        game.setShareListener(spy(ShareListener.class));
        call("login", 1, "{}");
        ((LoginPromise) got).success("c1");
        is("{'id':1,'type':'success','data':{'code':'c1'}}");
        int n = ShadowJNIShell.messages.size();
        ((LoginPromise) got).fail();
        assertEquals(n, ShadowJNIShell.messages.size());

        call("getUserInfo", 2, "{}");
        UserInfo u = new UserInfo();
        u.nickName = "n";
        ((GetUserInfoPromise) got).success(u, "r", "s");
        // Only nickName was set, yet gender appears as 0 alongside it in userInfo.
        is("{'id':2,'type':'success','data':{'userInfo':{'nickName':'n','gender':0},'rawData':'r','signature':'s'}}");

        call("getLocation", 3, "{}");
        GetLocationPromise.Result r = new GetLocationPromise.Result();
        r.latitude = 1.5f;
        ((GetLocationPromise) got).success(r);
        assertEquals(1.5, data().getDouble("latitude"), 0);
        // The location answer holds seven keys, latitude among them, even though only latitude was
        // set.
        assertEquals(7, data().length());

        call("shareAppMessage", 4, "{'title':'t'}");
        // The share promise exposes the title taken from the call data.
        assertEquals("t", ((ShareAppMessagePromise) got).title);
        ((ShareAppMessagePromise) got).success();
        is("{'id':4,'type':'success'}");

        // authorize fails even with an OpenListener set, and it adds no call to the spy list.
        call("authorize", 5, "{}");
        is("{'id':5,'type':'fail'}");
        assertEquals(List.of("onLogin", "onGetUserInfo", "onGetLocation", "onShareAppMessage"), calls);
    }

    @Test
    public void exitDestroysThenTellsListener() {
        // The listener records whether the player was already gone when it ran.
        game.registerLifeCycleListener(() -> calls.add("exit " + (AndroidNativePlayer.getCurrentPlayer() == null)));
        send("{'cmd':'exit'}");
        // "exit true" shows that the player was destroyed before the listener ran.
        assertEquals(List.of("exit true"), calls);
        call("showToast", 1, "{'title':'hi'}");
        // After exit a call gets no answer, and nothing was sent on "wx" during this test.
        assertNull(ShadowJNIShell.last("wx"));
    }
}
