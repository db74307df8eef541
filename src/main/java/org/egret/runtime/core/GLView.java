/*
 * A GLSurfaceView that is its own renderer and drives the native engine from the GL thread in
 * render-when-dirty mode. configure picks the EGL setup from GLAttribute and calls nativeInit; the
 * first onSurfaceChanged calls nativeStart, and every resize passes size and orientation to native
 * code and VideoHelper. onDrawFrame polls nativeUpdate, throttles to frameInterval and requests
 * another render only when native code reports a frame. A lock guards paused and surfaceLost,
 * which lifecycle calls set and the GL thread reads, and native pause, resume and destroy are
 * queued onto the GL thread.
 */
package org.egret.runtime.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.egret.runtime.component.device.DeviceUtils;
import org.egret.runtime.component.inputBox.EditTextLayout;
import org.egret.runtime.component.touch.TouchHandler;
import org.egret.runtime.component.video.VideoHelper;

public class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {
    // 调用native
    static native void nativeInit();

    static native void nativeStart();

    static native void nativeDestroy();

    static native void nativePause();

    static native void nativeResume();

    static native boolean nativeUpdate();

    static native void nativeResizeSurface(int width, int height, int orientation);

    /**
     * Weak static reference lets static setFrameRate reach the latest view without keeping it
     * alive; destroy clears it.
     */
    private static WeakReference<GLView> instance;
    private final Object lock = new Object();
    private TouchHandler touchHandler;
    private boolean started = false;
    private boolean paused = false;
    private boolean surfaceLost = false;
    private EditTextLayout inputBox; // 当前输入框

    private void configure(boolean transparent) {
        this.setEGLContextClientVersion(GLAttribute.CLIENT_VERSION.value);
        this.setFocusableInTouchMode(true);
        this.setEGLConfigChooser(GLAttribute.RED_SIZE.value, GLAttribute.GREEN_SIZE.value, GLAttribute.BLUE_SIZE.value, GLAttribute.ALPHA_SIZE.value, GLAttribute.DEPTH_SIZE.value, GLAttribute.STENCIL_SIZE.value);
        if (transparent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            this.setZOrderOnTop(true);
        }
        this.setRenderer(this);
        this.setDebugFlags(DEBUG_CHECK_GL_ERROR);
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
        paused = false;
        // Starts true so onDrawFrame draws nothing until onSurfaceCreated clears it.
        surfaceLost = true;
        touchHandler = new TouchHandler();
        lastFrameTime = System.nanoTime();
        nativeInit();
    }

    public void destroy() {
        synchronized (lock) {
            // Set under the lock at once so a running onDrawFrame loop leaves at its next check
            // while nativeDestroy waits in the GL queue.
            paused = true;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeDestroy();
            }
        });
        // Afterwards setFrameRate has no view to update.
        instance = null;
    }

    public GLView(Context context, boolean transparent) {
        super(context);
        this.configure(transparent);
        instance = new WeakReference<GLView>(this);
    }


    // 设置当前的输入框；当每次输入时，可知道将数据填入到哪个输入框
    public void setInputBox(EditTextLayout inputBox) {
        this.inputBox = inputBox;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        this.touchHandler.handleTouch(event);
        if (this.inputBox != null) {
            this.inputBox.refresh();
        }
        // Returns true so every touch is consumed here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // nativeResume and clearing paused run on the GL thread restarted by super.onResume;
        // requestRender starts a frame because nothing redraws on its own in when-dirty mode.
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeResume();
                synchronized (GLView.this.lock) {
                    GLView.this.paused = false;
                }
                GLView.this.requestRender();
            }
        });
    }

    @Override
    public void onPause() {
        synchronized (lock) {
            paused = true;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                nativePause();
            }
        });
        // Queued first, so nativePause runs before the GL thread pauses and releases the surface.
        super.onPause();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drawing is skipped while super tears the surface down, then the flag is cleared again.
        synchronized (lock) {
            surfaceLost = true;
        }
        super.surfaceDestroyed(holder);
        synchronized (lock) {
            surfaceLost = false;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        synchronized (lock) {
            surfaceLost = false;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeResizeSurface(width, height, DeviceUtils.getOrientation(getContext()));
        VideoHelper.onSurfaceChanged(width, height);

        // Guarded so nativeStart runs once per view; later surface changes only resize.
        if (!started) {
            nativeStart();
            started = true;
        }
    }

    private long lastFrameTime;
    /**
     * In nanoseconds: 1000000000 / 60 = 16666666.
     */
    private long frameInterval = 1000000000 / 60; // 每一帧的时间间隔

    @Override
    public void onDrawFrame(GL10 gl) {

        synchronized (lock) {
            if (paused)
                return;
            if (surfaceLost)
                return;
        }

        boolean shouldRender = nativeUpdate();
        // Sleeps out the rest of the interval in whole milliseconds, e.g. 10 ms elapsed at 60 fps
        // sleeps 6 ms, then requests a render if native code has a frame; otherwise it polls
        // nativeUpdate again, staying on the GL thread until a frame is due or the view is paused
        // or loses its surface.
        while (true) {
            long deltaTime = System.nanoTime() - this.lastFrameTime;
            long interval = this.frameInterval;
            if (deltaTime < interval) {
                try {
                    Thread.sleep((interval - deltaTime) / 1000000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            lastFrameTime = System.nanoTime();
            if (shouldRender) {
                requestRender();
                return;
            }
            shouldRender = nativeUpdate(); // 直至下一帧需要更新为止
            synchronized (lock) {
                if (paused)
                    return;
                if (surfaceLost)
                    return;
            }
        }
    }

    public static void setFrameRate(int rate) {
        // Clamped to 1..60; e.g. 30 gives an interval of 33333333 ns and 0 becomes 1, one frame
        // per second.
        if (rate < 1) {
            rate = 1;
        } else if (rate > 60) {
            rate = 60;
        }
        // Without a live view the call has no effect.
        if ((instance != null) && (instance.get() != null)) {
            GLView glView = instance.get();
            glView.frameInterval = (long) (1 / (double) rate * 1000000000);
        }
    }

}
