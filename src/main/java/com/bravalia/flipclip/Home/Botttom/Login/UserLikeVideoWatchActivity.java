/*
 * Shows a vertical, page-snapping list of videos passed in through the intent, and plays the one
 * on screen with a new ExoPlayer for each page. A scroll listener turns the scroll offset into a
 * page index, releases the previous player and builds the next one in playVideoAt, which also
 * wires tap gestures and the item's animations. Item clicks open a profile, toggle a like through
 * the API, open a comment fragment, or start a download. For a download, a watermark PNG is
 * written first, then the video is fetched, then FFmpeg overlays the watermark, and the raw copy
 * is deleted. The result is either shared through a chooser (dcimFolder) or handed to the media
 * scanner (appStorageFolder). The player field, scrollPage and the watermark file are shared
 * across these steps.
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
import com.bravalia.flipclip.Home.Botttom.Home.Profile.All_userProfileActivity;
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

public class UserLikeVideoWatchActivity  extends AppCompatActivity implements Player.EventListener {


/**
 * Container that openComments adds the comment fragment into, on top of the video list.
 */
public FrameLayout userVideoFrame;
/**
 * Videos from the "arraylist" intent extra; a list index is both the adapter position and the page
 * number used by the scroll listener.
 */
public ArrayList<UserData> videoList;
/**
 * scrollPage is the page last handed to playVideoAt; -1 means none, so the next scroll callback
 * always starts playback. position is the start index from the intent, 0 if absent.
 */
public int scrollPage = -1, position;
public RecyclerView recyclerView;
public TextView noDataText;
/**
 * The one live player; resetPlayer releases it and playVideoAt replaces it on every page change,
 * and the lifecycle and FFmpeg callbacks pause or resume whatever it points to.
 */
public SimpleExoPlayer player;
/**
 * When false, new players are prepared but not started, and onResume and the FFmpeg callbacks do
 * not resume playback.
 */
public boolean autoPlay = true;
public ProgressBar progressBar;
public LinearLayoutManager layoutManager;
public SessionManager session;
public SwipeRefreshLayout swipeRefresh;
/**
 * Loaded in onCreate; both watermark passes run their commands through this instance.
 */
public FFmpeg ffmpeg;
public VideoAdapter adapter;
/**
 * Set up in onCreate as a horizontal, non-cancelable dialog.
 */
public ProgressDialog progressDialog;
public String userId;
/**
 * These three are rebuilt on every share or download tap; watermarkFile is always
 * dcimFolder/watermark.png.
 */
public File watermarkFile;
public FileOutputStream fileStream;
public ByteArrayOutputStream streamBuffer;

/**
 * videoList and position must be read before setupAdapter runs, because it binds the list and
 * scrolls to that position.
 */
@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_like_video_watch);
        // Keeps the display on for as long as this activity's window is shown, so playback is not
        // cut off by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        session = new SessionManager(UserLikeVideoWatchActivity.this);
        userId = session.getUserId();
        ffmpeg = FFmpeg.getInstance(UserLikeVideoWatchActivity.this);
        // The load handlers do nothing, and an unsupported-device exception is caught and ignored
        // here, so the activity opens either way.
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
        } catch (FFmpegNotSupportedException e) {
        }
        progressDialog = new ProgressDialog(UserLikeVideoWatchActivity.this);
        progressDialog.setMessage("Downloading Video ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // Progress Dialog Style Horizontal
        progressDialog.setCancelable(false);

        noDataText = findViewById(R.id.tv_nodata);
        recyclerView = findViewById(R.id.recylerview);
        userVideoFrame = findViewById(R.id.frame_user_video);

        // A vertical LinearLayoutManager plus PagerSnapHelper makes each swipe settle on exactly
        // one full-height item, which is what lets the scroll listener divide the offset by the
        // view height to get a page.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        progressBar = findViewById(R.id.p_bar);
        // The intent must carry this list; if the extra is absent this is null and setupAdapter
        // and playVideoAt would fail on it.
        videoList = getIntent().getParcelableArrayListExtra("arraylist");
        position = getIntent().getIntExtra("position",0);

        setupAdapter();

        swipeRefresh = findViewById(R.id.swiperefresh);
        // Draws the refresh spinner 200 px from the top instead of at its default place.
        swipeRefresh.setProgressViewOffset(false, 0, 200);
        swipeRefresh.setColorSchemeResources(R.color.black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
@Override
public void onRefresh() {

        // Nothing is reloaded. Clearing scrollPage makes the next scroll callback treat the
        // current page as new and rebuild its player, and the spinner is stopped at once.
        scrollPage = -1;
        swipeRefresh.setRefreshing(false);
        }
        });

        }

