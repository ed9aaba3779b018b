/*
 * Shows a vertically paging feed of videos loaded from the server and plays only the item snapped
 * into view, building a fresh ExoPlayer each time the visible index changes. The scroll listener
 * releases the previous player and calls playVideo, which stores the new instance in player; the
 * lifecycle methods, tap gestures and the FFmpeg callbacks all pause or resume through that one
 * field. Item clicks toggle likes on screen before calling the like or unlike endpoint, open
 * comments or a profile, or start a download or a share. Download and share both write a watermark
 * PNG, fetch the raw clip as "<id>no_watermark.mp4", run an FFmpeg overlay into "<id>.mp4" and
 * delete the raw file. Download works in the app storage folder and ends with a media scan, while
 * share works in the DCIM folder and ends by opening the system share chooser.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.Home.Botttom.Home.Profile.All_userProfileActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.Util.CircleProgressBar;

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

/**
 * Acts as a Player.EventListener itself, but its own callbacks only switch loadingBar; the
 * per-player listener built in playVideo drives the global ProgressHelper instead.
 */
public class VideoFeedFragment extends Fragment
        implements Player.EventListener {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public VideoAdapter videoAdapter;
    /**
     * Replaced as a whole on every successful load, so its indices are the adapter positions and
     * the scroll-derived positions that playVideo takes.
     */
    public ArrayList<UserData> videoList;

    /**
     * The most recently built player, attached to the item in view; every later pause or resume
     * goes through this field, so it always targets the current page.
     */
    public SimpleExoPlayer player;
    /**
     * Never changed in this class: it is the starting play state of each new player and the
     * condition under which onResume and the FFmpeg callbacks resume playback.
     */
    public boolean playWhenReady = true;

    /**
     * -1 means nothing has been played yet, so the first onScrolled, even at index 0, counts as a
     * change and starts playback.
     */
    public int scrollPosition = -1;
    public FFmpeg ffmpegHelper;
    public ProgressDialog progressDialog;

    public Context appContext;
    public PreferenceHelper prefsHelper;
    public ImageView upImage;
    public TextView noDataText;
    public ProgressBar loadingBar;
    public SwipeRefreshLayout refreshLayout;
    public SessionManager userSession;
    public String loggedInUsername;
    /**
     * The three watermark fields are shared by the download and share flows and are overwritten on
     * each tap.
     */
    public ByteArrayOutputStream watermarkBuffer;
    public File watermarkFile;
    public FileOutputStream watermarkOutput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The session username is read once here, so a login made while this view exists is not
        // seen by the like and comment checks until the view is created again.
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        userSession = new SessionManager(getActivity());
        loggedInUsername = userSession.getUsername();
        appContext = getActivity();
        prefsHelper = new PreferenceHelper(getContext());
        // The FFmpeg binary must be loaded before execute can run the watermark commands; the load
        // callbacks are empty, so a failed load only shows up when a command is later run.
        ffmpegHelper = FFmpeg.getInstance(appContext);
        try
        {
            ffmpegHelper.loadBinary(new LoadBinaryResponseHandler() {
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
        }
        catch (FFmpegNotSupportedException e)
        {
            // FFmpeg is not supported on this device; commands will fail later
        }


         // The download dialog and its progress views are built once per view; the fields are
         // declared further down beside downloadWithProgress.
         downloadDialog = new Dialog(getActivity());
        downloadDialog.setContentView(R.layout.downloadvideo_layout);
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressText = downloadDialog.findViewById(R.id.progress);
        gifProgressBar = downloadDialog.findViewById(R.id.gif1);
        circleProgressBar = downloadDialog.findViewById(R.id.progressBar_data);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Downloading Video ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        upImage = view.findViewById(R.id.img_videoup);
        noDataText = view.findViewById(R.id.tv_nodata);
        recyclerView = view.findViewById(R.id.recylerview);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // Snapping leaves exactly one full-height item at rest after a fling, which the index
        // computed in onScrolled depends on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        loadingBar = view.findViewById(R.id.p_bar);
        refreshLayout = view.findViewById(R.id.swiperefresh);
        // Lets the refresh spinner travel from the top edge down to 200 px.
        refreshLayout.setProgressViewOffset(false, 0,
                200);
        refreshLayout.setColorSchemeResources(R.color.black);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the index makes the next onScrolled call count as a change even at
                // index 0, so the top item of the reloaded list starts playing.
                scrollPosition = -1;
                loadVideos();
            }
        });

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        upImage.startAnimation(animation);
        upImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stores the flag; the hint stays on screen until the check below hides it
                // the next time this view is created.
                prefsHelper.setVideoUpShown("TRUE");
            }
        });
        String videoUpShown = prefsHelper.getVideoUpShown();

        if (videoUpShown.equalsIgnoreCase("TRUE")) {
            upImage.setVisibility(View.GONE);
        }

        // The request is asynchronous, so the adapter is set later from the callback, after the
        // scroll listener below is already attached.
        loadVideos();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // each item fills the whole list height, so this is the visible item's index
                int position = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();

                // With a 1920-px list, an offset of 2880 gives 1 and 3840 gives 2: integer
                // division keeps the earlier index until the next item reaches the top, so a
                // half-scrolled page does not switch players.
                if (position != scrollPosition) {
                    scrollPosition = position;
                    // The old player is released before the new one is built, so only one decoder
                    // runs at a time; playVideo then replaces the reference.
                    releasePlayer();
                    playVideo(scrollPosition);
                }
            }
        });

        return view;
    }


    /**
     * Shows the global progress indicator and fetches the whole feed; a network failure stops both
     * spinners and leaves the current list and adapter in place.
     */
    public final void loadVideos() {

        ProgressHelper.show(getContext());

        ApiClient.getApi().getVideos().enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                refreshLayout.setRefreshing(false);
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                refreshLayout.setRefreshing(false);

                ApiResponse videoResponse = response.body();
                // An HTTP error has no body: the list stays as it was, as on status 0.
                if (videoResponse == null) {
                    ProgressHelper.hide();
                    return;
                }

                if (videoResponse.getStatus() == 1) {
                    // The list is replaced, not appended to, so positions start again at 0.
                    videoList = videoResponse.getVideos();

                    // A new adapter is built for every successful load, carrying the click
                    // listener below.
                    setupAdapter();

                    ProgressHelper.hide();

                } else if (videoResponse.getStatus() == 0) {
                    ProgressHelper.hide();

                }
            }

        });

    }

    /**
     * Builds the adapter with one click listener that branches on the clicked view's id; the like
     * branch reads its state from the tapped views rather than from the data.
     */
    public void setupAdapter() {
        videoAdapter = new VideoAdapter(getContext(), videoList, new VideoAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, UserData userData, View view) {


                switch (view.getId()) {
                    case R.id.like_layout:

                        // An empty cached username counts as logged out, so like and comment only
                        // show a toast.
                        if (loggedInUsername.isEmpty()) {

                            Toast.makeText(getContext(), "Please Login First", Toast.LENGTH_SHORT).show();

                        } else {

                            ImageView likeImage = view.findViewById(R.id.like_image);
                            // The tag holds the like state: "grey" leads to a like, any other
                            // value leads to an unlike.
                            String likeState = likeImage.getTag().toString();
                            TextView likeText = view.findViewById(R.id.like_txt);

                            // The count shown on screen is changed at once, before the server
                            // answers, and the network callbacks never change it back.
                            Integer likeCount = Integer.parseInt(likeText.getText().toString());
                            if (likeState.equalsIgnoreCase("grey")) {
                                userSession.setLikedVideo(userData.getVideoId());
                                likeVideo(userSession.getUserId(), userData.getVideoId());

                                likeImage.setTag("red");

                                likeImage.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_likefill));

                                likeCount = likeCount + 1;

                                likeText.setText(String.valueOf(likeCount));

                            } else {
                                dislikeVideo(userSession.getUserId(), userData.getVideoId());

                                userSession.clearLikedVideo();

                                likeImage.setTag("grey");

                                likeImage.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_like));

                                likeCount = likeCount - 1;
                                Log.e("DADA", String.valueOf(likeCount));
                                // Keeps the count from going negative: a shown "0" on a liked item
                                // drops to -1 and is reset to 0.
                                if (likeCount.equals(-1)) {
                                    likeCount = 0;
                                }
                                likeText.setText(String.valueOf(likeCount));
                            }
                        }

                        break;
                    case R.id.comment_layout:
                        // Calling onPause directly pauses the current player before the comments
                        // open; it runs even when the login check then fails.
                        onPause();
                        if (loggedInUsername.isEmpty()) {

                            Toast.makeText(getContext(), "Please Login First", Toast.LENGTH_SHORT).show();

                        } else {
                            openCommentFragment(userData);
                        }

                        break;

                    case R.id.download_layout:

                        onPause();
                        // The watermark drawable is written out as a PNG file so FFmpeg can read
                        // it as a second input; PNG is lossless, so the quality value 60 is
                        // ignored.
                        watermarkBuffer = new ByteArrayOutputStream();

                        BitmapDrawable downloadWatermark = (BitmapDrawable)getResources().getDrawable(R.drawable.watermark);
                        Bitmap downloadWatermarkBitmap=downloadWatermark.getBitmap();
                        downloadWatermarkBitmap.compress(Bitmap.CompressFormat.PNG, 60, watermarkBuffer);
                        watermarkFile = new File(DemoActivity.dcimFolder+"/watermark.png");
                        // a watermark left from an earlier download is replaced
                        if (watermarkFile.exists()) {
                            watermarkFile.delete();
                        }
                        Log.e("fi;emdsdkf", String.valueOf(watermarkFile));
                        try {
                            watermarkFile.createNewFile();
                            watermarkOutput = new FileOutputStream(watermarkFile);
                            watermarkOutput.write(watermarkBuffer.toByteArray());
                            watermarkOutput.close();
                            // Reached only after the watermark file is fully written and closed;
                            // any I/O error skips the download and shows a toast.
                            downloadWithProgress(userData, watermarkFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(appContext, "Something Wrong", Toast.LENGTH_SHORT).show();
                        }



                        break;

                    // Prepares the watermark exactly as for download, but hands off to
                    // downloadVideo, which works in the DCIM folder and ends in the share chooser.
                    case R.id.shared_layout:
                        onPause();
                        watermarkBuffer = new ByteArrayOutputStream();

                        BitmapDrawable shareWatermark = (BitmapDrawable)getResources().getDrawable(R.drawable.watermark);
                        Bitmap shareWatermarkBitmap=shareWatermark.getBitmap();
                        shareWatermarkBitmap.compress(Bitmap.CompressFormat.PNG, 60, watermarkBuffer);
                        watermarkFile = new File(DemoActivity.dcimFolder+"/watermark.png");
                        // a watermark left from an earlier share is replaced
                        if (watermarkFile.exists()) {
                            watermarkFile.delete();
                        }
                        Log.e("fi;emdsdkf", String.valueOf(watermarkFile));
                        try {
                            watermarkFile.createNewFile();
                            watermarkOutput = new FileOutputStream(watermarkFile);
                            watermarkOutput.write(watermarkBuffer.toByteArray());
                            watermarkOutput.close();
                            downloadVideo(userData, watermarkFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(appContext, "Something Wrong", Toast.LENGTH_SHORT).show();
                        }
                        break;


                    case R.id.user_pic:

                        onPause();

                        // A case-insensitive match with the session username opens the own profile
                        // as a fragment added over the feed without a back-stack entry; any other
                        // owner opens the profile activity with id, name and picture as extras.
                        if (userSession.getUsername().equalsIgnoreCase(userData.getUsername())) {

                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                            transaction.add(R.id.framelayout, new ProfileFragment());

                            transaction.commit();

                        } else {

                            Intent intent = new Intent(getContext(), All_userProfileActivity.class);

                            intent.putExtra("userid", userData.getUserId());
                            intent.putExtra("username", userData.getUsername());
                            intent.putExtra("userpic", userData.getProfilePic());
                            startActivity(intent);

                        }
                        break;
                    default:
                        break;
                }

            }
        });

        // Tells RecyclerView that item ids identify items across data changes, so the adapter's
        // ids must stay unique and fixed per video.
        videoAdapter.setHasStableIds(true);

        recyclerView.setAdapter(videoAdapter);

    }




    /**
     * Shows loadingBar while buffering and hides it once ready; ended and idle states leave it as
     * it is.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        switch (playbackState) {

            case Player.STATE_BUFFERING:
                loadingBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                loadingBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }


    /**
     * Positions outside 0..size-1 do nothing, so an empty list or the -1 start value never builds
     * a player.
     */
    @SuppressLint("WrongConstant")
    public void playVideo(int position) {

        Log.e("SIZE++++", String.valueOf(videoList.size()));
        if (position >= 0 && videoList.size() > 0 && position < videoList.size()) {
            UserData video = videoList.get(position);

            // A new player is built for every page change; the caller has already released the
            // previous one.
            SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(
                    new DefaultTrackSelector()).build();

            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(getContext(),
                            Util.getUserAgent(getContext(), "TikTok"));

            Log.d("resp", video.getVideoUrl());
            ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Makes the MP4 extractor ignore edit lists in the file, so each clip plays its full
            // sample data.
            extractorsFactory.setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
            mediaSourceFactory.setExtractorsFactory(extractorsFactory);

            simpleExoPlayer.prepare(mediaSourceFactory.createMediaSource(Uri.parse(video.getVideoUrl())));
            // REPEAT_MODE_ALL loops the single clip until the page changes.
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    switch (playbackState) {

                        case Player.STATE_BUFFERING:
                            // Buffering shows the global progress indicator and reaching ready
                            // hides it again, so a stalled stream keeps it on screen.
                            ProgressHelper.show(getContext());
                            break;
                        case Player.STATE_READY:
                            ProgressHelper.hide();
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int reason) {

                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

            });

            // The item at this position must already be laid out: the player view, tap handler,
            // hashtag highlighter and animations all attach to views inside it.
            View view = layoutManager.findViewByPosition(position);

            PlayerView playerView = view.findViewById(R.id.playerview);

            playerView.setPlayer(simpleExoPlayer);
            simpleExoPlayer.setPlayWhenReady(playWhenReady);
            // Stored after attaching so lifecycle calls, gestures and FFmpeg callbacks control
            // this instance.
            player = simpleExoPlayer;

            RelativeLayout mainlayout = view.findViewById(R.id.mainlayout);

            // onTouch returns true for every event, so the PlayerView's own touch handling never
            // sees them and only this gesture detector reacts.
            playerView.setOnTouchListener(new View.OnTouchListener() {

                GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){


                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {

                        super.onSingleTapUp(e);

                        // Reads simpleExoPlayer but writes player; both name the same instance
                        // while this item is the current page.
                        if (!simpleExoPlayer.getPlayWhenReady()) {
                            player.setPlayWhenReady(true);
                        } else {
                            player.setPlayWhenReady(false);
                        }

                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        // A double tap only resumes: on a playing clip, the first tap-up pauses it
                        // through onSingleTapUp, and this callback then starts it again.
                        if (!simpleExoPlayer.getPlayWhenReady()) {
                            player.setPlayWhenReady(true);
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
                            if (deltaX < 1000) {
                            } else if (deltaX == 1000) {

                            } else {

                            }
                        }
                        return true;
                    }

                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    gestureDetector.onTouchEvent(event);


                    return true;

                }
            });

            // Tapping a hashtag in the description only pauses the player.
            TextHighlighter.Builder.create(getResources().getColor(R.color.colorAccent), new TextHighlighter.Listener() {
                @Override
                public void onHashtagClicked(String tag) {
                    onPause();
                }
            }).highlight(view.findViewById(R.id.desc_txt));

            // Fourteen frames at 100 ms each make a 1.4-second cycle, repeated because one-shot is
            // off.
            AnimationDrawable drawable = new AnimationDrawable();

            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m1), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m2), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m3), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m4), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m5), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m6), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m7), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m8), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m9), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m10), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m11), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m12), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m13), 100);
            drawable.addFrame(appContext.getResources().getDrawable(R.drawable.m14), 100);

            drawable.setOneShot(false);

            ImageView imageView = view.findViewById(R.id.musicProfileBtn);

            imageView.setBackgroundDrawable(drawable);

            drawable.start();

            CircleImageView circleImageView = view.findViewById(R.id.sound_image);

            // Spins the sound image with the clockwise rotation animation for as long as the item
            // is shown.
            Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.d_clockwise_rotation);

            circleImageView.startAnimation(rotation);

        }

    }

    /**
     * The remaining Player.EventListener callbacks of the fragment have empty bodies; only
     * onPlayerStateChanged acts.
     */
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    public void onPlayerError(ExoPlaybackException error) {

    }

    public void onRepeatModeChanged(int repeatMode) {

    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    public void onPlaybackSuppressionReasonChanged(int reason) {

    }

    public void onIsPlayingChanged(boolean isPlaying) {

    }

    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {
    }

    /**
     * Sends the unlike request without waiting for it; the count and icon were already changed by
     * the click handler, and the result is only logged.
     */
    public final void dislikeVideo(String userId, String videoId) {

        Call<ApiResponse> call = ApiClient.getApi().unlikeVideo(userId, videoId);

        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // Hides the global indicator on every outcome, although this request never showed
                // it.
                ProgressHelper.hide();

            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse res = response.body();

                if (res == null) {
                    ProgressHelper.hide();
                    return;
                }
                if (res.getStatus() == 1) {
                    ProgressHelper.hide();
                    Log.e("dislikec",String.valueOf(res.getResult()));
                } else if (res.getStatus() == 0) {


                    ProgressHelper.hide();
                }
            }

        });

    }

    /**
     * Sends the like request without waiting for it; like dislikeVideo, it only logs the result
     * and hides the global indicator.
     */
    public final void likeVideo(String userId, String videoId) {

        Call<ApiResponse> call = ApiClient.getApi().likeVideo(userId, videoId);

        call.enqueue(new Callback<ApiResponse>() {
            @Override

            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ProgressHelper.hide();
            }

            @Override

            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse res = response.body();

                if (res == null) {
                    ProgressHelper.hide();
                    return;
                }
                if (res.getStatus() == 1) {
                    ProgressHelper.hide();
                    Log.e("likec",String.valueOf(res.getResult()));
                } else if (res.getStatus() == 0) {


                    ProgressHelper.hide();
                }
            }

        });

    }

    /**
     * Deletes the raw "<id>no_watermark.mp4" from the app storage folder; the name must match the
     * one used by downloadWithProgress and addWatermarkToVideo.
     */
    public void deleteAppStorageTemp(UserData data){
        File deletefile =new File(String.valueOf(DemoActivity.appStorageFolder+"/"+data.getVideoId()+"no_watermark.mp4"));
        if(deletefile.exists()){
            deletefile.delete();
        }
    }
    /**
     * Runs FFmpeg on the raw download in the app storage folder with the watermark PNG as a second
     * input, writing "<id>.mp4" next to it.
     */
    public final void addWatermarkToVideo(UserData userData, File watermarkFile) {

        Bitmap original = ((BitmapDrawable) getResources().getDrawable(R.drawable.watermark)).getBitmap();
        Bitmap resized = Bitmap.createScaledBitmap(original, 45, 45, false);

        Watermark watermark = new Watermark(resized, Watermark.Position.LEFT_TOP);
        String inputFilePath = DemoActivity.appStorageFolder + "/" + userData.getVideoId() + "no_watermark.mp4";
        String outputFilePath = DemoActivity.appStorageFolder + "/" + userData.getVideoId() + ".mp4";

        // Input 0 is the video and input 1 the PNG; scale2ref sizes the mark from the video height
        // ih, e.g. a 1280-high clip gives a mark 160 high and about 190 wide; setsar=1 keeps its
        // pixels square, overlay places it 10 px from the top-left, yuv420p sets the output pixel
        // format, audio is copied untouched and -y overwrites an existing output.
        String[] watermarkCommandOptions = {"-y", "-i", inputFilePath, "-i", String.valueOf(watermarkFile), "-filter_complex",
                "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10", "-pix_fmt", "yuv420p", "-c:a", "copy", outputFilePath};
        try {
            ffmpegHelper.execute(watermarkCommandOptions, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("aaaa", "staert");

                }

                @Override
                public void onProgress(String message)
                {
                    Log.e("peofgress",message);
                    // The lookbehind pulls the value after "time=" from a progress line, e.g.
                    // "time=00:00:05.12" yields "00:00:05.12"; lines without it give null.
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String time = new Scanner(message).findWithinHorizon(timePattern, 0);

                    if (time != null)
                    {
                        time.split(":");
                    }
                }

                @Override
                public void onSuccess(String message) {
                    ProgressHelper.hide();

                    // The media scan registers the finished file so gallery apps can list it.
                    File file=new File(outputFilePath);
                    MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.e("ExternalStorage", "Scanned " + path + ":");
                                    Log.e("ExternalStorage", "-> uri=" + uri);
                                }
                            });

                    // The player was paused by the tap that started the download, so it is resumed
                    // here only if playWhenReady is set.
                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }
                    deleteAppStorageTemp(userData);
                    Toast.makeText(appContext, "Downlaod Video..", Toast.LENGTH_SHORT).show();


                    Log.e("sucess", message);

                }

                @Override
                public void onFinish() {

                    // Runs after success or failure, so the raw file is deleted again; the exists
                    // check makes a second delete a no-op.
                    deleteAppStorageTemp(userData);
                    Log.e("aaaa", "finish");
                    ProgressHelper.hide();
                }
                @Override
                public void onFailure(String message) {

                    ProgressHelper.hide();

                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }
                    deleteAppStorageTemp(userData);
                    Log.e("fail", message);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Thrown when another FFmpeg command is still running on the shared instance, so the
            // indicator is hidden and playback resumed without transcoding.
            ProgressHelper.hide();

            if (player != null && playWhenReady) {
                player.setPlayWhenReady(true);
            }
            Log.e("catch", e.getMessage());
        }
    }

    /**
     * Opens comments with the video id and comment count, added over the MainMenuFragment
     * container with a back-stack entry, so Back returns to this feed.
     */
    public final void openCommentFragment(UserData userData) {

        Fragment fragment = new CommentFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();

        bundle.putString("video_id", userData.getVideoId());
        bundle.putString("comment_total", userData.getCommentCount());
        fragment.setArguments(bundle);
        transaction.addToBackStack(null);
        transaction.add(R.id.MainMenuFragment, fragment);
        transaction.commit();

    }
    /**
     * Filled in onCreateView from the download dialog layout.
     */
    public Dialog downloadDialog;
    public TextView progressText;
    public ProgressBar gifProgressBar;
    public CircleProgressBar circleProgressBar;
    /**
     * Downloads the raw clip into the app storage folder as "<id>no_watermark.mp4" and chains
     * straight into addWatermarkToVideo when it completes.
     */
    public final void downloadWithProgress(UserData userData, File watermarkFile) {

        ProgressHelper.show(getActivity());

        DownloadManager.initialize(getActivity());

        final DownloadTask request = DownloadManager.download(userData.getVideoUrl(), "" + DemoActivity.appStorageFolder,
                userData.getVideoId() + "no_watermark.mp4").build();

        request.setOnStartListener(new DownloadStartListener() {
            @Override
            public void onDownloadStarted() {

            }

        });

        request.setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onDownloadPaused() {

            }
        });

        request.setOnCancelListener(new DownloadCancelListener() {


        });

        request.setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {

                // Logs half the percentage: 30 MB of 60 gives 3000/60 = 50, then 25; multiplying
                // by 100L before dividing keeps integer precision and stays in long range.
                Log.e("aaaaa", String.valueOf((int) ((progress.currentBytes * 100L) / progress.totalBytes)/2));

                Log.e("1111", String.valueOf(progress));

            }

        });

        // Completion starts the transcode while the global indicator stays up; an error hides it,
        // deletes any partial raw file and shows a toast.
        request.start(new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {

                addWatermarkToVideo(userData, watermarkFile);

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onError(DownloadError error) {
                ProgressHelper.hide();
                deleteAppStorageTemp(userData);
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();

            }

        });

    }
    /**
     * Deletes the raw "<id>no_watermark.mp4" from the DCIM folder, the name downloadVideo and
     * addWatermarkPlain use.
     */
    public void deleteDcimTemp(UserData data){
        File fileToDelete =new File(String.valueOf(DemoActivity.dcimFolder+"/"+data.getVideoId()+"no_watermark.mp4"));
        if(fileToDelete.exists()){
            fileToDelete.delete();
        }
    }
    /**
     * Share counterpart of downloadWithProgress: it shows the indicator, downloads the raw clip
     * and on completion runs addWatermarkPlain.
     */
    public final void downloadVideo(UserData userData, File watermarkFile) {

        ProgressHelper.show(getActivity());

        DownloadManager.initialize(getActivity());

        // Share files go to dcimFolder, not appStorageFolder. The names are the same as in the
        // download flow but kept in a separate directory.
        final DownloadTask request = DownloadManager.download(userData.getVideoUrl(), "" + DemoActivity.dcimFolder,
                userData.getVideoId() + "no_watermark.mp4").build();

        request.setOnStartListener(new DownloadStartListener() {
            @Override
            public void onDownloadStarted() {

            }

        });

        request.setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onDownloadPaused() {

            }
        });

        request.setOnCancelListener(new DownloadCancelListener() {


        });

        request.setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {

            }

        });

        request.start(new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {

                addWatermarkPlain(userData, watermarkFile);

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onError(DownloadError error) {
                // Removes any partial raw file before the error toast, so a retry starts from an
                // empty path.
                deleteDcimTemp(userData);
                Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
                ProgressHelper.hide();
            }

        });

    }
    /**
     * Applies the same FFmpeg overlay as addWatermarkToVideo, but to files in the DCIM folder,
     * without a media scan, and passes the result to shareVideo.
     */
    public final void addWatermarkPlain(UserData userData, File watermarkFile) {

        String inputFilePath = DemoActivity.dcimFolder + "/" + userData.getVideoId() + "no_watermark.mp4";
        String outputFilePath = DemoActivity.dcimFolder + "/" + userData.getVideoId() + ".mp4";

        String[] watermarkCommandOptions = {"-y", "-i", inputFilePath, "-i", String.valueOf(watermarkFile), "-filter_complex",
                "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10", "-pix_fmt", "yuv420p", "-c:a", "copy", outputFilePath};
        try {
            ffmpegHelper.execute(watermarkCommandOptions, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("aaaa", "staert");

                }

                @Override
                public void onProgress(String message)
                {
                    Log.e("peofgress",message);
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String time = new Scanner(message).findWithinHorizon(timePattern, 0);

                    if (time != null)
                    {
                        time.split(":");
                    }

                }

                @Override
                public void onSuccess(String message) {
                    ProgressHelper.hide();

                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }

                    // The raw file is deleted before sharing; only the watermarked "<id>.mp4" is
                    // handed to the chooser.
                    deleteDcimTemp(userData);
                    shareVideo(outputFilePath);
                    Log.e("sucess", message);

                }

                @Override
                public void onFinish() {

                    deleteDcimTemp(userData);
                    Log.e("aaaa", "finish");
                    ProgressHelper.hide();
                }

                @Override
                public void onFailure(String message) {

                    ProgressHelper.hide();

                    if (player != null && playWhenReady) {
                        player.setPlayWhenReady(true);
                    }


                    deleteDcimTemp(userData);

                    Log.e("fail", message);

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
     * Shares a local video file through a content URI from FileProvider; the authority string must
     * match a provider declared for this app, or getUriForFile throws.
     */
    public void shareVideo(String path)
    {

        Log.e("SA",path);
        String url = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.bravalia.flipclip.fileprovider", new File(path));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        // The text extra carries the app's store page built from the package name, next to the
        // video stream.
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Wrapping the intent in a chooser makes the user pick the target app each time; request
        // code 1 is sent with it.
        startActivityForResult(Intent.createChooser(sendIntent, "Share video Using"), 1);

    }

    /**
     * Releases the current player; the field keeps the released instance until playVideo assigns a
     * new one.
     */
    public void releasePlayer() {

        if (player != null) {
            player.removeListener(this);
            player.release();
        }

    }

    /**
     * Pauses without releasing, so the position is kept; the click handlers also call this
     * directly to pause before leaving the feed.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only the current player and only when playWhenReady is set.
        if (player != null && playWhenReady) {
            player.setPlayWhenReady(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the last player when the fragment is destroyed; players from earlier pages were
        // released on each page change.
        if (player != null) {
            player.release();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Pausing again here keeps the clip stopped while the fragment is not visible, even if
        // onPause was skipped.
        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }

}
