/*
 * Shows a vertically paged, snap-scrolling list of a user's videos passed in through the launching
 * intent, and plays the page on screen with its own ExoPlayer. It also offers like, comment, save
 * and share actions for each video. readIntentExtras loads the list and builds the adapter; the
 * scroll listener turns the scroll offset into a page index, releases the old player and calls
 * playVideoAt for the new page. Save and share both write a watermark PNG, download the raw clip
 * through DownloadManager, burn the watermark in with FFmpeg and then delete the raw file; share
 * also hands the result to a chooser. The lifecycle callbacks pause, resume and release whatever
 * player the player field holds at that moment.
 */
package com.bravalia.flipclip.Home.Botttom.Home.Profile.WatchUserVideo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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

import unnamed.UserData;
import unnamed.DownloadError;
import unnamed.LoginResponse;
import unnamed.DownloadCancelListener;
import unnamed.DownloadCompleteListener;
import unnamed.TextHighlighter;
import unnamed.DownloadPauseListener;
import unnamed.DownloadProgressListener;
import unnamed.CommentFragment;
import unnamed.DownloadStartListener;
import unnamed.ApiClient;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.ProgressHelper;
import unnamed.DownloadProgress;
import unnamed.VideoAdapter;
import unnamed.ApiResponse;
import unnamed.SessionManager;

/**
 * Registers as a Player.EventListener type, but most of the overrides at the bottom only forward
 * to the interface defaults; onPlayerStateChanged is the one that adds behaviour, toggling
 * progressBar.
 */
public class UserVideoWatchActivity extends AppCompatActivity implements Player.EventListener {