public void  shareVideo(String url){
        Log.e("SA",url);
                // The path must lie in a folder that the "com.bravalia.flipclip.fileprovider"
                // authority exposes, or getUriForFile throws IllegalArgumentException.
                Uri videoURI = FileProvider.getUriForFile(UserLikeVideoWatchActivity.this, "com.bravalia.flipclip.fileprovider", new File(url));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivityForResult(Intent.createChooser(sharingIntent, "Share video Using"), 1);
        }

@Override
public void onDestroy() {
        super.onDestroy();
        // Releasing here frees the decoder; the field still refers to the released instance
        // afterwards.
        if (player != null)
        player.release();
        }

@Override
public void onPause() {
        // Playback is paused rather than released, so onResume can continue from the same
        // position.
        super.onPause();
        if (player != null)
        player.setPlayWhenReady(false);
        }

@Override
public void onResume() {
        super.onResume();
        // The flag read here is not kept.
        getFavouriteState();
        // Only resumes when autoPlay is set, so a player created paused stays paused.
        if (player != null && autoPlay)
        player.setPlayWhenReady(true);
        }

@Override
public void onStop() {
        super.onStop();
        // Pausing again on stop covers the case where onPause was skipped or called directly from
        // a click handler.
        if (player != null)
        player.setPlayWhenReady(false);
        }

/**
 * Empty callbacks are here only to satisfy the Player.EventListener interface.
 */
@Override
public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

@Override
public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

@Override
public void onLoadingChanged(boolean isLoading) {

        }

@Override
public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

@Override
public void onPlayerError(ExoPlaybackException error) {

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

@SuppressLint("WrongConstant")
@Override
public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // The flag read here is not kept.
        getFavouriteState();

        // 2 = buffering, 3 = ready
        if (playbackState == Player.STATE_BUFFERING) {
        progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
        progressBar.setVisibility(View.GONE);
        }
        }

@Override
public void onTimelineChanged(Timeline timeline, int reason) {

        }

@Override
public void onSeekProcessed() {

        }

@Override
public void onPositionDiscontinuity(int reason) {

        }

/**
 * Reads the "State" flag from the private "Favourite" preferences; it returns true when the key
 * has never been written.
 */
public final boolean getFavouriteState() {
        SharedPreferences prefs = getSharedPreferences("Favourite", MODE_PRIVATE);
        return prefs.getBoolean("State", true);
        }


/**
 * Builds the adapter with a click handler that switches on the clicked child view's id, installs
 * the page-tracking scroll listener, and then jumps to the start position.
 */
