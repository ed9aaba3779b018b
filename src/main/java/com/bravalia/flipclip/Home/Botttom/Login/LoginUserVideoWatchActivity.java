/*
 * Plays a user's videos as a vertically paged, full-screen list and handles the per-video actions:
 * like, comments, share and download with a watermark burned in. The list, start position and
 * profile data come from the launching Intent, and readIntentExtras builds a VideoAdapter over
 * them. The scroll listener turns the scroll offset into a page index, releases the previous
 * SimpleExoPlayer and calls playVideoAt for the new page, which stores its player in the player
 * field for the lifecycle methods to pause, resume and release. Share and download both write a
 * PNG watermark file, fetch the video to a temporary "no_watermark" file through DownloadManager,
 * then run an FFmpeg overlay that writes the final file and deletes the temporary one.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daasuu.gpuv.egl.filter.Watermark;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;
import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiClient;
import unnamed.ApiResponse;
import unnamed.CommentFragment;
import unnamed.DownloadCancelListener;
import unnamed.DownloadCompleteListener;
import unnamed.DownloadError;
import unnamed.DownloadManager;
import unnamed.DownloadPauseListener;
import unnamed.DownloadProgress;
import unnamed.DownloadProgressListener;
import unnamed.DownloadStartListener;
import unnamed.DownloadTask;
import unnamed.ProgressHelper;
import unnamed.SessionManager;
import unnamed.TextHighlighter;
import unnamed.UserData;
import unnamed.VideoAdapter;

/**
 * Registered as a Player.EventListener type, but its own callbacks only toggle progressBar on
 * buffering and ready states; per-page playback events are handled by the anonymous listener
 * inside playVideoAt.
 */
public class LoginUserVideoWatchActivity extends AppCompatActivity implements Player.EventListener {

    public ProgressDialog progressDialog;
    /**
     * Shared FFmpeg instance whose binary is loaded in onCreate; both watermark methods execute
     * commands on it, and it accepts one running command at a time.
     */
    public FFmpeg ffmpeg;
    /**
     * Scratch state for the share and download clicks; each click overwrites all three, so they
     * only describe the most recent watermark export.
     */
    public ByteArrayOutputStream watermarkStream;
    public File watermarkFile;
    public FileOutputStream watermarkOutput;
    /**
     * Adapter position to show first, taken from the "position" extra (0 when absent) and applied
     * by setupAdapter through scrollToPosition.
     */
    public int selectedPosition;
    public ArrayList<UserData> videoList;

