package org.egret.runtime.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.egret.runtime.component.device.DeviceUtils;
import org.egret.runtime.component.inputBox.EditTextLayout;

/**
 * Hosts the GLView and freezes its size while the soft keyboard is up, so that the game surface is
 * not squeezed by the keyboard.
 */
public class GLContainer extends FrameLayout {

    private GLView glView;
    private WeakReference<EditTextLayout> inputBoxRef;

    // keyboard show/hide detector.
    boolean keyboardVisible;

    // layout suspend
    private boolean layoutSuspended = false;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;

    public GLContainer(Context context) {
        super(context);
        // save reference to decor view
        Activity activity = (Activity) context;
        this.decorView = activity.getWindow().getDecorView();
    }

    // 设置当前输入框布局
    public void setEdittextLayout(EditTextLayout component) {
        // Weak, so that the container does not keep a closed input box alive.
        this.inputBoxRef = new WeakReference<EditTextLayout>(component);
    }

    // GLView相关
    public void attachGLView(GLView glView) {
        this.glView = glView;
        this.addView(glView);
        getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
    }

    // 移除GLView
    public void detachGLView() {
        this.removeView(this.glView);
        this.glView = null;
    }

    // whether suspend layout
    private void setLayoutSuspended(boolean shouldSuspend) {
        layoutSuspended = shouldSuspend;
        if (!shouldSuspend)
            applyLayoutSize();
    }

    // 应用布局尺寸
    // apply layout size to sub-views
    private void applyLayoutSize() {
        // Only a size differing from the last applied one is pushed. The params are posted so they
        // are set outside the current layout pass. The recorded size is updated at once so
        // repeated calls do not post again.
        if (viewWidth != layoutWidth || viewHeight != layoutHeight) {
            if (glView != null) {
                // The view is taken now: detachGLView may clear the field before the post runs.
                final GLView view = glView;
                post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                        view.setLayoutParams(params);
                    }
                });
            }
            layoutWidth = viewWidth;
            layoutHeight = viewHeight;
        }
    }

    // 大小尺寸改变时，应用在glview上
    // hold dimensions when layouts are resized
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        // save view size
        viewWidth = newWidth;
        viewHeight = newHeight;
        // apply layout size if not suspended
        if (!layoutSuspended)
            applyLayoutSize();
    }


    /**
     * Zero means no visible height has been measured yet.
     */
    int lastDisplayHeight = 0;

    // the layout listener, handle all GlobalLayout related events.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            /*
             * Determine view visible height to check keyboard show/hide.
             */
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.height();

            // on init
            if (lastDisplayHeight == 0) {
                // save display height
                lastDisplayHeight = displayHeight;
                // set keyboard visibility
                keyboardVisible = DeviceUtils.isKeyboardVisible(getContext());
                return;
            }

            // Layouts that do not change the visible height are ignored.
            if (lastDisplayHeight == displayHeight) {
                return;
            }

            final boolean newKeyboardVisible = DeviceUtils.isKeyboardVisible(getContext());
            // A change in keyboard visibility reported by DeviceUtils takes precedence: layout is
            // suspended while the keyboard shows and resumed when it hides.
            if (newKeyboardVisible != keyboardVisible) {
                // keyboard show/hide changed
                // save display height and keyboard visibility
                lastDisplayHeight = displayHeight;
                keyboardVisible = newKeyboardVisible;

                if (inputBoxRef != null && inputBoxRef.get() != null) {
                    inputBoxRef.get().refresh(); // 键盘hide/show时，刷新当前输入框位置
                }
                // suspend layout on keyboard show, resume it on hide
                setLayoutSuspended(newKeyboardVisible);
                return;
            }

            // Fallback by height change above 200 px. Example: visible height 1800 to 1000 gives a
            // delta of 800, so layout is suspended. Smaller changes leave the baseline unchanged.
            if (lastDisplayHeight - displayHeight > 200) {
                // software keyboard shows, 200 can be changed
                // suspend layout while software keyboard is visible
                setLayoutSuspended(true);
                lastDisplayHeight = displayHeight;
            } else if (displayHeight - lastDisplayHeight > 200) {
                // software keyboard hides
                // resume layout as software keyboard hides
                setLayoutSuspended(false);
                lastDisplayHeight = displayHeight;
            }
        }
    };

    // 装饰器视图
    // decor view
    private View decorView;
}
