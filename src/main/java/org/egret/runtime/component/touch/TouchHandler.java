package org.egret.runtime.component.touch;

import android.view.MotionEvent;

import org.egret.runtime.core.JNIShell;

/**
 * Hands the GLView's touches to the engine.
 */
public class TouchHandler {
    /**
     * A pointer that goes down or up alone is sent as ACTION_DOWN or ACTION_UP with only that
     * pointer; MOVE and CANCEL carry every pointer.
     */
    public void handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        int first = 0;
        int count = event.getPointerCount();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // The index of the pointer that went down or up.
            first = event.getActionIndex();
            count = 1;
            // E.g. with two fingers down, when the second lifts, the engine gets ACTION_UP with
            // just that finger's id.
            action = action == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
        }
        int[] ids = new int[count];
        float[] xs = new float[count];
        float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            // A pointer's id stays fixed while its index may shift, so the engine matches by id.
            ids[i] = event.getPointerId(first + i);
            xs[i] = event.getX(first + i);
            ys[i] = event.getY(first + i);
        }
        JNIShell.onTouch(action, ids, xs, ys);
    }
}