public void setupAdapter() {
        adapter = new VideoAdapter(this, videoList, new VideoAdapter.OnItemClickListener() {
@Override
public void onItemClick(final int position, final UserData item, final View view) {

        // Each case keys on the id of the child view that was clicked; ids with no case are
        // ignored.
        switch (view.getId()) {
        case R.id.user_pic:
        // onPause is called directly to stop playback before another screen opens.
        onPause();
        // An empty user id is treated as logged out; only a toast is shown and nothing opens.
        if (userId.isEmpty()) {
        Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
        } else {
        Intent intent = new Intent(getApplicationContext(), All_userProfileActivity.class);
        intent.putExtra("userid", item.getUserId());
        intent.putExtra("username", item.getUsername());
        intent.putExtra("userpic", item.getProfilePic());
        startActivity(intent);
        }
        break;

        case R.id.like_layout:
        if (userId.isEmpty()) {
        Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
        } else {
        // view is the clicked like layout, so the count text and heart image are looked up inside
        // it, not in the whole item.
        TextView like_txt = view.findViewById(R.id.like_txt);
        // The like count must be an integer string, or parseInt throws. The item keeps the count
        // shown after each tap, so the next tap counts from it.
        Integer likes = Integer.parseInt(item.getLikeCount());
        final ImageView like_image = view.findViewById(R.id.like_image);
        // The image tag holds the like state ("grey" or "red"); the adapter must set it, or
        // getTag() returns null and toString throws.
        if (like_image.getTag().toString().equalsIgnoreCase("grey")) {
        Log.e("if1", "if1");
        // The UI changes right away without waiting for likeVideo's reply. For example, a count of
        // "5" on a grey heart turns the heart red and shows 6.
        session.setLikedVideo(item.getVideoId());
        likeVideo(session.getUserId(), item.getVideoId());
        like_image.setTag("red");
        like_image.setBackground(getResources().getDrawable(R.drawable.ic_likefill));
        Integer likedCount = (likes + 1);
        like_txt.setText(String.valueOf(likedCount));
        } else {
        // Same optimistic update for an unlike: a count of "5" on a red heart shows 4, and the
        // request result is not checked.
        unlikeVideo(session.getUserId(), item.getVideoId());
        Log.e("else1", "else1");
        session.clearLikedVideo();
        like_image.setTag("grey");
        like_image.setBackground(getResources().getDrawable(R.drawable.ic_like));
        Integer unlikedCount = (likes - 1);
        Log.e("DADA", String.valueOf(unlikedCount));
        // Keeps the shown count from going negative: unliking at "0" gives -1, which is shown as
        // 0.
        if (unlikedCount.equals(-1)) {
        Log.e("if", "if");
        like_txt.setText(String.valueOf(0));

        } else {
        Log.e("else", "else");
        like_txt.setText(String.valueOf(unlikedCount));
        }
        }
        item.likeCount = like_txt.getText().toString();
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

        // Share flow: write the watermark PNG, then download the raw video into dcimFolder, where
        // watermarkDcim overlays it and shares the result.
        case R.id.shared_layout:
        onPause();
        streamBuffer = new ByteArrayOutputStream();
        Bitmap shareBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.watermark)).getBitmap();
        // PNG is lossless, so the quality value 60 has no effect on the bytes written.
        shareBitmap.compress(Bitmap.CompressFormat.PNG, 60, streamBuffer);
        watermarkFile = new File(DemoActivity.dcimFolder + "/watermark.png");

        // replace any earlier copy of the watermark image
        if (watermarkFile.exists()) {
        watermarkFile.delete();
        }
        Log.e("fi;emdsdkf", String.valueOf(watermarkFile));
        try {
        // Any failure in create, write or close lands in the catch below and the download is never
        // started, so the user only sees the toast.
        watermarkFile.createNewFile();
        fileStream = new FileOutputStream(watermarkFile);
        fileStream.write(streamBuffer.toByteArray());
        fileStream.close();
        downloadToDcim(item, watermarkFile);
        } catch (Exception e) {
        e.printStackTrace();
        if (fileStream != null) try { fileStream.close(); } catch (Exception ignored) { }
        Toast.makeText(UserLikeVideoWatchActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
        }
        break;

        // Same watermark preparation as the share case, but the video goes to appStorageFolder and
        // ends in the gallery. Here a failure is only logged, with no toast.
        case R.id.download_layout:
        onPause();
        streamBuffer = new ByteArrayOutputStream();
        Bitmap downloadBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.watermark)).getBitmap();
        downloadBitmap.compress(Bitmap.CompressFormat.PNG, 60, streamBuffer);
        // The watermark image is still written to dcimFolder, even though the video itself goes to
        // appStorageFolder.
        watermarkFile = new File(DemoActivity.dcimFolder + "/watermark.png");
        // replace any earlier copy of the watermark image
        if (watermarkFile.exists()) {
        watermarkFile.delete();
        }
        Log.e("fi;emdsdkf", String.valueOf(watermarkFile));
        try {
        watermarkFile.createNewFile();
        fileStream = new FileOutputStream(watermarkFile);
        fileStream.write(streamBuffer.toByteArray());
        fileStream.close();
        downloadToAppStorage(item, watermarkFile);
        } catch (Exception e) {
        e.printStackTrace();
        if (fileStream != null) try { fileStream.close(); } catch (Exception ignored) { }
        }
        break;


        }
        }
        });

        // With stable ids, RecyclerView expects the adapter's getItemId to give each item its own
        // id.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
