/*
 * Draws a ring of 20 short strokes whose colours sweep between gray and red as progress moves from
 * 0 to 1. startAnimation runs a one-second linear ValueAnimator that repeats forever and feeds
 * each value into setCurrentProgress, which redraws. Each repeat bumps rotationCount, and its
 * parity swaps the two colours so the sweep alternates. stopAnimation drops the animator so a
 * later start builds a new one. Size and stroke width come from the last measure pass.
 */
package org.egret.wx.buildin_impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingSpinnerView extends View {
    private Paint grayPaint;
    private Paint redPaint;
    private float progress = 0f;
    private int viewWidth;
    private int viewHeight;
    /**
     * Starts at 6 but becomes a twentieth of the measured height, e.g. 10 for a view 200 pixels
     * high.
     */
    private int strokeWidth = 6;

    public LoadingSpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.grayPaint = new Paint();
        grayPaint.setDither(true);
        grayPaint.setAntiAlias(true);
        grayPaint.setColor(Color.GRAY);
        grayPaint.setStyle(Paint.Style.STROKE);
        grayPaint.setStrokeWidth(strokeWidth);
        grayPaint.setStrokeCap(Paint.Cap.ROUND);
        grayPaint.setStrokeJoin(Paint.Join.ROUND);

        redPaint = new Paint();
        redPaint.setDither(true);
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.STROKE);
        redPaint.setStrokeWidth(strokeWidth);
        redPaint.setStrokeCap(Paint.Cap.ROUND);
        redPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 进度Callback，范围 0 - 1
     */
    public void setCurrentProgress(float progress) {
        // Redraws via postInvalidate, which may be called off the UI thread.
        this.progress = progress;
        postInvalidate();
    }

    public LoadingSpinnerView(Context context) {
        this(context, null);
    }

    public LoadingSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The paints pick this up at the start of each onDraw.
        strokeWidth = viewHeight / 20;
    }

    /**
     * Counts animation repeats; onDraw uses only its parity to decide which colour fills over the
     * other.
     */
    private int rotationCount = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        grayPaint.setStrokeWidth(strokeWidth);
        redPaint.setStrokeWidth(strokeWidth);
        // 20 strokes 18 degrees apart; the first loop's 20 rotations make a full turn, so the
        // progress strokes start again at the top.
        int PART = 20;
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
        // The radius comes from the width and the centre from both sizes; for 100x200, strokes run
        // from y 55 to 75 around centre 50,100, each 0.4 of centerX long.
        int radius = (int) (viewWidth * 0.45);
        canvas.save();
        if (rotationCount % 2 == 0) {
            for (int i = 0; i < PART; i++) {
                canvas.drawLine(centerX, centerY - radius, centerX, (float) (centerY - radius + centerX * 0.4), grayPaint);
                canvas.rotate( 360.0f / PART, centerX, centerY);
            }

            // Truncation turns a stroke only when progress reaches its step: 0.5 gives 10 strokes,
            // 0.99 gives 19.
            int count = (int) (PART * progress);
            for (int i = count; i > 0; i--) {
                canvas.drawLine(centerX, centerY - radius, centerX, (float) (centerY - radius + centerX * 0.4), redPaint);
                canvas.rotate( 360.0f / PART, centerX, centerY);
            }
        } else {
            for (int i = 0; i < PART; i++) {
                canvas.drawLine(centerX, centerY - radius, centerX, (float) (centerY - radius + centerX * 0.4), redPaint);
                canvas.rotate( 360.0f / PART, centerX, centerY);
            }

            int count = (int) (PART * progress);
            for (int i = count; i > 0; i--) {
                canvas.drawLine(centerX, centerY - radius, centerX, (float) (centerY - radius + centerX * 0.4), grayPaint);
                canvas.rotate( 360.0f / PART, centerX, centerY);
            }
        }


        // Undoes the extra count*18 degrees left by the progress loop.
        canvas.restore();
    }

    private ValueAnimator animator;

    /**
     * Does nothing while an animator exists, so repeated calls do not stack animations.
     */
    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    rotationCount++;
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Values run linearly from 0 to 1 over each second.
                    float progress = (float) animation.getAnimatedValue();
                    setCurrentProgress(progress);
                }
            });
            animator.start();
        }
    }

    /**
     * Clearing the field lets the next startAnimation build a new animator.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.end();

            animator.addUpdateListener(null);
            animator.addListener(null);
            animator = null;
        }
    }
}
