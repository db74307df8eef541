/*
 * Builds the startup screen from the splash layout and at once shows a modal loading animation
 * over it. Callers put the game into getGameFrameLayout, then call hideSplash and hideLoading to
 * clear the startup visuals, in either order.
 */
package com.norvivik.sanguo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 游戏界面：闪屏图、进度条和放游戏的 gameFrameLayout，以及加载动画对话框
 */
public class GameView extends FrameLayout {
    public static String TAG = "GameView";

    private final FrameLayout gameFrameLayout;
    private final ImageView imageView;
    private final View progressBar;
    private final Dialog loadingDialog;

    public GameView(Context context) {
        super(context);
        // Inflating with this view as parent attaches the layout's views here, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.splash, this);
        gameFrameLayout = findViewById(R.id.gameFrameLayout);
        imageView = findViewById(R.id.imageView);
        progressBar = findViewById(R.id.progressBar);

        // 加载动画
        loadingDialog = new Dialog(context, R.style.qk_game_style_loading);
        loadingDialog.setContentView(R.layout.qk_game_view_loading);
        loadingDialog.setCancelable(false);
        // The cast needs the layout's image to hold an AnimationDrawable; the animation starts
        // before the undismissable dialog is shown.
        ImageView loadingImage = loadingDialog.findViewById(R.id.qk_img_loading);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        loadingDialog.show();
    }

    public FrameLayout getGameFrameLayout() {
        return gameFrameLayout;
    }

    // 关闭加载动画
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // 隐藏闪屏图和进度条
    public void hideSplash() {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }
}
