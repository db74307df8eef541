/*
 * Drives the app's start-up end to end. The activity fetches a JSON config, downloads the main
 * script into egretGame under the files directory, and starts the engine inside gameFrameLayout.
 * Tests observe this through ShadowJNIShell's recorded options and messages and through toasts.
 * One dispatcher serves both config and script, and each test steers it through volatile fields
 * that the server thread reads. Calls from the game script are played with
 * ExternalInterface.invoke. await polls the main looper, because work runs on background threads
 * and posts its results back. tearDown destroys any running player and restores the static SDK and
 * GameAPI state that all tests share.
 */
package com.norvivik.sanguo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quicksdk.Payment;
import com.quicksdk.SdkUi;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.runtime.core.AndroidNativePlayer;
import org.egret.runtime.core.ShadowJNIShell;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1-7 of issue 7: MainActivity, GameAPI and QuickSdk against a MockWebServer config server.
 * MainActivity is instrumented so that its System.currentTimeMillis() reads Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIShell.class, instrumentedPackages = "com.norvivik.sanguo.MainActivity")
public class MainActivityTest {
    /**
     * The script body the server hands out; start compares the saved file with it.
     */
    private static final String CODE = "console.log('game');";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * A file planted in the files directory to show whether a version change wipes the files
     * before the script download.
     */
    private final File marker = new File(app.getFilesDir(), "old");
    /**
     * Read on the server thread; a value different from the one stored in the "data" preferences
     * counts as a new version.
     */
    private volatile String version = "1"; // null: the server answers no JSON
    /**
     * Decremented in peek, once for each new connection.
     */
    private volatile int drops; // connections to drop at start
    private volatile boolean codeLost; // the connection drops while the main code downloads
    /**
     * Whether the marker still existed when the script was requested; null until the first script
     * request.
     */
    private volatile Boolean markerAtDownload;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    /**
     * Runs before each test: clears the recorded engine calls, makes the device report GLES 2 and
     * grants the permissions, so start-up gets past those checks.
     */
    @Before
    public void setUp() throws Exception {
        ShadowJNIShell.reset();
        ConfigurationInfo gles = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is GLES 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Any path other than /game.js gets the config; the config's root points back at this
        // server, so the script download hits it too.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if ("/game.js".equals(r.getPath())) {
                    if (codeLost) {
                        // The server drops the connection after reading the request, so the client
                        // sees an I/O failure during the download.
                        return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                    }
                    // Recorded before answering, so newVersionClearsFiles sees the files directory
                    // as it was when the download began.
                    markerAtDownload = marker.exists();
                    return new MockResponse().setBody(CODE);
                }
                // Hand-built JSON: root is this server's base URL, yhSid is fixed and version
                // comes from the field.
                return new MockResponse().setBody(version == null ? "<html>" : "{\"root\":\"" + server.url("/")
                        + "\",\"yhSid\":\"sid7\",\"version\":\"" + version + "\"}");
            }

            // MockWebServer asks peek for the socket policy of each new connection; with drops = 1
            // the first config request is cut off at the start and the retry goes through.
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(
                        drops-- > 0 ? SocketPolicy.DISCONNECT_AT_START : SocketPolicy.KEEP_OPEN);
            }
        });
        server.start();
        // GlobalData is a process-wide singleton, so every test points its config URL at this
        // test's server again.
        GlobalData.getInstance().setServerURL(server.url("/config.json").toString());
        // GameAPI keeps the switched account in a static field, so whatever an earlier test left
        // there is cleared.
        GameAPI.switchUserinfo = null;
    }

    @After
    public void tearDown() throws Exception {
        // The current player is static, so one left running would carry over into the next test.
        if (AndroidNativePlayer.getCurrentPlayer() != null) {
            AndroidNativePlayer.getCurrentPlayer().destroy();
        }
        // Undoes the refused sign-in in loginFromGame, so the SDK reports itself initialised
        // again.
        SdkUi.setInitialised(true);
        GameAPI.switchUserinfo = null;
        server.shutdown();
    }

    /**
     * setup() takes the activity through create, start and resume, so start-up begins as it would
     * on a device.
     */
    private void launch() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
    }

    private FrameLayout frame() {
        return act.findViewById(R.id.gameFrameLayout);
    }

    /** Waits for a game other than old to run in gameFrameLayout; old must be gone. */
    private AndroidNativePlayer started(AndroidNativePlayer old) throws Exception {
        // All three conditions are needed: a player that is current but not yet in the frame, or
        // is still the old one, must not count as started.
        await(() -> AndroidNativePlayer.getCurrentPlayer() != null && AndroidNativePlayer.getCurrentPlayer() != old
                && frame().getChildCount() > 0);
        // A restart must have destroyed the previous player and not left two alive.
        assertTrue(old == null || old.destroyed);
        return AndroidNativePlayer.getCurrentPlayer();
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 50 ms, about ten seconds in
     * all; background threads need real time, and their results wait on the paused main looper.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The activity reports its errors as toasts, so the latest toast shows why a wait timed
        // out.
        assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /**
     * Clears recorded messages first, so last("login") is the reply to this call and not an
     * earlier one; it is null when no reply was sent.
     */
    private static String login() {
        ShadowJNIShell.messages.clear();
        ExternalInterface.invoke("login", "{}");
        return ShadowJNIShell.last("login");
    }

    @Test
    public void start() throws Exception {
        launch();
        AndroidNativePlayer player = started(null);
        assertTrue(ShadowToast.showedToast("初始化成功"));
        assertTrue(ShadowToast.showedToast("获取权限成功"));
        // Requests are taken in arrival order: the config is fetched before the script.
        assertEquals("/config.json", server.takeRequest().getPath());
        assertEquals("/game.js", server.takeRequest().getPath());
        File code = new File(app.getFilesDir(), "egretGame/game.js");
        assertEquals(CODE, new String(Files.readAllBytes(code.toPath())));
        // The engine gets the saved script's absolute path as its gamePath option.
        assertEquals(code.getPath(), ShadowJNIShell.options.get("gamePath"));
        // The config's root and yhSid reach the game as the JSON launch query.
        JSONObject query = new JSONObject(ShadowJNIShell.options.get("query"));
        assertEquals(server.url("/").toString(), query.getString("root"));
        assertEquals("sid7", query.getString("yhSid"));
        assertEquals(app.getFilesDir().getPath(), ShadowJNIShell.cachePath);
        // The engine view's parent is an intermediate view, and that view's parent is
        // gameFrameLayout.
        assertSame(frame(), player.engine.getParent().getParent());
    }

    @Test
    public void configServerDownRetries() throws Exception {
        // The first config connection closes at once; the activity toasts "server not responding"
        // and "trying to reconnect", and still starts on the second try.
        drops = 1;
        launch();
        started(null);
        assertTrue(ShadowToast.showedToast("服务器没有响应"));
        assertTrue(ShadowToast.showedToast("正在尝试重连"));
    }

    @Test
    public void lostDownloadToasts() throws Exception {
        codeLost = true;
        launch();
        await(() -> ShadowToast.showedToast("下载失败！请检查网络或者重启游戏"));
        // No engine view is added when the script never arrives.
        assertEquals(0, frame().getChildCount());
    }

    @Test
    public void badConfigToasts() throws Exception {
        version = null;
        launch();
        await(() -> ShadowToast.showedToast("服务器解析失败"));
        // Exactly one request: a config that is not JSON is not retried, and the script is never
        // requested.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void newVersionClearsFiles() throws Exception {
        // Stores version "0" while the server answers "1", so this start counts as a new version.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("version", "0").commit();
        assertTrue(marker.createNewFile());
        launch();
        started(null);
        // The marker was already gone when the script was requested, so the files are cleared
        // before the download.
        assertFalse(markerAtDownload);
        // The next start with the same version keeps the files.
        assertTrue(marker.createNewFile());
        // The same version is now stored, so the second launch must keep the re-created marker.
        ctl.pause().stop().destroy();
        launch();
        started(null);
        assertTrue(markerAtDownload);
    }

    @Test
    public void loginFromGame() throws Exception {
        launch();
        AndroidNativePlayer player = started(null);
        // At this point the latest dialog is the loading dialog shown while the game starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        JSONObject user = new JSONObject(login());
        // Answering the game's sign-in hides the loading dialog, the splash image and the progress
        // bar.
        assertFalse(loading.isShowing());
        assertEquals(View.GONE, act.findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.progressBar).getVisibility());
        assertEquals("10001", user.getString("uid"));
        assertEquals("player", user.getString("userName"));
        assertEquals("stand-in-token", user.getString("token"));
        // A refused sign-in exits and restarts the game.
        SdkUi.setInitialised(false);
        // With the SDK not initialised the login gets no reply, and the activity restarts the game
        // with a new player.
        assertNull(login());
        started(player);
    }

    @Test
    public void payAndRoleInfo() throws Exception {
        launch();
        started(null);
        JSONObject role = new JSONObject().put("isCreater", "true");
        // Each field gets its own name plus "!" as its value, so a field copied into the wrong
        // slot shows up as a mismatch.
        for (String key : ("serverID serverName gameRoleName gameRoleID gameRoleBalance vipLevel gameRoleLevel partyName"
                + " roleCreateTime partyId gameRoleGender gameRolePower partyRoleId partyRoleName professionId profession"
                + " friendlist").split(" ")) {
            role.put(key, key + "!");
        }
        ExternalInterface.invoke("setGameRoleInfo", role.toString());
        GameRoleInfo info = User.getInstance().getRoleInfo();
        assertEquals("serverID!", info.getServerID());
        assertEquals("serverName!", info.getServerName());
        assertEquals("gameRoleName!", info.getGameRoleName());
        assertEquals("gameRoleID!", info.getGameRoleID());
        assertEquals("vipLevel!", info.getVipLevel());
        // The game's gameRoleLevel lands in GameRoleInfo's game user level.
        assertEquals("gameRoleLevel!", info.getGameUserLevel());
        // The string "true" under isCreater marks the role as newly created.
        assertTrue(User.getInstance().isCreate());

        // Numbers arrive as strings; count "3" becomes the int 3 and amount "6.5" the double 6.5.
        ExternalInterface.invoke("pay", "{\"cpOrderID\":\"o1\",\"goodsName\":\"gold\",\"count\":\"3\","
                + "\"amount\":\"6.5\",\"goodsID\":\"g1\",\"extrasParams\":\"x\"}");
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals("o1", order.getCpOrderID());
        assertEquals("gold", order.getGoodsName());
        assertEquals(3, order.getCount());
        assertEquals(6.5, order.getAmount(), 0);
        assertEquals("g1", order.getGoodsID());
        assertEquals("x", order.getExtrasParams());
        // The order goes out with the very role info object set just before.
        assertSame(info, Payment.getInstance().getRoleInfo());
        // An order missing a field is not handed to the SDK.
        ExternalInterface.invoke("pay", "{\"cpOrderID\":\"o2\"}");
        assertSame(order, Payment.getInstance().getOrderInfo());
    }

    @Test
    public void logoutExitAndSwitchAccountRestart() throws Exception {
        launch();
        AndroidNativePlayer player = started(null);
        ExternalInterface.invoke("logout", "");
        // Logout restarts the game: started waits for a new player and checks that the old one was
        // destroyed.
        player = started(player);
        // The game asks to exit: the lifecycle listener starts it again.
        ExternalInterface.invoke("wx", "{\"cmd\":\"exit\"}");
        player = started(player);
        UserInfo other = new UserInfo();
        other.setUID("42");
        other.setUserName("other");
        other.setToken("t42");
        // Plays an account switch from the SDK's own UI, which also restarts the game.
        SdkUi.switchAccount(other);
        started(player);
        // The next sign-in from the game takes the switched user.
        JSONObject user = new JSONObject(login());
        assertEquals("42", user.getString("uid"));
        assertEquals("other", user.getString("userName"));
    }

    @Test
    public void backKeyExits() throws Exception {
        launch();
        AndroidNativePlayer player = started(null);
        // onKeyDown returns true to consume back; the player is destroyed, none is current and the
        // activity finishes, with no restart.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(player.destroyed);
        assertNull(AndroidNativePlayer.getCurrentPlayer());
        assertTrue(act.isFinishing());
    }

    @Test
    public void pauseResumeFollowActivity() throws Exception {
        launch();
        AndroidNativePlayer player = started(null);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // A running player registers one sensor listener, so the count shows whether the player is
        // paused.
        assertEquals(1, sensors.getListeners().size());
        // The activity's pause reaches the player twice (MainActivity and the player's own lifecycle
        // handler); one resume undoes both.
        ctl.pause();
        // Pausing the activity unregisters the listener.
        assertTrue(sensors.getListeners().isEmpty());
        ctl.resume();
        assertEquals(1, sensors.getListeners().size());
        assertSame(player, AndroidNativePlayer.getCurrentPlayer());
        // Away over ten minutes: the game restarts and signs in afresh.
        GameAPI.switchUserinfo = new UserInfo();
        ctl.pause();
        // Moves the clock MainActivity reads ahead by 11 × 60 × 1000 = 660000 ms, past the
        // ten-minute limit.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 11 * 60 * 1000);
        ctl.resume();
        started(player);
        // The restart clears the switched user, so the next sign-in starts afresh.
        assertNull(GameAPI.switchUserinfo);
    }
}
