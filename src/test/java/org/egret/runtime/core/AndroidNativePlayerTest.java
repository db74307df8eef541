/*
 * Exercises AndroidNativePlayer and its GL views without native code. Shadows replace the engine's
 * JNI calls, GLView's native start, pause and resume, GLSurfaceView.onPause and keyboard
 * detection, and record into static fields that before() resets. Each test builds players on one
 * plain Activity, reads from ShadowJNIShell what reached the engine, and checks how the player
 * passes on lifecycle, layout, network, memory and touch events. Only one player is current at a
 * time, so after() destroys it and no player carries into the next test.
 */
package org.egret.runtime.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.egret.runtime.component.FPSBoard.FPSBoard;
import org.egret.runtime.component.console.ConsoleView;
import org.egret.runtime.component.device.DeviceUtils;
import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.wx.WXGame;
import org.egret.wx.WXLaunchOptions;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Each shadow listed here replaces its class for every test in this file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AndroidNativePlayerTest.J.class, AndroidNativePlayerTest.GL.class,
        AndroidNativePlayerTest.Surface.class, AndroidNativePlayerTest.Keyboard.class})
public class AndroidNativePlayerTest {
    /** Logs GLView's native start (s), pause (p) and resume (r). */
    @Implements(GLView.class)
    public static class GL extends Surface {
        /**
         * Shared by every GLView; a string, so the order of calls can be asserted, for example
         * "prprpr".
         */
        static String log = "";

        @Implementation
        protected static void nativeStart() {
            log += "s";
        }

        @Implementation
        protected static void nativePause() {
            log += "p";
        }

        @Implementation
        protected static void nativeResume() {
            log += "r";
        }
    }

    /** Counts the pauses that GLView hands on to GLSurfaceView. */
    @Implements(GLSurfaceView.class)
    public static class Surface extends ShadowGLSurfaceView {
        /**
         * lifecycle expects exactly one pause to reach GLSurfaceView.
         */
        static int pauses;

        @Implementation
        protected void onPause() {
            pauses++;
        }
    }

    /** Plays the soft keyboard that the window's insets report. */
    @Implements(DeviceUtils.class)
    public static class Keyboard {
        /**
         * keyboardFreezesGameSize switches this to show and hide the keyboard.
         */
        static boolean visible;

        @Implementation
        protected static boolean isKeyboardVisible(android.content.Context context) {
            return visible;
        }
    }

    /** ShadowJNIShell that also logs each touch handed to the engine. */
    @Implements(JNIShell.class)
    public static class J extends ShadowJNIShell {
        /**
         * One entry per call: action, pointer ids, then x values, for example "1[7][5.0]".
         */
        static String touch = "";

        @Implementation
        protected static void onTouch(int action, int[] ids, float[] xs, float[] ys) {
            touch += action + Arrays.toString(ids) + Arrays.toString(xs);
        }
    }

    // JUnit makes a new instance for each test, so each test gets its own activity.
    ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
    Activity a = c.get();

    @Before
    public void before() {
        ShadowJNIShell.reset();
        // These static logs outlive a test, so each is cleared first.
        GL.log = J.touch = "";
        Surface.pauses = 0;
        Keyboard.visible = false;
    }

    @After
    public void after() {
        if (AndroidNativePlayer.getCurrentPlayer() != null) {
            AndroidNativePlayer.getCurrentPlayer().destroy();
        }
    }

    // Takes keys and values alternately; an odd count fails on the missing last value.
    AndroidNativePlayer player(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return new AndroidNativePlayer(a, m);
    }

    static GLView gl(AndroidNativePlayer p) {
        // The GLView is the first child of the player's first child, the GLContainer.
        return (GLView) ((ViewGroup) p.engine.getChildAt(0)).getChildAt(0);
    }

    /** Waits until the GL thread has run the events queued before. */
    static void sync(GLView v) throws InterruptedException {
        CountDownLatch l = new CountDownLatch(1);
        // Queued events run in order on the GL thread, so the latch opens only after everything
        // queued earlier has run; the wait is capped at nine seconds.
        v.queueEvent(l::countDown);
        assertTrue(l.await(9, TimeUnit.SECONDS));
    }