@Override
public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Integer division maps the offset to a page. For example, with a 1920 px tall list and an
        // offset of 3900, 3900 / 1920 = 2, so page 2 plays. A height of 0 would throw here.
        int page = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
        // onScrolled fires many times during one swipe; comparing with scrollPage builds a player
        // only once per new page.
        if (page != scrollPage) {
        scrollPage = page;
        // The old player is released before the new one is built, so only one decoder is held at a
        // time.
        resetPlayer();
        playVideoAt(scrollPage);
        }
        }

@Override
public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        }
        });

        // Jumps to the start item without animation. Playback of it begins once a scroll callback
        // reports its page, since scrollPage starts at -1.
        recyclerView.scrollToPosition(position);
        }

/**
 * Detaches this activity as a listener and frees the player's resources. The field is not cleared,
 * so it keeps pointing at the released player until playVideoAt assigns the next one.
 */
public void resetPlayer() {
        getFavouriteState();
        if (player != null) {
        player.removeListener(this);
        player.release();
        }
        }

@SuppressLint("WrongConstant")
public void playVideoAt(int index) {

        // Negative indexes, an empty list and indexes past the end all return without touching the
        // player.
        if (index >= 0 && videoList.size() > 0) {

        if (index >= videoList.size())
        return;


        final UserData item = videoList.get(index);
        Log.e("@@@", String.valueOf(item));
        // A new player is built for each page and is not shared with earlier pages.
        final SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).setTrackSelector(
        new DefaultTrackSelector()).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
        Util.getUserAgent(this, "TikTok"));

        Log.e("dddddd", String.valueOf(videoList.get(index).getCommentCount()));

        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory);

        // Asks the MP4 extractor to ignore edit lists in the file when it reads the video's
        // timing.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        extractorsFactory.setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
        sourceFactory.setExtractorsFactory(extractorsFactory);

        // The item's URL is streamed progressively, with no adaptive manifest.
        player.prepare(sourceFactory.createMediaSource(Uri.parse(item.getVideoUrl())));

        // repeat all
        player.setRepeatMode(Player.REPEAT_MODE_ALL);

        // This per-player listener drives the shared ProgressHelper: it is shown while buffering
        // and hidden once ready, and other states leave it alone.
        player.addListener(new Player.EventListener() {
@Override
public void onTimelineChanged(Timeline timeline, int reason) {

        }

@Override
public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

@Override
public void onLoadingChanged(boolean isLoading) {

        }

@Override
public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

@Override
public void onPlayerError(ExoPlaybackException error) {

        }

@SuppressLint("WrongConstant")
@Override
public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // 2 = buffering, 3 = ready
        switch (playbackState) {
        case Player.STATE_BUFFERING:
        ProgressHelper.show(UserLikeVideoWatchActivity.this);
        break;

        case Player.STATE_READY:
        ProgressHelper.hide();
        break;

        default:
        break;


        }
        }

@Override
public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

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
public void onSeekProcessed() {

        }

@Override
public void onPositionDiscontinuity(int reason) {

        }
        });

        // The item at index must already be laid out; otherwise findViewByPosition returns null
        // and the next line throws.
        View view = layoutManager.findViewByPosition(index);
        PlayerView playerView = view.findViewById(R.id.playerview);
        playerView.setPlayer(player);
        player.setPlayWhenReady(autoPlay);

        // The field is assigned only after setup, so lifecycle methods and FFmpeg callbacks act on
        // this player from here on.
        this.player = player;
        RelativeLayout mainlayout=view.findViewById(R.id.mainlayout);
        // onTouch returns true, so every touch on the player view is fed to the gesture detector.
        playerView.setOnTouchListener(new View.OnTouchListener() {
public GestureDetector gestureDetector = new GestureDetector(UserLikeVideoWatchActivity.this,new GestureDetector.SimpleOnGestureListener() {
// Toggles play and pause. The check reads the player captured for this page, while the change is
// made through the activity field.
@Override
public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);
        if (!player.getPlayWhenReady()) {
        UserLikeVideoWatchActivity.this.player.setPlayWhenReady(true);
        } else {
        UserLikeVideoWatchActivity.this.player.setPlayWhenReady(false);
        }
        return true;
        }

@Override
public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        super.onFling(event1, event2, velocityX, velocityY);
        float x1 = event1.getX();
        float x2 = event2.getX();
        float deltaX = x1 - x2;
        int switchState = 0;
        if (Math.abs(deltaX) > 100) {
        if (Math.abs(deltaX) < 1000) {
        switchState = -1;
        } else if (Math.abs(deltaX) == 1000) {
        switchState = 0;
        } else {
        switchState = 1;
        }
        }

        return true;
        }

// Only ever resumes. On a double tap of a playing video, the first tap's onSingleTapUp pauses it
// and this call resumes it, so playback carries on.
@Override
public boolean onDoubleTap(MotionEvent e) {
        if (!player.getPlayWhenReady()) {
        UserLikeVideoWatchActivity.this.player.setPlayWhenReady(true);
        }
        return super.onDoubleTap(e);
        }

@Override
public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        }
        });

