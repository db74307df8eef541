/*
 * Sets up each test by resetting the recorded engine traffic, building a real activity and
 * reporting OpenGL ES 2.0 in the device configuration. It then starts a WXGame on the activity's
 * cache directory, and the test fails if start returns false. Helpers send JSON on the "wx"
 * channel and idle the main looper, so posted work runs before any check. is and data read the
 * last answer the shadow recorded, and spy builds interface proxies that log each method name into
 * calls.
 */
package org.egret.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.runtime.core.ShadowJNIShell;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts a WXGame on a real activity and plays the engine on key "wx" (' stands for "). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIShell.class)
public abstract class WXBase {
    WXGame game;
    Object got;
    final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowJNIShell.reset(); // Robolectric runs no @Resetter of a shadow listed in @Config
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigurationInfo ci = new ConfigurationInfo();
        // 0x20000 is major version 2, minor 0 in reqGlEsVersion's encoding, that is OpenGL ES 2.0,
        // and it is set before the game starts.
        ci.reqGlEsVersion = 0x20000;
        shadowOf(a.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(ci);
        game = new WXGame(a);
        assertTrue(game.start(a.getCacheDir().getPath(), "game", "u", "app", new WXLaunchOptions()));
    }

    @After
    public void tearDown() {
        // Destroys whatever player is current so the next test starts without one; a test that
        // sent exit has already cleared it.
        if (AndroidNativePlayer.getCurrentPlayer() != null) {
            AndroidNativePlayer.getCurrentPlayer().destroy();
        }
    }

    void send(String msg) {
        // Single quotes become double quotes so JSON can be written inside Java literals; idle
        // then runs what the game posted to the main looper.
        ExternalInterface.invoke("wx", msg.replace('\'', '"'));
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void call(String name, int id, String data) {
        send("{'cmd':'call','name':'" + name + "','id':" + id + ",'data':" + data + "}");
    }

    void event(int id, String type, String data) {
        send("{'cmd':'event','id':" + id + ",'type':'" + type + "','data':" + data + "}");
    }

    /** The last answer on "wx" is want. */
    void is(String want) {
        // Compares against the newest message on "wx", which is null when nothing was sent.
        assertEquals(want.replace('\'', '"'), ShadowJNIShell.last("wx"));
    }

    JSONObject data() throws Exception {
        return new JSONObject(ShadowJNIShell.last("wx")).getJSONObject("data");
    }

    /** A listener that records each method called and keeps its argument in got. */
    <T> T spy(Class<T> c) {
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (p, m, a) -> {
            calls.add(m.getName());
            // Each call overwrites got, so it holds the first argument of the latest listener
            // call; returning null suits the void listener methods.
            got = a[0];
            return null;
        }));
    }
}