    /**
     * Player for the page on screen. playVideoAt replaces it on each page change, so a later
     * resume call acts on whichever player is current when that call runs.
     */
    SimpleExoPlayer player;
    /**
     * Checked before each resume in onResume and after the FFmpeg steps finish, and passed to
     * setPlayWhenReady when a page starts; the tap gestures do not consult it.
     */
    boolean autoPlay = true;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    /**
     * Videos from the intent's "arraylist" extra; their indexes match adapter positions and the
     * page indexes computed in onScrolled.
     */
    ArrayList<UserData> videoList;
    /**
     * Page to open at, from the "position" extra, defaulting to 0.
     */
    int position;
    VideoAdapter videoAdapter;
    TextView emptyText;
    /**
     * userPic and username go to the adapter; videoLink is only written to the log in playVideoAt.
     */
    private String userPic, username,videoLink;
    SessionManager session;
    /**
     * An empty value is treated as "not logged in" by the like, comment and profile-picture
     * handlers.
     */
    String loggedInUsername;
    private ProgressDialog progressDialog;
    /**
     * Shared by the save and share handlers; each tap creates new instances and overwrites the
     * previous ones.
     */
    private FFmpeg ffmpeg;
    private File tempFile;
    private FileOutputStream fileStream;
    private ByteArrayOutputStream byteStream;
    SwipeRefreshLayout swipeRefresh;
    FrameLayout videoFrame;
    ProgressBar progressBar;
    /**
     * -1 means no page is playing yet, so the first onScrolled call always starts playback; a
     * refresh resets it to force a replay.
     */
    int scrollIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_watch);
        // Keeps the display awake while this activity is in the foreground, so a video is not
        // interrupted by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = new SessionManager(UserVideoWatchActivity.this);
        loggedInUsername = session.getUsername();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Video ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        // Loads the FFmpeg binary once at start-up so that the watermark steps can run commands
        // later. All four load callbacks are empty and FFmpegNotSupportedException is swallowed,
        // so the result of the load is not observed here.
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
        } catch (FFmpegNotSupportedException e) {
        }


        emptyText = findViewById(R.id.tv_nodata);
        recyclerView = findViewById(R.id.recylerview);
        videoFrame = findViewById(R.id.frame_user_video);
        // A vertical LinearLayoutManager combined with PagerSnapHelper makes each fling settle on
        // exactly one item. Because items fill the screen, the offset-by-height division in
        // onScrolled then lands on whole page indexes.
        layoutManager = new LinearLayoutManager(UserVideoWatchActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        progressBar = findViewById(R.id.p_bar);
        swipeRefresh = findViewById(R.id.swiperefresh);
        // Draws the refresh spinner from 0 to 200 px below the top; false means the spinner is not
        // scaled as it appears.
        swipeRefresh.setProgressViewOffset(false, 0,
                200);
        swipeRefresh.setColorSchemeResources(R.color.black);
        // Refresh re-reads the same intent extras and rebuilds the adapter from scratch.
        // scrollIndex is reset first so that the next onScrolled call treats the visible page as
        // new and starts a player for it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                scrollIndex = -1;
                readIntentExtras();
                swipeRefresh.setRefreshing(false);
            }
        });
        // Initial load. The adapter's scrollToPosition triggers a layout-time onScrolled call, and
        // that call starts the first player.
        readIntentExtras();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Integer division assumes every item is exactly as tall as the RecyclerView. For
                // example, a height of 1920 with an offset of 3840 gives page 2, while an offset
                // of 2000 gives 1, because the remainder is dropped.
                int currentItem = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                Log.e("DATA1", String.valueOf(currentItem));
                Log.e("DATA2", String.valueOf(scrollIndex));
                // A new player is built only when the index actually changes. The old one is
                // released first, so small scrolls within a page do not restart the video.
                if (currentItem != scrollIndex) {
                    scrollIndex = currentItem;
                    releasePlayer();
                    playVideoAt(scrollIndex);
                }
            }
        });
    }

    /**
     * Builds a fresh VideoAdapter over videoList and routes every click in a row to one handler,
     * which dispatches on the clicked view's id. Each call replaces the adapter, then jumps to
     * position.
     */
    public void setupAdapter() {
        videoAdapter = new VideoAdapter(username,userPic, UserVideoWatchActivity.this, videoList, new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final UserData item, View view) {
                switch (view.getId()) {
                    case R.id.like_layout:
                        // Liking requires a logged-in user; otherwise only a toast is shown.
                        if (loggedInUsername.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {
                            // view is the like_layout container here, so the count text and heart
                            // image are looked up inside it.
                            TextView likeCountText = view.findViewById(R.id.like_txt);
                            // The like count arrives as text; a value that is not a number throws
                            // NumberFormatException from parseInt.
                            Integer totalLikeCount = Integer.parseInt(item.getLikeCount());
                            Integer newTotalLikeCount;
                            ImageView likeImage = view.findViewById(R.id.like_image);
                            // The heart image's tag holds the liked state: "grey" means not liked,
                            // "red" means liked. The tag must already be set when the row is
                            // bound, because getTag() is dereferenced directly.
                            if (likeImage.getTag().toString().equalsIgnoreCase("grey")) {
                                Log.e("if1", "if1");
                                // Liking records the video in the session and posts to the API,
                                // then flips the icon and shows the count plus one. The UI is
                                // updated without waiting for the server reply.
                                session.setLikedVideo(item.getVideoId());
                                likeVideo(session.getUserId(), item.getVideoId());
                                likeImage.setTag("red");
                                likeImage.setBackground(getResources().getDrawable(R.drawable.ic_likefill));
                                newTotalLikeCount = totalLikeCount + 1;
                                likeCountText.setText(String.valueOf(newTotalLikeCount));
                            } else {
                                // Unliking posts to the API and clears the session's stored liked
                                // video, then shows the count minus one.
                                unlikeVideo(session.getUserId(), item.getVideoId());
                                Log.e("else1", "else1");

                                session.clearLikedVideo();
                                likeImage.setTag("grey");
                                likeImage.setBackground(getResources().getDrawable(R.drawable.ic_like));
                                newTotalLikeCount = totalLikeCount - 1;
                                Log.e("DADA", String.valueOf(newTotalLikeCount));
                                // Keeps the display from going negative. For example, a stored
                                // count of "0" gives -1 after an unlike, so 0 is shown instead.
                                if (newTotalLikeCount.equals(-1)) {
                                    likeCountText.setText(String.valueOf(0));
                                    Log.e("if", "if");
                                } else {
                                    Log.e("else", "else");
                                    likeCountText.setText(String.valueOf(newTotalLikeCount));
                                }

                            }
                            // Writes the shown count back into the item, so the row shows the new
                            // number when it is bound again.
                            item.likeCount = likeCountText.getText().toString();
                        }
                        break;
                    case R.id.download_layout:
                        // Calls onPause directly to stop the current player during the long
                        // download; the FFmpeg callbacks resume it later if autoPlay is set.
                        onPause();
                        byteStream = new ByteArrayOutputStream();
                        // Encodes the watermark drawable as PNG into memory. PNG is lossless, so
                        // Android ignores the quality argument of 60.
                        Bitmap watermarkBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.watermark)).getBitmap();
                        watermarkBitmap.compress(Bitmap.CompressFormat.PNG, 60, byteStream);
                        // Both save and share write the watermark to the same fixed path in
                        // dcimFolder; any old copy is deleted so the new bytes are written to a
                        // fresh file.
                        tempFile = new File(DemoActivity.dcimFolder + "/watermark.png");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        Log.e("fi;emdsdkf", String.valueOf(tempFile));
                        try {
                            tempFile.createNewFile();
                            fileStream = new FileOutputStream(tempFile);
                            fileStream.write(byteStream.toByteArray());
                            fileStream.close();
                            // The download starts only after the stream is closed, so FFmpeg later
                            // reads a complete PNG.
                            downloadToAppStorage(item, tempFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If writing fails, the stream is closed and no download is started.
                            if (fileStream != null) try { fileStream.close(); } catch (Exception ignored) { }
                        }
                        break;
                    // Same watermark preparation as saving, but the clip is downloaded into
                    // dcimFolder and shared at the end.
                    case R.id.shared_layout:
                        onPause();
                        byteStream = new ByteArrayOutputStream();
                        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.watermark)).getBitmap();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 60, byteStream);
                        tempFile = new File(DemoActivity.dcimFolder + "/watermark.png");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        Log.e("fi;emdsdkf", String.valueOf(tempFile));
                        try {
                            tempFile.createNewFile();
                            fileStream = new FileOutputStream(tempFile);
                            fileStream.write(byteStream.toByteArray());
                            fileStream.close();
                            downloadToDcim(item, tempFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (fileStream != null) try { fileStream.close(); } catch (Exception ignored) { }
                            Toast.makeText(UserVideoWatchActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();

                        }
                        break;
                    // onPause runs before the login check, so playback stops even when only the
                    // toast appears.
                    case R.id.comment_layout:
                        onPause();
                        if (loggedInUsername.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {
                            showComments(item);
                        }
                        break;
                    // Tapping the profile picture closes this activity when logged in, returning
                    // to the previous screen.
                    case R.id.user_pic:
                        onPause();
                        if (loggedInUsername.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {
                            finish();
                        }
                        break;


                }
            }
        });

        // Set before setAdapter, because RecyclerView rejects a change to stable ids once the
        // adapter has registered observers.
        videoAdapter.setHasStableIds(true);
        recyclerView.setAdapter(this.videoAdapter);
        // Jumps to the chosen page without animation; the layout that follows reports an
        // onScrolled call, which starts that page's player.
        recyclerView.scrollToPosition(position);

    }

    /**
     * Shares a finished clip through a chooser. FileProvider turns the path into a content URI, so
     * the receiving app can read it. The authority string must match a provider declared for this
     * app, or getUriForFile throws. The store link for this package goes along as text.
     */
    public void shareVideo(String path) {
        String applink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = FileProvider.getUriForFile(UserVideoWatchActivity.this, "com.bravalia.flipclip.fileprovider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, applink);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivityForResult(Intent.createChooser(shareIntent, "Share video Using"), 1);
    }

    /**
     * Downloads the raw clip into dcimFolder under the video id. Only the completion listener
     * drives the flow: on success it moves to watermarkDcim, and on error it removes any partial
     * file and hides the progress indicator.
     */
    private void downloadToDcim(final UserData item, final File watermarkFile) {
        ProgressHelper.show(UserVideoWatchActivity.this);
        // Called on every tap, before DownloadManager.download builds the task.
        DownloadManager.initialize(UserVideoWatchActivity.this);
        // The raw file is saved with a "no_watermark.mp4" suffix; the same name is rebuilt in
        // deleteDcimTemp and watermarkDcim, so all three must stay in step.
        DownloadTask task = DownloadManager.download(item.getVideoUrl(), DemoActivity.dcimFolder + "", item.getVideoId() + "no_watermark.mp4")
                .build();


        // The start, pause, cancel and progress listeners are empty; they are set only so the task
        // has a handler for each event.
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
            public void onProgress(DownloadProgress downloadProgress) {
            }
        });

        task.start(new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {
                watermarkDcim(item, watermarkFile);

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onError(DownloadError downloadError) {
                deleteDcimTemp(item);
                Toast.makeText(UserVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
                ProgressHelper.hide();
            }
        });

    }

    /**
     * Deletes the raw DCIM download if it exists. It is called from the download error handler and
     * from the FFmpeg success, failure and finish callbacks, so repeated calls must be harmless:
     * the exists check makes later calls do nothing.
     */
    public void deleteDcimTemp(UserData item) {
        File rawFile = new File(DemoActivity.dcimFolder + "/" + item.getVideoId() + "no_watermark.mp4");
        if (rawFile.exists()) {
            rawFile.delete();
        }
    }

    /**
     * Same as downloadToDcim, but saves into appStorageFolder and continues with
     * watermarkAppStorage, which keeps the result instead of sharing it.
     */
    private void downloadToAppStorage(final UserData item, final File watermarkFile) {
        ProgressHelper.show(UserVideoWatchActivity.this);
        DownloadManager.initialize(UserVideoWatchActivity.this);
        DownloadTask task = DownloadManager.download(item.getVideoUrl(), DemoActivity.appStorageFolder + "", item.getVideoId() + "no_watermark.mp4")
                .build();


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
            public void onProgress(DownloadProgress downloadProgress) {
                // Computes half of the download percentage and only logs it. For example,
                // 3,000,000 of 6,000,000 bytes gives 50 %, so 25. Multiplying as long before
                // dividing avoids int overflow on large files.
                int dlProgress = (int) (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes) / 2;
                Log.e("aaaaa", String.valueOf(dlProgress));
                Log.e("1111", String.valueOf(downloadProgress));
            }
        });

        task.start(new DownloadCompleteListener() {
            @Override
            public void onDownloadComplete() {
                watermarkAppStorage(item, watermarkFile);

            }

            @Override
            @SuppressLint("WrongConstant")
            public void onError(DownloadError downloadError) {
                ProgressHelper.hide();
                deleteAppStorageTemp(item);
                Toast.makeText(UserVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Deletes the raw app-storage download if present; safe to call more than once for the same
     * item.
     */
    public void deleteAppStorageTemp(UserData item) {
        File rawFile = new File(DemoActivity.appStorageFolder + "/" + item.getVideoId() + "no_watermark.mp4");
        if (rawFile.exists()) {
            rawFile.delete();
        }
    }

    /**
     * Burns the watermark into the downloaded clip with FFmpeg and writes videoId.mp4 next to it
     * in appStorageFolder. On success it registers the file with the media scanner, resumes
     * playback and deletes the raw file.
     */
    private void watermarkAppStorage(final UserData item, File watermarkFile) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.watermark)).getBitmap(), 45, 45, false);
        Watermark watermark = new Watermark(scaleBitmap, Watermark.Position.LEFT_TOP);
        // Must match the file name that downloadToAppStorage saved.
        final String inputPath = DemoActivity.appStorageFolder + "/" + item.getVideoId() + "no_watermark.mp4";
        final StringBuilder outputPath = new StringBuilder();
        outputPath.append(DemoActivity.appStorageFolder);
        outputPath.append("/");
        outputPath.append(item.getVideoId());
        outputPath.append(".mp4");
        // Input 0 is the video and input 1 the PNG. scale2ref scales the PNG against the video:
        // its height becomes one eighth of the video height, and its width keeps a 320:270 ratio.
        // For example, a 1280-high video gives a mark about 190 by 160. setsar=1 sets square
        // pixels, overlay places the mark 10 px from the top-left corner, -c:a copy keeps the
        // audio stream as it is, and -y overwrites an existing output file.
        final String[] options = {"-y", "-i", inputPath, "-i", watermarkFile + "", "-filter_complex", "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10", "-pix_fmt", "yuv420p", "-c:a", "copy", outputPath.toString()};
        try {
            // execute runs the command asynchronously and reports back through the handler. It
            // throws FFmpegCommandAlreadyRunningException if another command is still active,
            // which the catch below handles.
            ffmpeg.execute(options, new ExecuteBinaryResponseHandler() {


                @Override
                public void onProgress(String message) {
                    Log.e("peofgress", message);
                    // The lookbehind pulls the timestamp out of an FFmpeg log line; for example,
                    // "frame=120 time=00:00:04.80 bitrate" gives "00:00:04.80". A line without
                    // "time=" returns null.
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String progress = new Scanner(message).findWithinHorizon(timePattern, 0);
                    if (progress != null) {
                        progress.split(":");
                    }
                }

                @Override
                public void onStart() {
                    Log.e("aaaa", "staert");
                }

                @Override
                public void onSuccess(String message) {
                    ProgressHelper.hide();
                    File file = new File(outputPath.toString());
                    // Scanning adds the new file to the media store, so gallery apps can find it;
                    // the listener only logs the resulting path and URI.
                    MediaScannerConnection.scanFile(UserVideoWatchActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });

                    if (player != null && autoPlay) {
                        player.setPlayWhenReady(true);
                    }
                    deleteAppStorageTemp(item);
                    Toast.makeText(UserVideoWatchActivity.this, "Downlaod Video..", Toast.LENGTH_SHORT).show();
                    Log.e("sucess", message);
                }

                // Runs after success or failure, so the raw file is deleted and the indicator
                // hidden on both paths; the earlier deletion makes this one a no-op.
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

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Another FFmpeg command is still running: the indicator is hidden and playback
            // resumed without producing an output file.
            ProgressHelper.hide();
            if (player != null && autoPlay) {
                player.setPlayWhenReady(true);
            }
            Log.e("catch", e.getMessage());
        }
    }

    /**
     * Same FFmpeg step as watermarkAppStorage, but it works in dcimFolder and, on success, shares
     * the watermarked clip instead of scanning it; the output file stays in DCIM.
     */
    private void watermarkDcim(final UserData item, File watermarkFile) {
        final String inputPath = DemoActivity.dcimFolder + "/" + item.getVideoId() + "no_watermark.mp4";
        final StringBuilder outputPath = new StringBuilder();
        outputPath.append(DemoActivity.dcimFolder);
        outputPath.append("/");
        outputPath.append(item.getVideoId());
        outputPath.append(".mp4");
        final String[] options = {"-y", "-i", inputPath, "-i", watermarkFile + "", "-filter_complex", "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10", "-pix_fmt", "yuv420p", "-c:a", "copy", outputPath.toString()};
        try {
            ffmpeg.execute(options, new ExecuteBinaryResponseHandler() {


                @Override
                public void onProgress(String message) {
                    Log.e("peofgress", message);
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String progress = new Scanner(message).findWithinHorizon(timePattern, 0);
                    if (progress != null) {
                        progress.split(":");
                    }
                }

                @Override
                public void onStart() {
                    Log.e("aaaa", "staert");
                }

                @Override
                public void onSuccess(String message) {
                    ProgressHelper.hide();
                    if (player != null && autoPlay) {
                        player.setPlayWhenReady(true);
                    }
                    deleteDcimTemp(item);
                    // The raw file is deleted first; the shared file is the separate videoId.mp4
                    // output.
                    shareVideo(outputPath.toString());
                    Log.e("sucess", message);
                }

                @Override
                public void onFinish() {
                    deleteDcimTemp(item);
                    Log.e("aaaa", "finish");
                    ProgressHelper.hide();
                }

                @Override
                public void onFailure(String message) {
                    ProgressHelper.hide();
                    if (player != null && autoPlay) {
                        player.setPlayWhenReady(true);
                    }
                    deleteDcimTemp(item);
                    Log.e("fail", message);
                }

            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            ProgressHelper.hide();
            if (player != null && autoPlay) {
                player.setPlayWhenReady(true);
            }
            Log.e("catch", e.getMessage());
        }
    }

    /**
     * Posts a like in the background. The row was already updated by the click handler, so the
     * reply only hides the shared progress indicator, for a failed call, a null body or status 1
     * or 0; any other status leaves it as it is.
     */
    private void likeVideo(String userId, String videoId) {
        ApiClient.getApi().likeVideo(userId, videoId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse model = response.body();
                if (model == null || model.getStatus() == 1 || model.getStatus() == 0) {
                    ProgressHelper.hide();
                }
            }
        });
    }

    /**
     * Unlike counterpart of likeVideo, with the same reply handling.
     */
    private void unlikeVideo(String userId, String videoId) {
        ApiClient.getApi().unlikeVideo(userId, videoId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ProgressHelper.hide();
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse model = response.body();
                if (model == null || model.getStatus() == 1 || model.getStatus() == 0) {
                    ProgressHelper.hide();
                }
            }
        });
    }


    /**
     * Reads the list, start page, user picture, username and video link from the activity's
     * current intent, then rebuilds the adapter. It runs at start-up and again on every
     * pull-to-refresh.
     */
    private void readIntentExtras() {
        videoList = getIntent().getParcelableArrayListExtra("arraylist");
        position = getIntent().getIntExtra("position", 0);
        userPic = getIntent().getStringExtra("userpic");
        username = getIntent().getStringExtra("username");
        videoLink = getIntent().getStringExtra("videolink");

        // Runs after every field is read, because the adapter's constructor takes username,
        // userPic and videoList.
        setupAdapter();

    }


    /**
     * Opens CommentFragment over the video frame, passing the video id and the comment total as
     * arguments. add keeps the video page underneath, and addToBackStack lets the back button
     * remove the fragment.
     */
    private void showComments(UserData item) {
        Fragment fragment;
        fragment = new CommentFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        args.putString("video_id", item.getVideoId());
        args.putString("comment_total", item.getCommentCount());
        fragment.setArguments(args);
        transaction.addToBackStack(null);

        transaction.add(R.id.frame_user_video, fragment);
        transaction.commit();

    }


    /**
     * Pauses but keeps the player, so onResume can continue from the same position.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }

    /**
     * Also called directly by the click handlers and by hashtag taps as a way to pause playback.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }

    /**
     * Frees the current player's resources once the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }


    /**
     * Resumes only when autoPlay is set and a player already exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null && autoPlay) {
            player.setPlayWhenReady(true);
        }
    }


    /**
     * Builds and starts a new player for the video at index and wires it to that row's views.
     * index must be valid in videoList, and the row's view must be laid out, because
     * findViewByPosition's result is dereferenced directly. The caller must release the previous
     * player first, as onScrolled does.
     */
    public void playVideoAt(final int index) {
        Log.e("VALALALAL++++", String.valueOf(videoList.get(index).getVideoUrl()));
        UserData item = videoList.get(index);
        player = new SimpleExoPlayer.Builder(UserVideoWatchActivity.this).setTrackSelector(new DefaultTrackSelector()).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"));
        Log.e("resp",videoLink);
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Sets the MP4 extractor flags to 1 (Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS).
        extractorsFactory.setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
        factory.setExtractorsFactory(extractorsFactory);
        // Streams the item's URL as a progressive source, using the extractor settings above.
        player.prepare(factory.createMediaSource(Uri.parse(item.getVideoUrl())));
        // repeat all
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        // Drives the shared ProgressHelper indicator: it appears on buffering and hides when
        // ready, while idle and ended states leave it unchanged. The other callbacks are empty.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        // buffering
                        ProgressHelper.show(UserVideoWatchActivity.this);
                        break;
                    case Player.STATE_READY:
                        // ready
                        ProgressHelper.hide();
                        break;
                    default:
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {

            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int reason) {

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
            @Deprecated
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });

        View rootview = layoutManager.findViewByPosition(index);
        PlayerView simpleExoPlayerView = rootview.findViewById(R.id.playerview);
        simpleExoPlayerView.setPlayer(player);
        // Starts or holds playback according to autoPlay as soon as the view is attached.
        player.setPlayWhenReady(autoPlay);

        final TextView descTxt = rootview.findViewById(R.id.desc_txt);
        final SimpleExoPlayer exoPlayer = this.player;
        RelativeLayout relativeLayout = rootview.findViewById(R.id.mainlayout);

        // Every touch on the player view goes through the gesture detector, and returning true
        // consumes it, so taps and flings here do not reach views underneath.
        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector detector = new GestureDetector(UserVideoWatchActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Double tap only resumes; it never pauses.
                    if (!exoPlayer.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    }
                    return super.onDoubleTap(e);

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                    super.onFling(e1, e2, vX, vY);
                    float dX = Math.abs(e1.getX() - e2.getX());
                    if (dX > 100) {
                        if (dX < 1000)
                            dX = -1;
                        else if (dX == 1000)
                            dX = 0;
                        else
                            dX = 1;
                    }
                    return true;
                }


                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);

                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    super.onSingleTapUp(e);
                    if (!exoPlayer.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                    } else {
                        player.setPlayWhenReady(false);
                    }
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return true;
            }
        });
        // Colours hashtags in the description with the accent colour; tapping one pauses playback.
        TextHighlighter.Builder
                .create(getResources().getColor(R.color.colorAccent), new TextHighlighter.Listener() {
                    @Override
                    public void onHashtagClicked(String hashtag) {
                        onPause();
                    }
                })
                .highlight(descTxt);
        // Builds a looping 14-frame animation at 100 ms per frame, one full cycle every 1.4 s;
        // setOneShot(false) makes it repeat.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m1), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m2), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m3), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m4), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m5), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m6), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m7), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m8), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m9), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m10), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m11), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m12), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m13), 100);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.m14), 100);
        animationDrawable.setOneShot(false);
        ImageView musicImage = rootview.findViewById(R.id.musicProfileBtn);
        musicImage.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        CircleImageView imageView = rootview.findViewById(R.id.sound_image);
        // Spins the sound image continuously with the clockwise rotation animation.
        imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.d_clockwise_rotation));
    }

    /**
     * Detaches this activity as a listener and releases the current player's decoder and network
     * resources.
     */
    public void releasePlayer() {
        if (this.player != null) {
            this.player.removeListener(UserVideoWatchActivity.this);
            this.player.release();
        }
    }


    /**
     * Forwards to the interface default, as do the other pass-through overrides below; only
     * onPlayerStateChanged adds behaviour of its own.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    /**
     * Shows progressBar while buffering and hides it once ready; idle and ended states leave it as
     * it is.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                // buffering
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                // ready
                progressBar.setVisibility(View.GONE);
                break;
            default:
        }
    }


    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Player.EventListener.super.onPlayerError(error);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

}
