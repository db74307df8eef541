/*
 * Runs the real start-up once and prints a line at each checkpoint: the SDK-init and permission
 * toasts, the config fields GlobalData parsed, the saved main script and its size, the view the
 * engine put in gameFrameLayout, then the reply to a sign-in and whether the splash went away. It
 * fails only if the frame stays empty for about ten seconds. Otherwise it passes whatever it
 * prints, so the printed lines are the outcome to read.
 */
package com.norvivik.sanguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.egret.runtime.component.externalInterface.ExternalInterface;
import org.egret.runtime.core.ShadowJNIShell;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program: MainActivity under Robolectric against the config server that GlobalData names
 * (the stand-in in stubs/server, started first as the README says). It plays the device (GLES 2, the
 * user allows the permissions) and the engine (once started, the game script calls login), and prints
 * each step it sees. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJNIShell.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is GLES 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");

        // Printed first, so a refused connection can be matched to the URL that was tried.
        System.out.println("[start] config server: " + GlobalData.getInstance().getServerURL());
        // setup() creates, starts and resumes the activity, which begins start-up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prints true or false for whether the toast has been shown by this point.
        System.out.println("[start] SDK init: " + ShadowToast.showedToast("初始化成功"));
        System.out.println("[start] permissions: " + ShadowToast.showedToast("获取权限成功"));

        final FrameLayout gameFrame = activity.findViewById(R.id.gameFrameLayout);
        // Start-up counts as done once the engine has added its view to the frame.
        await(() -> gameFrame.getChildCount() > 0);
        GlobalData data = GlobalData.getInstance();
        System.out.println("[start] config: root=" + data.getMinigameCodeCDNRoot() + " yhSid=" + data.getYhSid()
                + " version=" + data.getServerVersion());
        // Rebuilds the saved script's path from the files directory and the file name the config
        // gave; a length of 0 means no file is there.
        File code = new File(activity.getFilesDir().getPath() + "/egretGame/", data.getMinigameMainCodeFilename());
        System.out.println("[start] main code saved: " + code + " (" + code.length() + " bytes)");
        System.out.println("[start] game started in gameFrameLayout: " + gameFrame.getChildAt(0));

        // The engine's part: the game script signs in.
        ExternalInterface.invoke("login", "{}");
        // Runs the tasks the login posted to the main looper before the reply and the splash are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Prints null when the engine received no login reply.
        System.out.println("[start] signed in: " + ShadowJNIShell.last("login"));
        View splash = activity.findViewById(R.id.imageView);
        System.out.println("[start] splash hidden: " + (splash.getVisibility() == View.GONE));
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds, then an
     * AssertionError that names the latest toast.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
