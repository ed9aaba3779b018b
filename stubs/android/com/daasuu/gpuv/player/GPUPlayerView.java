/*
 * Stand-in for the GPU video library's player view, a renderer that is not served here: a plain
 * surface that shows the player's video and keeps the filter and the scale it is given.
 */
package com.daasuu.gpuv.player;

import android.content.Context;
import android.view.SurfaceView;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A plain SurfaceView, unlike the library's GLSurfaceView: the filter and scale are only stored,
 * so video shows unfiltered and unscaled.
 */
public class GPUPlayerView extends SurfaceView {

    public SimpleExoPlayer player;
    public PlayerScaleType playerScaleType;
    public GlFilter glFilter;

    public GPUPlayerView(Context context) {
        super(context);
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        this.player = player;
        player.setVideoSurfaceView(this);
        return this;
    }

    public void setPlayerScaleType(PlayerScaleType playerScaleType) {
        this.playerScaleType = playerScaleType;
        requestLayout();
    }

    public void setGlFilter(GlFilter glFilter) {
        this.glFilter = glFilter;
        invalidate();
    }

    /** A plain surface draws as soon as it is attached: there is no render thread to resume. */
    public void onResume() {
    }
}