    @Test
    public void start() throws Exception {
        WXGame g = new WXGame(a);
        g.showFPS = g.jsConsole = true;
        File dir = new File(a.getCacheDir(), "c");
        // start returns true and passes the cache dir, game path, user id and app id on to the
        // engine.
        assertTrue(g.start(dir.getPath(), "/g", "u", "i", new WXLaunchOptions()));
        assertEquals(dir.getPath(), ShadowJNIShell.cachePath);
        // TreeMap sorts the keys so the map prints in a fixed order; jsConsole true becomes "1",
        // and the unset query and subpackUrl show as null.
        assertEquals("{appId=i, gamePath=/g, jsConsole=1, query=null, subpackUrl=null, userId=u}",
                new TreeMap<>(ShadowJNIShell.options).toString());
        AndroidNativePlayer p = AndroidNativePlayer.getCurrentPlayer();
        // The FPS board and then the console view follow the GL container.
        assertTrue(p.engine.getChildAt(1) instanceof FPSBoard);
        assertTrue(p.engine.getChildAt(2) instanceof ConsoleView);

        GLView v = gl(p);
        // Two size changes start the native side once: the log holds a single "s".
        v.onSurfaceChanged(null, 9, 9);
        v.onSurfaceChanged(null, 8, 8);
        assertEquals("s", GL.log);
        Field f = GLView.class.getDeclaredField("frameInterval");
        f.setAccessible(true);
        // The interval is in nanoseconds: rate 0 gives 1000000000 (one frame a second) and 99
        // gives 1000000000 / 60 = 16666666, matching 1 and 60 frames a second.
        GLView.setFrameRate(0);
        assertEquals(1000000000L, f.get(v));
        GLView.setFrameRate(99);
        assertEquals(16666666L, f.get(v));

        new File(dir, "games/x").mkdirs();
        new File(dir, "games/x/m.js").createNewFile();
        new File(dir, "k").createNewFile();
        // Only the games directory under the cache path is removed; the file k stays.
        p.clearGamesCache();
        assertFalse(new File(dir, "games").exists());
        assertTrue(new File(dir, "k").exists());
    }

