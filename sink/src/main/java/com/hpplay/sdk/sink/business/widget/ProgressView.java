/*
 * Horizontal progress bar of the music controls: a track, the played part over it and an anchor
 * image at the current position. Progress and max are in the player's time unit.
 */
package com.hpplay.sdk.sink.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Draws a horizontal track, a filled part over it up to progress/max, and an optional square
 * anchor drawable centred at the end of the fill. Each setter only stores its value and
 * invalidates, so onDraw recomputes all geometry from the current view size on the next frame.
 */
public class ProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable anchor;
    private int trackColor;
    private int progressColor;
    private long max;
    private long progress;

    public ProgressView(Context context) {
        super(context);
    }

    public void setAnchor(Drawable anchor) {
        this.anchor = anchor;
        invalidate();
    }

    public void setTrackColor(int color) {
        this.trackColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        this.progress = progress;
        invalidate();
    }

    public long getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The anchor is a square as tall as the view, and the bar is inset by half of it on each
        // side so the anchor never overhangs the edges; for example, width 200 and height 30 give
        // left 15 and right 185.
        int anchorSize = anchor == null ? 0 : height;
        float left = anchorSize / 2f;
        float right = width - anchorSize / 2f;
        float barHeight = Math.max(2, height / 6f);
        float top = (height - barHeight) / 2f;
        // Clamped to 0..1, and max of 0 or less gives 0 instead of dividing by zero; progress 45
        // of max 90 gives 0.5, so x = 15 + 170 * 0.5 = 100.
        float ratio = max <= 0 ? 0 : Math.min(1f, Math.max(0f, (float) progress / max));
        float x = left + (right - left) * ratio;
        paint.setColor(trackColor);
        canvas.drawRect(left, top, right, top + barHeight, paint);
        paint.setColor(progressColor);
        canvas.drawRect(left, top, x, top + barHeight, paint);
        if (anchor != null) {
            int l = (int) (x - anchorSize / 2f);
            anchor.setBounds(l, 0, l + anchorSize, anchorSize);
            anchor.draw(canvas);
        }
    }
}
