package org.egret.runtime.component.FPSBoard;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The overlay that the "egret.showFPS" launch option turns on: the runtime and framework
 * versions, and below them the frame figures that the engine reports.
 */
public class FPSBoard extends TextView {
    private static final String RUNTIME_VERSION = "1.0.0";
    /**
     * Weak, as in GLView, so that the engine's static entry does not keep a destroyed board alive.
     */
    private static WeakReference<FPSBoard> instance;
    private final String versions;

    public FPSBoard(Context context, String frameworkVersion) {
        super(context);
        // Two lines: the runtime version, then the framework version passed in.
        this.versions = "runtime " + RUNTIME_VERSION + "\nframework " + frameworkVersion;
        this.setText(this.versions);
        this.setTextColor(Color.GREEN);
        // 0x80000000 is black at alpha 0x80, about half transparent.
        this.setBackgroundColor(0x80000000);
        // A newer board takes over updates from an earlier one.
        instance = new WeakReference<FPSBoard>(this);
    }

    public static String getRuntimeVersion() {
        return RUNTIME_VERSION;
    }

    // 引擎调用：显示帧率等数据，在UI线程更新
    public static void update(final String figures) {
        // With no board, or one already collected, the figures are dropped.
        final FPSBoard board = instance == null ? null : instance.get();
        if (board != null) {
            // The version lines stay on top; each update replaces the previous figures.
            board.post(() -> board.setText(board.versions + "\n" + figures));
        }
    }
}
