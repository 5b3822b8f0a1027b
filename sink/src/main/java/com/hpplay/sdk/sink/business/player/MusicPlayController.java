/*
 * Builds a bottom playback bar for music casts: a current-time label, a progress bar and a
 * duration label, with a cover image above it. It keeps these views in step with a media player.
 * The bar stays invisible until a positive duration arrives through onPrepared or setDuration; the
 * cover shows while paused and hides while playing. For castType 2 no views are created, so every
 * view field stays null and the null checks in the update methods make them no-ops. Many player
 * callbacks are left empty.
 */
package com.hpplay.sdk.sink.business.player;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.sdk.sink.business.widget.ProgressView;
import com.hpplay.sdk.sink.business.widget.UrlImageView;
import com.hpplay.sdk.sink.protocol.OutParameters;
import com.hpplay.sdk.sink.upgrade.support.SinkLog;
import com.hpplay.sdk.sink.util.BitmapViews;
import com.hpplay.sdk.sink.util.Resource;
import com.hpplay.sdk.sink.util.SinkStateUtil;
import com.hpplay.sdk.sink.util.imageproxy.ImageProxy;

public class MusicPlayController extends BaseController {
    private Context context;
    /**
     * Set only by setMediaPlayer; onPrepared does nothing while it is null.
     */
    private IMediaPlayer mediaPlayer;
    /**
     * Outer container of the time labels and progress bar; hideViews also uses it as the sign that
     * views were built.
     */
    private View controlLayout;
    private UrlImageView coverImage;
    private ProgressView progressView;
    private TextView currentTimeView;
    private TextView durationView;
    private OutParameters parameters;

    public MusicPlayController(Context context, OutParameters outParameters) {
        super(context, outParameters);
        this.context = context;
        parameters = outParameters;
        // Must run after parameters is assigned, because initViews reads castType from it.
        initViews();
    }

    private void initViews() {
        // Mirror casts get no playback controls
        if (parameters.castType == 2) return;
        
        LinearLayout controlContainer = new LinearLayout(context);
        controlContainer.setId(BitmapViews.generateViewId());
        controlContainer.setGravity(Gravity.CENTER);
        // Starts INVISIBLE, so the bar keeps its layout space but shows nothing until setDuration
        // receives a positive duration.
        controlContainer.setVisibility(View.INVISIBLE);
        // Clipping is turned off here and on the parent RelativeLayout, letting children draw
        // outside their own bounds.
        controlContainer.setClipChildren(false);
        controlContainer.setClipToPadding(false);
        controlLayout = controlContainer;

        currentTimeView = new TextView(context);
        currentTimeView.setTextColor(Color.WHITE);
        // The text size comes in pixels straight from BitmapViews.scale.
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(45));
        currentTimeView.setText(SinkStateUtil.formatTime(0));
        LinearLayout.LayoutParams currentTimeParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        currentTimeParams.leftMargin = BitmapViews.scale(44);
        controlContainer.addView(currentTimeView, currentTimeParams);

        progressView = new ProgressView(context);
        progressView.setId(BitmapViews.generateViewId());
        progressView.setFocusable(false);
        progressView.setFocusableInTouchMode(false);
        progressView.setAnchor(Resource.getDrawable("video_anchor"));
        progressView.setTrackColor(Color.parseColor("#80000000"));
        progressView.setProgressColor(Color.parseColor("#D3D3D3"));
        // The max of 100 only holds until setDuration replaces it with the real duration, so
        // progress and max end up in the player's time unit.
        progressView.setMax(100L);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
            BitmapViews.scale(800),
            BitmapViews.scale(60));
        // Weight 1 hands the progress bar any width left over beyond its 800 base and the two
        // labels.
        progressParams.weight = 1;
        progressParams.leftMargin = BitmapViews.scale(10);
        progressParams.rightMargin = BitmapViews.scale(10);
        controlContainer.addView(progressView, progressParams);

        durationView = new TextView(context);
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapViews.scale(45));
        durationView.setText(SinkStateUtil.formatTime(0));
        LinearLayout.LayoutParams durationParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        durationParams.rightMargin = BitmapViews.scale(44);
        controlContainer.addView(durationView, durationParams);

        coverImage = new UrlImageView(context);
        // Starts GONE and is shown only by onPaused.
        coverImage.setVisibility(View.GONE);
        ImageProxy.with(context).load(Resource.getImagePath("video_play"))
            .into(coverImage);

        RelativeLayout controlsLayout = new RelativeLayout(context);
        controlsLayout.setClipChildren(false);
        controlsLayout.setClipToPadding(false);
        addView(controlsLayout, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        containerParams.bottomMargin = BitmapViews.scale(20);
        controlsLayout.addView(controlContainer, containerParams);

        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
            BitmapViews.scale(190),
            BitmapViews.scale(190));
        // ABOVE refers to the container's generated id, which is why setId was called on the
        // container earlier.
        coverParams.addRule(RelativeLayout.ABOVE, controlContainer.getId());
        coverParams.leftMargin = BitmapViews.scale(60);
        coverParams.bottomMargin = BitmapViews.scale(30);
        controlsLayout.addView(coverImage, coverParams);
    }

    /**
     * Checking controlLayout alone is enough, because initViews builds all views or none, so
     * coverImage is non-null whenever controlLayout is.
     */
    public void hideViews() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.INVISIBLE);
            coverImage.setVisibility(View.GONE);
        }
    }

    public void setDuration(int duration) {
        SinkLog.i("MusicPlayController", "setDuration " + duration);
        if (progressView != null) {
            progressView.setMax(duration);
        }
        if (durationView != null) {
            durationView.setText(SinkStateUtil.formatTime(duration));
        }
        // A zero or negative duration updates the labels but leaves visibility as it is, so an
        // unknown length never reveals the bar.
        if (duration > 0 && controlLayout != null) {
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMediaPlayer(IMediaPlayer player) {
        mediaPlayer = player;
        // Attaching a new player hides the bar and cover until that player reports prepared.
        hideViews();
    }

    @Override
    public void onPrepared() {
        SinkLog.i("MusicPlayController", "prepared " + mediaPlayer);
        if (mediaPlayer != null) {
            // The player's duration goes through setDuration, which sizes the progress bar and may
            // reveal the controls.
            setDuration(mediaPlayer.getDuration());
        }
    }

    @Override
    public void onPaused() {
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlaying() {
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingEnd() {
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void updatePosition(int position) {
        // Position is applied directly as progress, so it must use the same unit as the duration
        // given to setDuration.
        if (progressView != null) {
            progressView.setProgress(position);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(SinkStateUtil.formatTime(position));
        }
    }

    @Override
    public int getPosition() {
        // Reads back the progress bar rather than the player, and returns 0 when no views were
        // built.
        return progressView == null ? 0 : (int) progressView.getProgress();
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void seekBy(int offset) {
    }

    @Override
    public void release() {
    }

    @Override
    public boolean handleKeyEvent(KeyEvent keyEvent) {
        // Every key event is reported as consumed, with no action taken.
        return true;
    }

    public boolean handleMotionEvent(MotionEvent motionEvent) {
        // Touch handling is delegated to the base class, with the cover image as the view it
        // receives.
        return super.handleTouch(motionEvent, coverImage);
    }
}
