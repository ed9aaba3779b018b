/*
 * Previews a picked video with a live, selectable GL filter and, on next, burns a watermark image
 * into the video with ffmpeg before handing the result to the posting screen. onCreate loads the
 * ffmpeg binary, reads the "path" extra, builds the player through setupPlayer and only then wires
 * the filter strip, so gpuPlayerView exists before any filter click. The chosen filter shows only
 * in the preview; the ffmpeg command in applyWatermark does not include it. The next button writes
 * the watermark drawable to a PNG file, then applyWatermark runs ffmpeg asynchronously, and its
 * success callback calls startPosting. The ExoPlayer follows the activity lifecycle: it plays from
 * onStart, pauses in onStop and is released in onDestroy.
 */
package com.bravalia.flipclip.Home.Botttom.VideoUpload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.daasuu.gpuv.player.PlayerScaleType;
import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.Util.MovieWrapperView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import unnamed.AppConstants;
import unnamed.FilterAdapter;
import unnamed.ProgressHelper;
import unnamed.VideoFilterType;

public class Preview_Video_A extends AppCompatActivity implements Player.EventListener{
    public String videoPath;
    public GPUPlayerView gpuPlayerView;
    public RecyclerView recyclerView;
    public FilterAdapter filterAdapter;
    /**
     * Static, so the value is shared by every instance of this activity; onCreate resets it to 0
     * and each filter click sets it to the tapped position.
     */
    public static int currentFilter;
    public ByteArrayOutputStream outputStream;
    public FileOutputStream fos;
    public File file;
    public FFmpeg ffmpeg;
    /**
     * Built once per activity; the position passed to onFilterClick indexes this list to pick the
     * filter type.
     */
    public final List<VideoFilterType> filters = VideoFilterType.createFilterList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview__video_);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The binary is loaded asynchronously and every handler is empty, so a failed load is not
        // reported here. If the device is unsupported, the exception is dropped and the screen
        // still opens. applyWatermark later runs its command on this same instance.
        ffmpeg = FFmpeg.getInstance(this);
        try {

            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {

                }
            });
        } catch (FFmpegNotSupportedException ignored) {

        }

        currentFilter = 0;
        // Path of the source video, set by the launching screen; it feeds both the player URI and
        // the first ffmpeg input.
        videoPath = getIntent().getStringExtra("path");

        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                outputStream = new ByteArrayOutputStream();
                // The watermark resource must decode to a BitmapDrawable for the cast below. PNG
                // is lossless, so compress ignores the quality value of 60.
                Drawable drawable = getResources().getDrawable(R.drawable.watermark);
                /*Extract Bitmap from Drawable*/
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                /*Use compress method on bitmap object to write image to output stream*/
                bitmap.compress(Bitmap.CompressFormat.PNG, 60, outputStream);
                // Fixed name in the DCIM folder, so each press rewrites the same file, which
                // ffmpeg then reads as its second input.
                file = new File(DemoActivity.dcimFolder + "/watermark.png");
                // A watermark left by an earlier press is replaced.
                if (file.exists()) {
                    file.delete();
                }
                    Log.e("fi;emdsdkf", String.valueOf(file));
                    try {
                        // The bytes are fully written and the stream closed before applyWatermark
                        // runs, so ffmpeg reads a complete PNG.
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        fos.write(outputStream.toByteArray());
                        fos.close();
                        applyWatermark(videoPath, AppConstants.outputVideoPath, file);

                    } catch (Exception e) {
                        // I/O errors while writing the PNG end here with a toast. An
                        // already-running ffmpeg command is handled inside applyWatermark instead.
                        e.printStackTrace();
                        Toast.makeText(Preview_Video_A.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                    }
            }
        });
        setupPlayer(videoPath);

        recyclerView = findViewById(R.id.recylerview);
        // A tap swaps the GL filter on the live preview only; it relies on setupPlayer having
        // already created gpuPlayerView.
        filterAdapter = new FilterAdapter(this, filters, new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(View view, int position, VideoFilterType filterType) {
                currentFilter = position;
                gpuPlayerView.setGlFilter(
                        VideoFilterType.createGlFilter(filters.get(position),getApplicationContext())
                );
                filterAdapter.notifyDataChanged();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(filterAdapter);
    }

    @Override
    public void onBackPressed() {
        // The activity simply finishes; the player is then released in onDestroy.
        finish();
    }

    /**
     * Runs ffmpeg to overlay the image at watermarkFile onto videoPath and write it to outputPath.
     * The audio is copied unchanged, and the video is re-encoded as yuv420p.
     */
    public void applyWatermark(String videoPath, String outputPath, File watermarkFile) {
        // The indicator stays up until one of the handler callbacks or the catch block below hides
        // it.
        ProgressHelper.show(this);
        // overlays the watermark image in the top-left corner of the video
        String[] cmd = new String[]{
                "-y",
                "-i",
                videoPath,
                "-i",
                String.valueOf(watermarkFile),
                "-filter_complex",
                "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar];" +
                        " [base][wmsar]overlay=10:10", "-pix_fmt",
                "yuv420p", "-c:a", "copy",
                outputPath};
        // In the filter graph above, scale2ref sizes input 1 (the watermark) against input 0 (the
        // video): height ih/8 and width (320/270)*ih/8. A 1080-pixel-high video therefore gets a
        // 160x135 watermark. setsar=1 makes its pixels square, and overlay places it at x=10,
        // y=10. -y lets ffmpeg overwrite an existing output file.
        Log.e("DA", videoPath);
        Log.e("DA1", outputPath);
        try {
            // execute returns at once and the outcome arrives through the handler, so startPosting
            // runs only after ffmpeg reports success.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("aaaa", "staert");

                }

                @Override
                public void onProgress(String message) {
                    Log.e("peofgress", message);
                    // Pulls the value after time= from an ffmpeg progress line; for example,
                    // time=00:00:05.12 gives 00:00:05.12, and a line without it gives null.
                    Pattern regex = Pattern.compile("(?<=time=)[\\d:.]*");
                    String time = new Scanner(message).findWithinHorizon(regex, 0);
                    if (time != null) {
                        String arrTime[] = time.split(":");
                    }
                }

                @Override
                public void onSuccess(String message) {
                    // The progress is hidden here and again in onFinish; both paths call
                    // ProgressHelper.hide.
                    ProgressHelper.hide();
                    // Uses the shared output constant rather than the outputPath argument; the
                    // next button passes that same constant, so both name the same file.
                    startPosting(AppConstants.outputVideoPath);
                    Log.e("sucess", message);
                }

                @Override
                public void onFinish() {
                    Log.e("aaaa", "finish");
                    ProgressHelper.hide();
                }

                @Override
                public void onFailure(String message) {
                    // On failure the user stays on this screen and can press next again.
                    ProgressHelper.hide();
                    Log.e("fail", message);
                    Toast.makeText(Preview_Video_A.this, "Something Wrong", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Raised when an earlier ffmpeg command is still running; this press then starts
            // nothing.
            ProgressHelper.hide();
            Log.e("catch", e.getMessage());
        }
    }


    public SimpleExoPlayer player;


    public void setupPlayer(String path) {
        // Prepared with a progressive single-file source built from the path URI, the player
        // starts as soon as it is ready.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        player.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)))).createMediaSource(Uri.parse(path)));
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // Registers this activity for player events; onDestroy removes it again before release.
        player.addListener(this);
        player.setPlayWhenReady(true);
        // The GL view renders the player's frames so that setGlFilter can change them live; it is
        // created in code and added to the wrapper layout.
        gpuPlayerView = new GPUPlayerView(this);
        gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_NONE);
        gpuPlayerView.setSimpleExoPlayer(player);
        gpuPlayerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        MovieWrapperView movieWrapperView = findViewById(R.id.layout_movie_wrapper);
        movieWrapperView.addView(gpuPlayerView);
        // The GL view is resumed once here, right after it is attached; no other callback in this
        // activity pauses or resumes it.
        gpuPlayerView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // player is null only once onDestroy has released it.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Pauses rather than releases, so playback resumes from the same position when the
            // activity starts again.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // The listener is removed before release, and nulling the field makes the lifecycle
            // checks above skip the player afterwards.
            player.removeListener(Preview_Video_A.this);
            player.release();
            player = null;
        }
    }

    /**
     * The Player.EventListener callbacks from here down have empty bodies, so the activity does
     * not react to errors, state, timeline or track changes.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    public void startPosting(String outputPath) {
        Log.e("NEXT", outputPath);
        // The output path travels as the path1 extra, which VideoPostingActivity reads in
        // onCreate; this activity stays on the back stack underneath.
        Intent intent = new Intent(getApplicationContext(), VideoPostingActivity.class);
        intent.putExtra("path1", outputPath);
        startActivity(intent);
    }

}