@Override
public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
        }
        });

        //Desc Layout

        TextView desc=  view.findViewById(R.id.desc_txt);
        TextHighlighter.Builder.create(getResources().getColor(R.color.colorAccent), new TextHighlighter.Listener() {
@Override
public void onHashtagClicked(String hashtag) {
        onPause();
        }
        })
        .highlight(desc);

        // 14 frames at 100 ms each, looping, give a 1.4 s cycle on the music button.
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
        musicAnimation.setOneShot(false);

        ImageView musicImage = view.findViewById(R.id.musicProfileBtn);

        musicImage.setBackgroundDrawable(musicAnimation);
        musicAnimation.start();

        CircleImageView soundImage=view.findViewById(R.id.sound_image);
        // The item's sound image spins with the d_clockwise_rotation animation.
        Animation animRotate = AnimationUtils.loadAnimation(this, R.anim.d_clockwise_rotation);

        soundImage.startAnimation(animRotate);

        }
        }


/**
 * Sends the like asynchronously and does not show the progress helper itself. It hides it on a
 * network failure, or on a reply whose body is null or has status 0 or 1; any other status leaves
 * it as it was.
 */
public final void likeVideo(final String uid, final String video_id) {

        ApiClient.getApi().likeVideo(uid, video_id).enqueue(new Callback<ApiResponse>() {
@Override
public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        ApiResponse apiResponse = response.body();
        if (apiResponse == null || apiResponse.getStatus() == 1 || apiResponse.getStatus() == 0) {
        ProgressHelper.hide();
        }
        }

@Override
public void onFailure(Call<ApiResponse> call, Throwable error) {
        ProgressHelper.hide();

        }
        });
        }

/**
 * Mirror of likeVideo for the unlike endpoint, with the same hide rules.
 */
public final void unlikeVideo(final String uid, final String video_id) {

        ApiClient.getApi().unlikeVideo(uid, video_id).enqueue(new Callback<ApiResponse>() {
@Override
public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

        ApiResponse apiResponse = response.body();
        if (apiResponse == null || apiResponse.getStatus() == 1 || apiResponse.getStatus() == 0) {

        ProgressHelper.hide();

        }
        }

@Override
public void onFailure(Call<ApiResponse> call, Throwable error) {

        ProgressHelper.hide();
        }
        });
        }

/**
 * Passes the video id and comment count as arguments. The fragment is added over frame_user_video
 * and put on the back stack, so Back removes it and shows the video again.
 */
public final void openComments(UserData item) {
        Log.e("AAAAAAA", item.getVideoId());
        CommentFragment fragment = new CommentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle extras = new Bundle();
        extras.putString("video_id", item.getVideoId());
        extras.putString("comment_total", item.getCommentCount());
        fragment.setArguments(extras);
        transaction.addToBackStack(null);
        transaction.add(R.id.frame_user_video, fragment);
        transaction.commit();
        }


/**
 * Shows the progress helper and downloads the raw video into dcimFolder. On completion
 * watermarkDcim takes over; on error the partial file is deleted, a toast is shown and the helper
 * is hidden.
 */
public final void downloadToDcim(final UserData item, final File file) {

        ProgressHelper.show(UserLikeVideoWatchActivity.this);
        // The download manager is initialized on every call, before a task is built.
        DownloadManager.initialize(this);
        // The raw download is written as "<videoId>no_watermark.mp4". watermarkDcim and
        // deleteDcimTemp build exactly this path, so the three names must stay in step.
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
public void onProgress(DownloadProgress progress) {
        }
        });

        task.start(new DownloadCompleteListener() {
@Override
public void onDownloadComplete() {
        watermarkDcim(item, file);
        }

@Override
@SuppressLint("WrongConstant")
public void onError(DownloadError error) {
        deleteDcimTemp(item);
        Toast.makeText(UserLikeVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
        ProgressHelper.hide();
        }
        });


        }