    @Test
    public void options() {
        Window w = a.getWindow();
        int cut = w.getAttributes().layoutInDisplayCutoutMode;
        // The player takes useCutout, immersiveMode, jsConsole and the egret.* keys for itself, so
        // only x reaches the engine options; egret.setLogLevel 3 sets the log level.
        AndroidNativePlayer p = player("useCutout", "1", "immersiveMode", "true", "jsConsole", "2",
                "egret.showFPS", "0", "egret.setLogLevel", "3", "x", "y");
        // With no cache path given, the files directory is used.
        assertEquals(a.getFilesDir().getPath(), ShadowJNIShell.cachePath);
        assertEquals(3, (int) ShadowJNIShell.logLevel);
        assertEquals("{x=y}", ShadowJNIShell.options.toString());
        // With immersiveMode "true" rather than "1", the cutout mode and system UI stay as they
        // were even though useCutout is set, while an FPS board is still added after the GL
        // container.
        assertEquals(cut, w.getAttributes().layoutInDisplayCutoutMode);
        assertEquals(0, w.getDecorView().getSystemUiVisibility());
        assertTrue(p.engine.getChildAt(1) instanceof FPSBoard);
        assertEquals(2, p.engine.getChildCount());

        // With immersiveMode and useCutout both "1", the window uses the short-edge cutout and
        // system UI flags are set; jsConsole "1" is passed on, but autoCreate "0" adds no console,
        // and with no FPS board only the GL container is left.
        p = player("useCutout", "1", "immersiveMode", "1", "jsConsole", "1", "jsConsole.autoCreate", "0");
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                w.getAttributes().layoutInDisplayCutoutMode);
        assertNotEquals(0, w.getDecorView().getSystemUiVisibility());
        assertEquals("1", ShadowJNIShell.options.get("jsConsole"));
        assertEquals(1, p.engine.getChildCount());
    }

    @Test
    public void lifecycle() throws Exception {
        AndroidNativePlayer old = player();
        GLView ov = gl(old);
        String[] got = {null};
        // Registered while old is current.
        AndroidNativePlayer.registerExternalInterface("k", m -> got[0] = m);
        // Making a new player destroys old, and interfaces registered before it no longer reach
        // their handlers.
        AndroidNativePlayer p = player();
        ExternalInterface.invoke("k", "v");
        assertNull(got[0]);
        assertTrue(old.destroyed);
        // Destroying the replaced player again leaves the new one current.
        old.destroy();
        assertSame(p, AndroidNativePlayer.getCurrentPlayer());
        // Pausing the replaced player is still allowed; sync waits until its GL thread has run
        // anything queued.
        old.pause();
        sync(ov);

        // Both the activity's pause and the explicit pause reach the player, yet GLView logs one
        // "p" and GLSurfaceView one pause; the activity's resume alone does not resume the player.
        c.pause();
        p.pause();
        c.resume();
        sync(gl(p));
        assertEquals("p", GL.log);
        assertEquals(1, Surface.pauses);
        // Repeats collapse: resume, resume, pause, resume, activity pause, resume add only "rprpr"
        // to the first "p".
        p.resume();
        p.resume();
        p.pause();
        p.resume();
        c.pause();
        p.resume();
        sync(gl(p));
        assertEquals("prprpr", GL.log);

        // Destroying the activity destroys its current player.
        c.destroy();
        assertNull(AndroidNativePlayer.getCurrentPlayer());
        p.destroy();
        // Once no player is current, callExternal sends nothing to the engine.
        AndroidNativePlayer.callExternal("k", "v");
        assertTrue(ShadowJNIShell.messages.isEmpty());
    }

    @Test
    public void keyboardFreezesGameSize() {
        AndroidNativePlayer p = player();
        // Attaching the player to the activity lays it out, so the GL view gets a real height.
        a.setContentView(p.engine);
        shadowOf(Looper.getMainLooper()).idle();
        GLContainer box = (GLContainer) p.engine.getChildAt(0);
        GLView v = gl(p);
        int h = v.getLayoutParams().height;
        assertTrue(h > 0);
        // The keyboard shows and the container shrinks: the game keeps its size.
        Keyboard.visible = true;
        box.lastDisplayHeight = 1;
        // The global layout lets the container see the keyboard state before the resize arrives.
        box.getViewTreeObserver().dispatchOnGlobalLayout();
        // The container halves from h to h / 2 while the keyboard shows.
        box.onSizeChanged(box.getWidth(), h / 2, box.getWidth(), h);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(h, v.getLayoutParams().height);
        // It hides: the size held back is applied.
        Keyboard.visible = false;
        box.lastDisplayHeight = 1;
        box.getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(h / 2, v.getLayoutParams().height);
    }

    // Sets the active network, broadcasts the connectivity change and returns the last
    // RTGlobalEvent the engine received.
    String net(NetworkInfo info) {
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowJNIShell.last("RTGlobalEvent");
    }

    @Test
    public void globalEvents() {
        player();
        String n = "{\"cmd\":\"networkStatusChange\",\"data\":{\"isConnected\":";
        assertEquals(n + "true,\"networkType\":\"wifi\"}}", net(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)));
        // No active network reports isConnected false and networkType "none".
        assertEquals(n + "false,\"networkType\":\"none\"}}", net(null));

        // TRIM_MEMORY_UI_HIDDEN sends nothing: the count stays at the two network events.
        a.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals(2, ShadowJNIShell.messages.size());
        // TRIM_MEMORY_RUNNING_LOW sends a memoryWarning event.
        a.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("{\"cmd\":\"memoryWarning\"}", ShadowJNIShell.last("RTGlobalEvent"));
    }

    @Test
    public void touch() {
        GLView v = gl(player());
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[1].x = 5;
        // The pointer-up for index 1 reaches the engine as action 1 (ACTION_UP's value) with only
        // that pointer, id 7 at x 5.0; the move goes as action 2 with both pointers.
        for (int action : new int[]{MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE}) {
            // Two pointers with ids 3 and 7; only the second has x = 5.
            v.onTouchEvent(MotionEvent.obtain(0, 0, action, 2, new int[]{3, 7}, pc, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals("1[7][5.0]2[3, 7][0.0, 5.0]", J.touch);
    }
}