    /**
     * Resume gate: onResume and the FFmpeg completion handlers restart the player only while this
     * is true, and none of the pause paths in this class change it.
     */
    public boolean playWhenReady = true;
    public SimpleExoPlayer player;
    /**
     * -1 is a sentinel that no real page index can equal, so the first onScrolled after setup or a
     * refresh always starts playback.
     */
    public int lastPosition = -1;
    /**
     * username, userPic and videoLink come from Intent extras; userId comes from the session, and
     * an empty value is treated as "not logged in" by the click handler.
     */
    public String username, userPic, videoLink, userId;
    public ProgressBar progressBar;
    public VideoAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FrameLayout userVideoFrame;
    public SwipeRefreshLayout swipeRefresh;
    public TextView noDataView;
    public SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user_video_watch);
        // Keeps the display awake while this window is visible, so long videos don't dim the
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // The user id is read once here; a login or logout happening while this screen is open is
        // not picked up until it is recreated.
        sessionManager = new SessionManager(this);
        userId = sessionManager.getUserId();

        // FFmpeg.getInstance returns a single shared instance, so the binary loaded here is the
        // one later used by watermarkAppStorage and watermarkDcim.
        ffmpeg = FFmpeg.getInstance(this);

        try {
            // The load result callbacks are all empty; nothing records whether the binary became
            // available before an execute call.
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
        } catch (FFmpegNotSupportedException e) {
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Video ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        noDataView = findViewById(R.id.tv_nodata);
        recyclerView = findViewById(R.id.recylerview);

        userVideoFrame = findViewById(R.id.frame_user_video);

        // A vertical LinearLayoutManager plus PagerSnapHelper makes each scroll settle on exactly
        // one item, which the page arithmetic in onScrolled relies on.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        progressBar = findViewById(R.id.p_bar);

        swipeRefresh = findViewById(R.id.swiperefresh);
        // Places the refresh spinner so it ends 200 px below the top edge instead of the default
        // start/end positions.
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting the sentinel makes the next onScrolled play the current page again
                // even if its index did not change after the adapter is rebuilt.
                lastPosition = -1;
                // Reloads from the same Intent extras, so a refresh rebuilds the adapter from
                // unchanged data rather than fetching anything new.
                readIntentExtras();
                // The reload is synchronous, so the spinner can be stopped right away.
                swipeRefresh.setRefreshing(false);

            }
        });

        // The list and adapter must exist before the scroll listener can call playVideoAt, which
        // indexes videoList.
        readIntentExtras();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

                // index of the page that is currently on screen
                int firstPos = view.computeVerticalScrollOffset() / view.getHeight();

                Log.e("DATA1", String.valueOf(firstPos));
                Log.e("DATA2", String.valueOf(lastPosition));

                // onScrolled fires many times during one swipe; comparing to lastPosition
                // restricts player teardown and setup to the moment the computed page actually
                // changes.
                if (firstPos != lastPosition) {

                    lastPosition = firstPos;
                    // The old player is released before the new one is built, so the previous
                    // page's audio and decoder stop before the next page starts.
                    releasePlayer();
                    playVideoAt(lastPosition);

                }

            }
        });
    }

    /**
     * Builds a fresh player for the video at pos, attaches it to that page's PlayerView, wires tap
     * gestures, hashtag links and the music-disc animations, and stores the player in the field.
     * Preconditions: pos is a valid videoList index and the page's view is already laid out,
     * because findViewByPosition returns null otherwise.
     */
    public void playVideoAt(int pos) {

        Log.e("VALALALAL++++", String.valueOf(videoList.get(pos).getVideoUrl()));
        final UserData item = videoList.get(pos);

        // One player is created per page visit; the previous one must already have been released
        // by releasePlayer.
        final SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "TikTok"));

        Log.e("resp", videoLink);

        ProgressiveMediaSource.Factory builder = new ProgressiveMediaSource.Factory(dataSourceFactory);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Ignoring MP4 edit lists makes the extractor play all samples in the file instead of
        // trimming or shifting them according to the container's edit list.
        extractorsFactory.setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
        builder.setExtractorsFactory(extractorsFactory);

        // Playback uses the item's own URL, not the videoLink extra, so each page plays its own
        // video.
        player.prepare(builder.createMediaSource(Uri.parse(item.getVideoUrl())));
        // REPEAT_MODE_ALL with a single source loops the current video indefinitely until the page
        // changes.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {


            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {

            }

            // Shows the shared progress overlay while buffering and hides it once ready; other
            // states such as ended or idle leave it unchanged.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        ProgressHelper.show(LoginUserVideoWatchActivity.this);
                        break;
                    case Player.STATE_READY:
                        ProgressHelper.hide();
                        break;
                }

            }
        });
        // The row view must already be attached, because the PlayerView, description text and
        // animation views are all looked up inside it.
        View v = layoutManager.findViewByPosition(pos);
        PlayerView playerView = v.findViewById(R.id.playerview);
        playerView.setPlayer(player);
        player.setPlayWhenReady(playWhenReady);
        // Storing the player lets onPause, onResume, onStop, onDestroy and the FFmpeg handlers
        // control whichever page is currently playing.
        this.player = player;

        RelativeLayout mainLayout = v.findViewById(R.id.mainlayout);

        // The handlers read the play state from the player created for this page but set it on the
        // field, which is the same object until the page changes.
        final GestureDetector gestureDetector = new GestureDetector(LoginUserVideoWatchActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // Double tap only resumes and never pauses. Because onSingleTapUp also fires for
                // the first tap of a double tap, a double tap on a playing video ends up playing.
                if (!player.getPlayWhenReady()) {
                    LoginUserVideoWatchActivity.this.player.setPlayWhenReady(true);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                super.onFling(e1, e2, velocityX, velocityY);
                float deltaX = Math.abs(e1.getX() - e2.getX());
                if (deltaX > 100) {
                    int direction = (deltaX < 1000) ? -1 : ((deltaX == 1000) ? 0 : 1);
                }
                // Returning true marks every fling as handled; the computed direction does not
                // affect playback.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Each single tap flips play/pause; e.g. playing becomes paused and the next tap
                // resumes.
                super.onSingleTapUp(e);

                if (!player.getPlayWhenReady()) {
                    LoginUserVideoWatchActivity.this.player.setPlayWhenReady(true);
                } else {

                    LoginUserVideoWatchActivity.this.player.setPlayWhenReady(false);
                }


                return true;
            }
        });

        // Every touch is routed to the gesture detector, and returning true consumes it, so
        // PlayerView's own touch handling (its controller toggle) never runs.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });


        // Colors hashtags in the description with the accent color; tapping one only pauses
        // playback through onPause.
        TextHighlighter.Builder
                .create(getResources().getColor(R.color.colorAccent), new TextHighlighter.Listener() {
                    @Override
                    public void onHashtagClicked(String nonTrimmedHashtag) {
                        onPause();

                    }
                })
                .highlight(v.findViewById(R.id.desc_txt));


        // Fourteen frames at 100 ms each give a 1.4 s cycle for the music icon animation.
        AnimationDrawable musicAnimation = new AnimationDrawable();
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m1), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m2), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m3), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m4), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m5), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m6), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m7), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m8), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m9), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m10), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m11), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m12), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m13), 100);
        musicAnimation.addFrame(getResources().getDrawable(R.drawable.m14), 100);
        // setOneShot(false) makes the frame animation loop instead of stopping on the last frame.
        musicAnimation.setOneShot(false);
        ImageView musicImg = v.findViewById(R.id.musicProfileBtn);
        musicImg.setBackgroundDrawable(musicAnimation);
        musicAnimation.start();

        CircleImageView circleImageView = v.findViewById(R.id.sound_image);
        // The sound disc image gets a rotation animation loaded from resources, started fresh each
        // time a page begins playing.
        Animation rotation = AnimationUtils.loadAnimation(LoginUserVideoWatchActivity.this, R.anim.d_clockwise_rotation);
        circleImageView.startAnimation(rotation);

    }

    /**
     * Releases the current player when the activity is destroyed; pages visited earlier were
     * already released by releasePlayer during scrolling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();

        }
    }

    /**
     * Pausing only clears the player's play flag, so its buffered state is kept for a quick
     * resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Playback restarts only when a player exists and the activity-level playWhenReady flag is
     * still true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null && playWhenReady) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Mirrors onPause so playback also stays stopped when the activity is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Detaches this activity as listener and releases the current player. The field still points
     * at the released instance until playVideoAt replaces it.
     */
    public void releasePlayer() {

        readLikeState();
        if (player != null) {

            // Removing the listener before release stops further callbacks to this activity from
            // the outgoing player.
            player.removeListener(this);
            player.release();
        }
    }

    /**
     * Sends the unlike request asynchronously; the like icon and count were already updated by the
     * click handler before this is called, and nothing here reverts them.
     */
    public final void unlikeVideo(String user_id, String video_id) {
        Call<ApiResponse> call = ApiClient.getApi().unlikeVideo(user_id, video_id);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable error) {
                ProgressHelper.hide();

            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse apiResponse = response.body();

                // Retrofit returns a null body for non-2xx responses; a null body or status 0 or 1
                // hides the progress overlay, while any other status leaves it as it is.
                if (apiResponse == null || apiResponse.getStatus() == 1 || apiResponse.getStatus() == 0) {

                    ProgressHelper.hide();

                }
            }
        });
    }

    /**
     * Sends the like request asynchronously with the same response handling as unlikeVideo:
     * failure, a null body or status 0/1 hide the overlay.
     */
    public final void likeVideo(String user_id, String video_id) {
        Call<ApiResponse> call = ApiClient.getApi().likeVideo(user_id, video_id);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable error) {
                ProgressHelper.hide();

            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse apiResponse = response.body();

                if (apiResponse == null || apiResponse.getStatus() == 1 || apiResponse.getStatus() == 0) {

                    ProgressHelper.hide();

                }
            }
        });
    }


    /**
     * Second stage of the download flow: runs FFmpeg on the temporary file fetched by
     * downloadToAppStorage, overlays the watermark image and writes the final video in app
     * storage. Precondition: the temporary file exists and no other FFmpeg command is running.
     */
    public final void watermarkAppStorage(final UserData item, File waterMark) {

        Bitmap watermarkBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.watermark)).getBitmap();
        Bitmap scaled = Bitmap.createScaledBitmap(watermarkBitmap, 45, 45, false);

        new Watermark(scaled, Watermark.Position.LEFT_TOP);

        // For a video id "abc" the input is "<appStorage>/abcno_watermark.mp4" and the output is
        // "<appStorage>/abc.mp4", the same naming downloadToAppStorage and deleteAppStorageTemp
        // use.
        String source = DemoActivity.appStorageFolder + "/" + item.getVideoId() + "no_watermark.mp4";
        final StringBuilder dest = new StringBuilder();
        dest.append(DemoActivity.appStorageFolder);
        dest.append("/");
        dest.append(item.getVideoId());
        dest.append(".mp4");
        // "-y" overwrites an existing output, input 0 is the video and input 1 is the watermark
        // image, "-pix_fmt yuv420p" sets the output pixel format and "-c:a copy" copies the audio
        // stream without re-encoding.
        String cmd[] = {
                "-y",
                "-i", source,
                "-i", String.valueOf(waterMark),
                "-filter_complex",

                "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];" +
                        "[wm]setsar=1[wmsar]; " +
                        "[base][wmsar]overlay=10:10",
                "-pix_fmt", "yuv420p",
                "-c:a", "copy",
                dest.toString()

        };

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("aaaa", "staert");
                }

                @Override
                public void onProgress(String message) {
                    Log.e("peofgress", message);
                    // The lookbehind pulls the timestamp after "time=" from FFmpeg's progress
                    // line; e.g. "time=00:00:04.80 bitrate=..." yields "00:00:04.80", which splits
                    // into "00", "00" and "04.80".
                    String regex = "(?<=time=)[\\d:.]*";

                    Pattern p = Pattern.compile(regex);
                    String time = new Scanner(message).findWithinHorizon(p, 0);

                    String[] timing;
                    if (time != null) {
                        timing = time.split(":");
                    }

                }

                @Override
                public void onSuccess(String message) {

                    // On success the overlay is hidden, the output is media-scanned so it shows up
                    // in gallery apps, playback resumes and the temporary file is removed.
                    ProgressHelper.hide();
                    final File outputfile = new File(dest.toString());
                    // The scan callback only logs the scanned path and resulting content Uri.
                    MediaScannerConnection.scanFile(LoginUserVideoWatchActivity.this, new String[]{outputfile.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.e("ExternalStorage", "Scanned " + path + ":");
                                    Log.e("ExternalStorage", "-> uri=" + uri);
                                }
                            });



                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }

                    deleteAppStorageTemp(item);

                    Toast.makeText(LoginUserVideoWatchActivity.this, "Downlaod Video..", Toast.LENGTH_SHORT).show();

                    Log.e("sucess", message);

                }

                @Override
                public void onFailure(String message) {
                    ProgressHelper.hide();

                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }

                    deleteAppStorageTemp(item);
                    Log.e("fail", message);
                }

                @Override
                public void onFinish() {
                    deleteAppStorageTemp(item);
                    Log.e("aaaa", "finish");
                    ProgressHelper.hide();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            ProgressHelper.hide();
            if (player != null && playWhenReady) {
                player.setPlayWhenReady(true);
            }
            Log.e("catch", e.getMessage());
        }

    }

    /**
     * Removes the "<id>no_watermark.mp4" file from app storage if present; the delete result is
     * not checked.
     */
    public void deleteAppStorageTemp(UserData item) {

        String folder = String.valueOf(DemoActivity.appStorageFolder);


        String tempPath = folder + "/" + item.getVideoId() + "no_watermark.mp4";
        File tempFile = new File(tempPath);

        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * First stage of the download flow: shows the overlay, downloads the item's video into app
     * storage under a temporary "no_watermark" name and, on completion, hands off to
     * watermarkAppStorage with the given watermark file.
     */
    public final void downloadToAppStorage(final UserData item, final File waterMark) {

        ProgressHelper.show(this);
        // The download library is initialized with this activity before each download task is
        // built.
        DownloadManager.initialize(this);

        // The "" + prefix turns the folder value into a String; the file name must match what
        // watermarkAppStorage reads and deleteAppStorageTemp removes.
        final DownloadTask task = DownloadManager.download(item.getVideoUrl(), "" + DemoActivity.appStorageFolder, item.getVideoId() + "no_watermark.mp4").build();


        task.setOnStartListener(new DownloadStartListener() {
            @Override
            public void onDownloadStarted() {

            }
        });

        task.setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onDownloadPaused() {

            }
        });

        task.setOnCancelListener(new DownloadCancelListener() {
        });

        task.setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress p) {
                // The 100L keeps the product in long arithmetic; e.g. 5,000,000 of 10,000,000
                // bytes gives 50, logged as 25 after halving. A totalBytes of 0 would make the
                // long division throw ArithmeticException.
                int percent = (int) (p.currentBytes * 100L / p.totalBytes);
                int halfPercent = percent / 2;
                Log.e("aaaaa", String.valueOf(halfPercent));
                Log.e("1111", String.valueOf(p));
            }
        });

        task.start(new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {

                // Watermarking starts only after the download completes, because FFmpeg reads the
                // downloaded temporary file as its input.
                LoginUserVideoWatchActivity.this.watermarkAppStorage(item, waterMark);

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onError(DownloadError error) {
                ProgressHelper.hide();
                deleteAppStorageTemp(item);
                Toast.makeText(LoginUserVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });


    }


    /**
     * Opens CommentFragment over the video frame, passing the video id and comment count as
     * "video_id" and "comment_total" arguments.
     */
    public final void openComments(UserData item) {
        Log.e("AAAAAAA", item.getVideoId());

        Fragment fragment = new CommentFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("video_id", item.getVideoId());
        args.putString("comment_total", item.getCommentCount());
        fragment.setArguments(args);
        // add rather than replace keeps the video list underneath, and the back-stack entry lets
        // Back remove the fragment.
        ft.addToBackStack(null);
        ft.add(R.id.frame_user_video, fragment);
        ft.commit();
    }


    /**
     * Share flow counterpart of downloadToAppStorage: downloads into the DCIM folder under the
     * temporary name, then watermarkDcim overlays the image and opens the share chooser. Download
     * progress is not tracked here.
     */
    public final void downloadToDcim(final UserData item, final File waterMark) {

        ProgressHelper.show(this);
        DownloadManager.initialize(this);

        final DownloadTask task = DownloadManager.download(item.getVideoUrl(), "" + DemoActivity.dcimFolder, item.getVideoId() + "no_watermark.mp4").build();


        task.setOnStartListener(new DownloadStartListener() {
            @Override
            public void onDownloadStarted() {

            }
        });

        task.setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onDownloadPaused() {

            }
        });

        task.setOnCancelListener(new DownloadCancelListener() {
        });

        task.setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress p) {
            }
        });

        // The completion callback chains into watermarkDcim with the same item and watermark file.
        task.start(new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {

                LoginUserVideoWatchActivity.this.watermarkDcim(item, waterMark);

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onError(DownloadError error) {
                // Cleanup mirrors the app-storage error path: temporary file removed, error toast
                // shown, overlay hidden.
                deleteDcimTemp(item);
                Toast.makeText(LoginUserVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
                ProgressHelper.hide();
            }
        });

    }

    /**
     * Removes the "<id>no_watermark.mp4" file from the DCIM folder if present; the delete result
     * is not checked.
     */
    public void deleteDcimTemp(UserData item) {

        String folder = String.valueOf(DemoActivity.dcimFolder);


        String tempPath = folder + "/" + item.getVideoId() + "no_watermark.mp4";
        File tempFile = new File(tempPath);

        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Runs the same FFmpeg watermark command as watermarkAppStorage on DCIM paths; on success it
     * shares the output instead of media-scanning it. Same preconditions: the temporary file
     * exists and no command is running.
     */
    public final void watermarkDcim(final UserData item, File waterMark) {

        String source = DemoActivity.dcimFolder + "/" + item.getVideoId() + "no_watermark.mp4";
        final StringBuilder dest = new StringBuilder();
        dest.append(DemoActivity.dcimFolder);
        dest.append("/");
        dest.append(item.getVideoId());
        dest.append(".mp4");
        String cmd[] = {
                "-y",
                "-i", source,
                "-i", String.valueOf(waterMark),
                "-filter_complex",

                "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];" +
                        "[wm]setsar=1[wmsar]; " +
                        "[base][wmsar]overlay=10:10",
                "-pix_fmt", "yuv420p",
                "-c:a", "copy",
                dest.toString()

        };

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("aaaa", "staert");
                }

                @Override
                public void onProgress(String message) {
                    Log.e("peofgress", message);
                    String regex = "(?<=time=)[\\d:.]*";

                    Pattern p = Pattern.compile(regex);
                    String time = new Scanner(message).findWithinHorizon(p, 0);

                    String[] timing;
                    if (time != null) {
                        timing = time.split(":");
                    }

                }

                @Override
                public void onSuccess(String message) {

                    ProgressHelper.hide();


                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }
                    deleteDcimTemp(item);
                    // The temporary file is deleted before sharing; only the watermarked
                    // "<id>.mp4" output is handed to the share intent.
                    shareVideo(dest.toString());

                    Log.e("sucess", message);

                }

                @Override
                public void onFailure(String message) {
                    ProgressHelper.hide();
                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }
                    deleteDcimTemp(item);
                    Log.e("fail", message);
                }

                @Override
                public void onFinish() {
                    deleteDcimTemp(item);
                    Log.e("aaaa", "finish");
                    ProgressHelper.hide();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            ProgressHelper.hide();
            if (player != null && playWhenReady) {
                player.setPlayWhenReady(true);
            }
            Log.e("catch", e.getMessage());
        }


    }


    public void shareVideo(String video) {

        Uri uri = FileProvider.getUriForFile(this, "com.bravalia.flipclip.fileprovider", new File(video));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the receiving app; it is started for a result with
        // request code 1.
        startActivityForResult(Intent.createChooser(intent, "Share video Using"), 1);

    }

    /**
     * Builds the adapter over videoList with the profile name and picture and routes row clicks by
     * the clicked view's id. It is called again on every refresh, replacing the previous adapter.
     */
    public void setupAdapter() {

        adapter = new VideoAdapter(username, userPic, LoginUserVideoWatchActivity.this, videoList, new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, UserData item, View view) {

                // Unknown view ids fall through to default and do nothing.
                switch (view.getId()) {

                    case R.id.user_pic:
                        // onPause is called directly here to stop playback before leaving or
                        // showing a message.
                        onPause();
                        // An empty user id means no logged-in session; profile, comment and like
                        // actions require one.
                        if (userId.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {

                            // With a logged-in user, tapping the picture simply closes this screen
                            // and returns to the previous one.
                            finish();
                        }
                        break;

                    case R.id.shared_layout:

                        onPause();

                        // write the watermark image to a file, then download and watermark the video
                        watermarkStream = new ByteArrayOutputStream();
                        BitmapDrawable shareDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.watermark);
                        Bitmap shareBitmap = shareDrawable.getBitmap();

                        shareBitmap.compress(Bitmap.CompressFormat.PNG, 60, watermarkStream);
                        // Share and download both write the same "watermark.png" in the DCIM
                        // folder, deleting any existing copy first so createNewFile starts from an
                        // empty file.
                        watermarkFile = new File(DemoActivity.dcimFolder + "/watermark.png");
                        if (watermarkFile.exists()) {
                            watermarkFile.delete();
                        }
                        Log.e("fi;emdsdkf", String.valueOf(watermarkFile));
                        try {
                            watermarkFile.createNewFile();
                            watermarkOutput = new FileOutputStream(watermarkFile);

                            watermarkOutput.write(watermarkStream.toByteArray());
                            watermarkOutput.close();

                            // The watermark file must be fully written and closed before the
                            // download starts, because FFmpeg reads it as its second input.
                            LoginUserVideoWatchActivity.this.downloadToDcim(item, watermarkFile);

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (watermarkOutput != null) try { watermarkOutput.close(); } catch (Exception ignored) { }
                            Toast.makeText(LoginUserVideoWatchActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                        }

                        break;

                    case R.id.download_layout:

                        onPause();

                        // write the watermark image to a file, then download and watermark the video
                        watermarkStream = new ByteArrayOutputStream();

                        BitmapDrawable downloadDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.watermark);
                        Bitmap downloadBitmap = downloadDrawable.getBitmap();

                        downloadBitmap.compress(Bitmap.CompressFormat.PNG, 60, watermarkStream);
                        watermarkFile = new File(DemoActivity.dcimFolder + "/watermark.png");
                        if (watermarkFile.exists()) {
                            watermarkFile.delete();
                        }
                        Log.e("fi;emdsdkf", String.valueOf(watermarkFile));
                        try {
                            watermarkFile.createNewFile();
                            watermarkOutput = new FileOutputStream(watermarkFile);
                            watermarkOutput.write(watermarkStream.toByteArray());
                            watermarkOutput.close();

                            // Same watermark preparation as sharing, but the result goes to app
                            // storage through downloadToAppStorage.
                            LoginUserVideoWatchActivity.this.downloadToAppStorage(item, watermarkFile);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Unlike the share branch, a failure here is only logged, with no
                            // toast.
                            if (watermarkOutput != null) try { watermarkOutput.close(); } catch (Exception ignored) { }
                        }
                        break;

                    case R.id.comment_layout:

                        onPause();
                        if (userId.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {
                            openComments(item);

                        }


                        break;

                    case R.id.like_layout:


                        // Like requires login; the icon's tag ("grey" = not liked, "red" = liked)
                        // is the only record of the current state used to choose between like and
                        // unlike.
                        if (userId.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {

                            TextView likeTxt = view.findViewById(R.id.like_txt);
                            // parseInt throws NumberFormatException if the stored like count is
                            // not a plain integer string.
                            Integer likes = Integer.parseInt(item.getLikeCount());
                            String newCount;
                            ImageView likeImage;

                            likeImage = view.findViewById(R.id.like_image);

                            if (likeImage.getTag().toString().equalsIgnoreCase("grey")) {
                                Log.e("if1", "if1");
                                // The UI is updated optimistically: the session mark, icon and
                                // count change immediately while the request runs asynchronously.
                                sessionManager.setLikedVideo(item.getVideoId());

                                likeVideo(sessionManager.getUserId(), item.getVideoId());


                                likeImage.setTag("red");
                                likeImage.setBackground(getResources().getDrawable(R.drawable.ic_likefill));
                                newCount = String.valueOf(likes + 1);

                            } else {
                                unlikeVideo(sessionManager.getUserId(), item.getVideoId());
                                Log.e("else1", "else1");
                                sessionManager.clearLikedVideo();

                                likeImage.setTag("grey");
                                likeImage.setBackground(getResources().getDrawable(R.drawable.ic_like));


                                // Unliking subtracts one but never shows a negative count; e.g.
                                // likes 0 gives "-1", which becomes "0", while likes 5 gives "4".
                                newCount = String.valueOf(likes - 1);

                                Log.e("DADA", newCount);
                                if (newCount.equals("-1")) {
                                    newCount = String.valueOf(0);
                                    Log.e("if", "if");
                                } else {
                                    Log.e("else", "else");
                                    newCount = String.valueOf(likes - 1);
                                }

                            }
                            likeTxt.setText(newCount);
                            // Writing the new count back into the item keeps it correct when the
                            // row is rebound after scrolling away and back.
                            item.likeCount = newCount;

                        }
                        break;

                    default:
                        break;
                }

            }
        });
        // setHasStableIds must be called before setAdapter, because RecyclerView throws
        // IllegalStateException if it is changed once observers are registered.
        adapter.setHasStableIds(true);

        recyclerView.setAdapter(adapter);
        // The first layout after this jump dispatches onScrolled with zero deltas, which is what
        // starts playback of the selected page through the scroll listener.
        recyclerView.scrollToPosition(selectedPosition);
    }

    /**
     * Reads the "State" flag from the "Favourite" preferences, defaulting to true when it was
     * never written.
     */
    public final boolean readLikeState() {
        SharedPreferences prefs = getSharedPreferences("Favourite", MODE_PRIVATE);
        return prefs.getBoolean("State", true);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }


    @Override
    @SuppressLint("WrongConstant")
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The playWhenReady parameter shadows the field of the same name and is not used here.
        readLikeState();
        // This mirrors the overlay logic in playVideoAt but drives the activity's own progress
        // bar: state 2 shows it and state 3 hides it.
        switch (playbackState) {
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                break;

            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Reloads every screen input from the launching Intent and rebuilds the adapter; a missing
     * "arraylist" extra leaves videoList null.
     */
    public final void readIntentExtras() {

        videoList = getIntent().getParcelableArrayListExtra("arraylist");
        selectedPosition = getIntent().getIntExtra("position", 0);
        userPic = getIntent().getStringExtra("userpic");
        username = getIntent().getStringExtra("username");
        videoLink = getIntent().getStringExtra("videolink");

        setupAdapter();
    }

    /**
     * This and the remaining Player.EventListener callbacks are no-ops; only onPlayerStateChanged
     * reacts to player events.
     */
    @Override
    public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }


    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

}
