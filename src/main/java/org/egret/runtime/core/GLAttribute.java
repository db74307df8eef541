package org.egret.runtime.core;

/**
 * The EGL context version and config sizes that GLView asks for.
 */
public enum GLAttribute {
    /**
     * An OpenGL ES 2 context.
     */
    CLIENT_VERSION(2),
    RED_SIZE(8),
    GREEN_SIZE(8),
    BLUE_SIZE(8),
    /**
     * RGBA at 8 bits each, a 16-bit depth buffer and an 8-bit stencil buffer.
     */
    ALPHA_SIZE(8),
    DEPTH_SIZE(16),
    STENCIL_SIZE(8);

    public final int value;

    GLAttribute(int value) {
        this.value = value;
    }
}
