package org.egret.runtime.component.console;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The JS console: a log overlay over the lower third of the parent, scrolled to the newest line.
 */
public class ConsoleView extends ScrollView {
    private final FrameLayout parent;
    private final TextView text;

    public ConsoleView(Activity activity, FrameLayout parent) {
        super(activity);
        this.parent = parent;
        this.text = new TextView(activity);
        this.text.setTextColor(Color.WHITE);
        this.text.setTextSize(10);
        // Black at half alpha, as on the FPS board.
        this.setBackgroundColor(0x80000000);
        this.addView(this.text);
    }

    public void show() {
        // A third of the display height, not the parent's: 1920 px gives 640.
        int height = getResources().getDisplayMetrics().heightPixels / 3;
        // Call once; addView throws IllegalStateException for a view that already has a parent.
        this.parent.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }

    // The engine may call from its own thread.
    public void addLog(final String line) {
        post(() -> {
            text.append(line + "\n");
            // after the new line is laid out
            post(() -> fullScroll(View.FOCUS_DOWN));
        });
    }
}
