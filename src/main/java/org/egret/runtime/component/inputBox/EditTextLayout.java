package org.egret.runtime.component.inputBox;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layout of the game's text input box, which GLView and GLContainer move along when a touch
 * or the soft keyboard changes the screen.
 */
public class EditTextLayout extends FrameLayout {
    public EditTextLayout(Context context) {
        super(context);
    }

    // Lays the input box out again.
    public void refresh() {
        // Only schedules a layout pass; nothing moves before the next one.
        requestLayout();
    }
}
