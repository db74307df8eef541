/*
 * Provides built-in Android handling of the engine's UI requests: toasts, a loading overlay, modal
 * and action-sheet dialogs, and a menu-style request that does nothing. The constructor adds a
 * full-screen FrameLayout to the game's root layout and keeps it hidden. The spinner, text and
 * mask views are created inside it on first need and reused. Each request settles its promise,
 * with modal and action-sheet results delivered from dialog callbacks. resetLoadingViews returns
 * the overlay to its hidden state and runs before each show as well as on hide, so a second show
 * starts clean.
 */
package org.egret.wx.buildin_impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.egret.wx.WXGame;
import org.egret.wx.ui.HideLoadingPromise;
import org.egret.wx.ui.HideToastPromise;
import org.egret.wx.ui.SetMenuStylePromise;
import org.egret.wx.ui.ShowActionSheetPromise;
import org.egret.wx.ui.ShowLoadingPromise;
import org.egret.wx.ui.ShowModalPromise;
import org.egret.wx.ui.ShowToastPromise;
import org.egret.wx.ui.UIListener;

public class BuildInUIListener implements UIListener {
    private final WXGame game;
    private final Activity activity;

    /**
     * Only the most recent toast is kept, and that is the one onHideToast cancels.
     */
    private Toast toast;
    /**
     * Full-screen overlay holding the spinner, text and mask, each created lazily on first need
     * and then reused.
     */
    private FrameLayout loadingLayer;
    private LoadingSpinnerView spinner;
    private TextView loadingText;
    private Button maskButton;

    public BuildInUIListener(Activity activity, WXGame game) {
        this.activity = activity;
        this.game = game;
        loadingLayer = new FrameLayout(this.activity);
        // The layer is added at full size and then hidden by resetLoadingViews before any child
        // exists.
        this.game.getRootFrameLayout().addView(loadingLayer, new FrameLayout.LayoutParams(
           FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        resetLoadingViews();
    }

    @Override
    public void onShowToast(final ShowToastPromise p) {
        // The promise succeeds as soon as the toast is shown, not when it disappears.
        toast = Toast.makeText(activity, p.title, Toast.LENGTH_LONG);
        toast.show();
        p.success();
    }

    @Override
    public void onHideToast(final HideToastPromise p) {
        // Hiding with no toast showing still succeeds.
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        p.success();
    }

    @Override
    public void onShowLoading(final ShowLoadingPromise p) {
        // Resetting first hides the text and mask left from the previous show, so a show without a
        // title or mask does not inherit them.
        resetLoadingViews();
        // Keeps the overlay above views added to the root after it.
        loadingLayer.bringToFront();
        int parentWidth = this.loadingLayer.getWidth();
        int parentHeight = this.loadingLayer.getHeight();

        // The spinner is sized to a tenth of the layer and placed at 45% of it, which centres
        // it; e.g. 1000x2000 gives 100x200 at 450,900. Size is set on every show, so a show before
        // the layer is laid out does not leave it at 0.
        FrameLayout.LayoutParams spinnerParams = new FrameLayout.LayoutParams(
           parentWidth / 10, parentHeight / 10
        );
        spinnerParams.leftMargin = parentWidth * 45 / 100;
        spinnerParams.topMargin = parentHeight * 45 / 100;
        // The first show adds the spinner to the layer; later shows reuse it.
        if (spinner == null) {
            spinner = new LoadingSpinnerView(activity);
            loadingLayer.addView(spinner, spinnerParams);
        } else {
            spinner.setLayoutParams(spinnerParams);
        }
        // resetLoadingViews has already stopped and dropped the animator, so each show starts a
        // fresh animation.
        spinner.startAnimation();
        spinner.setVisibility(View.VISIBLE);

        // An empty title leaves the text hidden by the reset; the title must not be null.
        if (!p.title.isEmpty()) {
            if (loadingText == null) {
                loadingText = new TextView(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                   FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.CENTER_HORIZONTAL;
                loadingLayer.addView(loadingText, params);
            }
            // Placed on every show, as the spinner is.
            FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) loadingText.getLayoutParams();
            // 55% puts the text just below the spinner, which spans 45% to 55% of the height.
            textParams.topMargin = parentHeight * 55 / 100;
            loadingText.setLayoutParams(textParams);
            loadingText.setText(p.title);
            loadingText.setVisibility(View.VISIBLE);
        }

        // A transparent full-screen button catches touches so views under the overlay do not
        // receive them; index -1 adds it last, on top of the spinner and text.
        if (p.mask) {
            if (maskButton == null) {
                maskButton = new Button(activity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                   FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                );
                this.loadingLayer.addView(maskButton, -1, params);
                maskButton.setBackgroundColor(Color.TRANSPARENT);
            }
            maskButton.setVisibility(View.VISIBLE);
        }

        loadingLayer.setVisibility(View.VISIBLE);
        p.success();
    }

    /**
     * Leaves the spinner attached but stopped, and hides the other views and the layer; the null
     * checks cover the call from the constructor, before any child exists.
     */
    private void resetLoadingViews() {
        if (spinner != null) {
            spinner.stopAnimation();
        }
        if (loadingText != null) {
            loadingText.setText("");
            loadingText.setVisibility(View.INVISIBLE);
        }
        if (maskButton != null) {
            maskButton.setVisibility(View.INVISIBLE);
        }
        loadingLayer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onHideLoading(final HideLoadingPromise p) {
        resetLoadingViews();
        p.success();
    }

    @Override
    public void onShowModal(final ShowModalPromise p) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(p.title);
        builder.setMessage(p.content);
        if (p.showCancel) {
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
        }
        builder.setPositiveButton(p.confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // (true, false) reports confirm; the cancel paths report (false, true).
                p.success(true, false);
            }
        });

        // A button with no text is not shown, so showCancel false leaves only the confirm button.
        builder.setNegativeButton(p.showCancel ? p.cancelText : null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                p.success(false, true);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Back or outside touch, possible only without a cancel button, counts as cancel.
                p.success(false, true);
            }
        });

        builder.create().show();
    }

    @Override
    public void onShowActionSheet(final ShowActionSheetPromise p) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog);
        // Picking an item passes its zero-based index to success.
        builder.setItems(p.itemList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                p.success(which);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                p.fail();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void onSetMenuStyle(final SetMenuStylePromise p) {
        // No menu style is applied; the request just succeeds.
        p.success();
    }
}
