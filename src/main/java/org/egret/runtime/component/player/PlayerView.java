/*
 * Assembles the player's views and applies window options at construction time. The GLContainer
 * takes the GLView, optional immersive and cutout settings change the activity's window, and an
 * FPS board may be stacked over the game. pause, resume and destroy pass on to the GLView, and
 * destroy also detaches it from the container.
 */
package org.egret.runtime.component.player;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.egret.runtime.component.FPSBoard.FPSBoard;
import org.egret.runtime.core.GLContainer;
import org.egret.runtime.core.GLView;

/**
 * The player's view: a GLContainer holding the GLView, with the FPS board on top when asked for.
 */
public class PlayerView extends FrameLayout {
    private final GLContainer container;
    private final GLView glView;

    public PlayerView(Activity activity, boolean transparent, boolean showFPS, String frameworkVersion,
                      boolean immersiveMode, boolean useCutout) {
        super(activity);
        this.container = new GLContainer(activity);
        this.glView = new GLView(activity, transparent);
        // The GLView is put in its container before the container joins this layout.
        this.container.attachGLView(this.glView);
        this.addView(this.container);
        if (immersiveMode) {
            // 隐藏状态栏和导航栏，划出后自动隐藏
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this step even
        // when useCutout is set.
        if (useCutout && Build.VERSION.SDK_INT >= 28) {
            // 允许内容延伸到刘海区域
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
        if (showFPS) {
            // Added after the container, so the FrameLayout draws the board above the game.
            this.addView(new FPSBoard(activity, frameworkVersion),
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void pause() {
        this.glView.onPause();
    }

    public void resume() {
        this.glView.onResume();
    }

    public void destroy() {
        this.glView.destroy();
        this.container.detachGLView();
    }
}