/**
 * Same as downloadToDcim, but the raw file goes to appStorageFolder and completion continues in
 * watermarkAppStorage.
 */
public final void downloadToAppStorage(final UserData item, final File file) {

        ProgressHelper.show(UserLikeVideoWatchActivity.this);
        DownloadManager.initialize(this);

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
public void onProgress(DownloadProgress progress) {
        // Download percentage halved. For example, 50 of 100 bytes gives 50 / 2 = 25. A totalBytes
        // of 0 would throw ArithmeticException. The value is only logged.
        int progressValue = (int) (progress.currentBytes * 100L / progress.totalBytes) / 2;
        Log.e("aaaaa", String.valueOf(progressValue));

        Log.e("1111", String.valueOf(progress));
        }
        });


        task.start(new DownloadCompleteListener() {
@Override
public void onDownloadComplete() {
        watermarkAppStorage(item, file);
        }

@Override
@SuppressLint("WrongConstant")
public void onError(DownloadError error) {
        // On error the helper is hidden first, then the partial file is removed, then the toast is
        // shown.
        ProgressHelper.hide();
        deleteAppStorageTemp(item);
        Toast.makeText(UserLikeVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
        });

        }


/**
 * Runs FFmpeg over the raw download. "-y" overwrites any earlier output, input 0 is the video and
 * input 1 is the watermark PNG. yuv420p keeps the output widely playable, and the audio is copied
 * without re-encoding into <videoId>.mp4.
 */
public final void watermarkDcim(final UserData item, File file) {
/*download folder path*/
        String downloadPath = DemoActivity.dcimFolder + "/" + item.getVideoId() + "no_watermark.mp4";

        // scale2ref sizes the watermark from the video: its height is ih/8 and its width is
        // 320/270 of that. For example, a 1280 px tall video gives a 160 px tall, about 190 px
        // wide mark. overlay then places it 10 px from the top-left corner.
        String cmd[] = {
        "-y",
        "-i", downloadPath,
        "-i", String.valueOf(file),
        "-filter_complex", "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10",
        "-pix_fmt", "yuv420p",
        "-c:a", "copy",
        DemoActivity.dcimFolder + "/" + item.getVideoId() + ".mp4"};
        try {
        // execute runs asynchronously. If another command is still running it throws
        // FFmpegCommandAlreadyRunningException, which the catch below turns into hiding the helper
        // and resuming playback.
        ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
@Override
public void onStart() {
        Log.e("aaaa", "staert");

        }

@Override
public void onProgress(String response) {
        Log.e("peofgress", response);
        // Pulls the timestamp after "time=" from FFmpeg's log line. For example,
        // "time=00:00:05.12" yields "00:00:05.12", which is split into "00", "00" and "05.12".
        Pattern regex = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(response);
        String time = sc.findWithinHorizon(regex, 0);
        if (time != null) {
        String[] vtime = time.split(":");
        }

        }

@Override
public void onSuccess(String message) {
        // Playback resumes before the chooser opens, and the raw download is removed so only the
        // watermarked copy stays in dcimFolder.
        ProgressHelper.hide();

        if (player != null && autoPlay) {
        player.setPlayWhenReady(true);
        }
        deleteDcimTemp(item);
        shareVideo(DemoActivity.dcimFolder + "/" + item.getVideoId() + ".mp4");
        Log.e("sucess", message);
        }

// This runs after both success and failure, so the temp download is deleted again. deleteDcimTemp
// checks that the file exists first, so a second delete is harmless.
@Override
public void onFinish() {
        deleteDcimTemp(item);
        Log.e("aaaa", "finish");
        ProgressHelper.hide();
        }

@Override
public void onFailure(String message) {
        // On failure the helper is hidden, playback resumes and the raw file is removed, with no
        // message to the user.
        ProgressHelper.hide();
        if (player != null && autoPlay) {
        player.setPlayWhenReady(true);
        }
        deleteDcimTemp(item);
        Log.e("fail", message);
        }
        });
        } catch (FFmpegCommandAlreadyRunningException e) {
        // handle exception
        ProgressHelper.hide();
        if (player != null && autoPlay) {
        player.setPlayWhenReady(true);
        }
        Log.e("catch", e.getMessage());
        }
        }


