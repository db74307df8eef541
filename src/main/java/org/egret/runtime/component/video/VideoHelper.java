package org.egret.runtime.component.video;

/**
 * Video playback over the game surface. This app plays no video, so there is no player to lay
 * out again when the surface changes size.
 */
public class VideoHelper {
    /**
     * An empty hook; width and height are ignored.
     */
    public static void onSurfaceChanged(int width, int height) {
    }
}