/**
 * Same watermark pass as watermarkDcim, but under appStorageFolder. On success the output is
 * handed to the media scanner so it shows up in the gallery, and is not shared. The 45×45 bitmap
 * and the Watermark value built here are not used by the ffmpeg command.
 */
public final void watermarkAppStorage(final UserData item, final File file) {

        Bitmap watermarkBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.watermark)).getBitmap();
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(watermarkBitmap, 45, 45, false);
        Watermark watermark = new Watermark(scaledBitmap, Watermark.Position.LEFT_TOP);
        String downloadPath = DemoActivity.appStorageFolder + "/" + item.getVideoId() + "no_watermark.mp4";
        // This is the same path that onSuccess builds again as savedPath.
        String outputPath = DemoActivity.appStorageFolder + "/" + item.getVideoId() + ".mp4";
        String cmd[] = {
        "-y",
        "-i", downloadPath,
        "-i", String.valueOf(file),
        "-filter_complex", "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10",
        "-pix_fmt", "yuv420p",
        "-c:a", "copy",
        outputPath};
        try {
        ExecuteBinaryResponseHandler callback = new ExecuteBinaryResponseHandler() {
@Override
public void onStart() {
        Log.e("aaaa", "staert");
        }

@Override
public void onProgress(String message) {
        Log.e("peofgress", message);

        Pattern regex = Pattern.compile("(?<=time=)[\\d:.]*");
        Scanner sc = new Scanner(message);
        String time = sc.findWithinHorizon(regex, 0);
        if (time != null) {
        String[] vtime = time.split(":");
        }
        }

// The output is not shared; it is scanned into the media store and a toast reports the download.
@Override
public void onSuccess(String message) {

        ProgressHelper.hide();

        String savedPath= DemoActivity.appStorageFolder + "/" + item.getVideoId() + ".mp4";
        File videoFile = new File(savedPath);

        // Scanning adds the new file to the media store so gallery apps can list it; the callback
        // only logs the path and URI.
        MediaScannerConnection.scanFile(UserLikeVideoWatchActivity.this,
        new String[] {videoFile.toString()} , null,
        new MediaScannerConnection.OnScanCompletedListener() {
@Override
public void onScanCompleted(String path, Uri uri) {
        Log.e("ExternalStorage", "Scanned " + path + ":");
        Log.e("ExternalStorage", "-> uri=" + uri);
        }
        });

        if (player != null && autoPlay) {
        player.setPlayWhenReady(true);
        }
        deleteAppStorageTemp(item);
        Toast.makeText(UserLikeVideoWatchActivity.this, "Downlaod Video..", Toast.LENGTH_SHORT).show();
        Log.e("sucess", message);
        }

// Runs after both success and failure, like the dcim handler, so the temp file is deleted again
// and the check in deleteAppStorageTemp makes that harmless.
@Override
public void onFinish() {
        deleteAppStorageTemp(item);
        Log.e("aaaa", "finish");

        ProgressHelper.hide();
        }

@Override
public void onFailure(String message) {
        ProgressHelper.hide();
        if (player != null && autoPlay) {
        player.setPlayWhenReady(true);
        }
        deleteAppStorageTemp(item);
        Log.e("fail", message);
        }
        };

        // Only this command runs; a second one started while it is busy throws and is caught
        // below.
        ffmpeg.execute(cmd, callback);
        } catch (FFmpegCommandAlreadyRunningException e) {
        ProgressHelper.hide();

        if (player != null && autoPlay) {
        player.setPlayWhenReady(true);
        }
        Log.e("catch", e.getMessage());
        }
        }


/**
 * Removes appStorageFolder/<videoId>no_watermark.mp4 if it exists; the result of delete() is not
 * checked.
 */
public void deleteAppStorageTemp(UserData item) {
        File tempVideo = new File(DemoActivity.appStorageFolder + "/" + item.getVideoId() + "no_watermark" + ".mp4");
        if (tempVideo.exists()) {
        tempVideo.delete();
        }
        }

/**
 * Same as deleteAppStorageTemp, but for dcimFolder, which the share flow uses.
 */
public void deleteDcimTemp(UserData item) {
        File tempVideo = new File(DemoActivity.dcimFolder + "/" + item.getVideoId() + "no_watermark" + ".mp4");
        if (tempVideo.exists()) {
        tempVideo.delete();
        }
        }

        }
