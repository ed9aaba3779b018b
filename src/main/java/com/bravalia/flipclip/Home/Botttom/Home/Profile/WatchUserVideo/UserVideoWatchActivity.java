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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import unnamed.PlayerEvents;
import unnamed.PlayerListener;
import unnamed.LoadErrorPolicy;
import unnamed.BaseActivity;
import unnamed.TrackGroups;
import unnamed.Watermark;
import unnamed.FragmentTransaction;
import unnamed.Util;
import unnamed.PlaybackError;
import unnamed.FFmpegListener;
import unnamed.PagerSnapHelper;
import unnamed.ExoPlayer;
import unnamed.FFmpegHelper;
import unnamed.ExoPlayerFactory;
import unnamed.Timeline;
import unnamed.UserData;
import unnamed.DownloadError;
import unnamed.LoginResponse;
import unnamed.DownloadCancelListener;
import unnamed.CallbackCall;
import unnamed.DownloadCompleteListener;
import unnamed.TextHighlighter;
import unnamed.DefaultDataSourceFactory;
import unnamed.DownloadPauseListener;
import unnamed.ResponseCallback;
import unnamed.DownloadProgressListener;
import unnamed.CommentsFragment;
import unnamed.DownloadStartListener;
import unnamed.FFmpegLoadListener;
import unnamed.ApiClient;
import unnamed.DownloadManager;
import unnamed.DefaultAllocator;
import unnamed.DownloadTask;
import unnamed.ProgressiveMediaSource;
import unnamed.ProgressHelper;
import unnamed.DownloadProgress;
import unnamed.FFmpegCommandException;
import unnamed.VideoAdapter;
import unnamed.FFmpegNotSupportedException;
import unnamed.ApiResponse;
import unnamed.TrackSelections;
import unnamed.SessionManager;
import unnamed.PlaybackParameters;

public class UserVideoWatchActivity extends BaseActivity implements PlayerListener.EventListener {

    ExoPlayer player;
    boolean autoPlay = true;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ArrayList<UserData> videoList;
    int position;
    VideoAdapter videoAdapter;
    TextView emptyText;
    private String userPic, username,videoLink;
    SessionManager session;
    String userId;
    private ProgressDialog progressDialog;
    private FFmpegHelper ffmpeg;
    private File tempFile;
    private FileOutputStream fileStream;
    private ByteArrayOutputStream byteStream;
    SwipeRefreshLayout swipeRefresh;
    FrameLayout videoFrame;
    ProgressBar progressBar;
    int scrollIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_watch);
        // The screen stays on while this activity is in front so videos are not cut off by sleep.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        session = new SessionManager(UserVideoWatchActivity.this);
        userId = session.h();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading Video ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        ffmpeg = FFmpegHelper.a(this);
        try {
            ffmpeg.a(new FFmpegLoadListener() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void d() {

                }
            });
        } catch (FFmpegNotSupportedException e) {
        }


        emptyText = (TextView) findViewById(R.id.tv_nodata);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        videoFrame = (FrameLayout) findViewById(R.id.frame_user_video);
        layoutManager = new LinearLayoutManager(UserVideoWatchActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.a(recyclerView);

        progressBar = findViewById(R.id.p_bar);
        swipeRefresh = findViewById(R.id.swiperefresh);
        swipeRefresh.setProgressViewOffset(false, 0,
                200);
        swipeRefresh.setColorSchemeResources(R.color.black);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void a() {
                // Resetting to -1 makes the next scroll callback see a changed index and start
                // playback again for the reloaded list.
                scrollIndex = -1;
                readIntentExtras();
            }
        });
        readIntentExtras();

        recyclerView.addOnScrollListener(new RecyclerView.t() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                super.a(recyclerView, newState);
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                // The page index is the scroll offset divided by one page height, which holds
                // because the snap helper keeps one full-height item per page; e.g. offset 2400
                // with height 800 gives item 3. The player is swapped only when this index
                // changes, so small scrolls within a page do not restart playback.
                int currentItem = recyclerView.computeVerticalScrollOffset() / recyclerView.getHeight();
                Log.e("DATA1", String.valueOf(currentItem));
                Log.e("DATA2", String.valueOf(scrollIndex));
                if (currentItem != scrollIndex) {
                    scrollIndex = currentItem;
                    releasePlayer();
                    playVideoAt(scrollIndex);
                }
            }
        });
    }

    public void setupAdapter() {
        videoAdapter = new VideoAdapter(username,userPic, UserVideoWatchActivity.this, videoList, new VideoAdapter.OnItemClickListener() {
            @Override
            public void a(int position, final UserData item, View view) {
                switch (view.getId()) {
                    case R.id.like_layout:
                        if (userId.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {
                            TextView likeCount = (TextView) view.findViewById(R.id.like_txt);
                            // Throws if the like count text from the item is not a plain integer.
                            Integer totalLikeCount = Integer.parseInt(item.g());
                            Integer newTotalLikeCount;
                            ImageView like = (ImageView) view.findViewById(R.id.like_image);
                            // The tag on the heart image holds its current state; "grey" means not
                            // yet liked, so this branch switches it to liked and adds one locally
                            // without waiting for the server.
                            if (like.getTag().toString().equalsIgnoreCase("grey")) {
                                Log.e("if1", "if1");
                                session.b(item.p());
                                unlikeVideo(session.e(), item.p());
                                like.setTag("red");
                                like.setBackground(getResources().getDrawable(R.drawable.ic_likefill));
                                newTotalLikeCount = totalLikeCount + 1;
                                likeCount.setText(String.valueOf(newTotalLikeCount));
                            } else {
                                likeVideo(session.e(), item.p());
                                Log.e("else1", "else1");

                                session.a();
                                like.setTag("grey");
                                like.setBackground(getResources().getDrawable(R.drawable.ic_like));
                                newTotalLikeCount = totalLikeCount - 1;
                                Log.e("DADA", String.valueOf(newTotalLikeCount));
                                // A count that was already zero would drop to -1 here, so the
                                // shown value is held at 0.
                                if (newTotalLikeCount.equals(-1)) {
                                    likeCount.setText(String.valueOf(0));
                                    Log.e("if", "if");
                                } else {
                                    Log.e("else", "else");
                                    likeCount.setText(String.valueOf(newTotalLikeCount));
                                }

                            }
                        }
                        break;
                    case R.id.download_layout:
                        // Playback is paused first so the player stops while the watermark file is
                        // written and the download runs.
                        onPause();
                        byteStream = new ByteArrayOutputStream();
                        Bitmap b = ((BitmapDrawable)getResources().getDrawable(R.drawable.watermark)).getBitmap();
                        b.compress(Bitmap.CompressFormat.PNG, 60, byteStream);
                        // The watermark PNG is rewritten each time at a fixed name, so any earlier
                        // copy is removed before creating the file.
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
                            // Download goes to app storage, and the watermarked result stays there
                            // and is added to the media scanner.
                            downloadVideoAlt(item, tempFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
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
                            // Download goes to the public picture folder and the watermarked
                            // result is then shared.
                            downloadVideo(item, tempFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(UserVideoWatchActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();

                        }
                        break;
                    case R.id.comment_layout:
                        onPause();
                        if (userId.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {
                            showComments(item);
                        }
                        break;
                    case R.id.user_pic:
                        onPause();
                        if (userId.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
                        } else {
                            finish();
                        }
                        break;


                }
            }
        });

        videoAdapter.a(true);
        recyclerView.setAdapter(this.videoAdapter);
        // Jumping to the requested item triggers a scroll callback, which starts playback there.
        recyclerView.scrollToPosition(position);

    }

    public void shareVideo(String path) {
        String applink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri uri = FileProvider.a(UserVideoWatchActivity.this, "com.bravalia.flipclip.fileprovider", new File(path));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, applink);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivityForResult(Intent.createChooser(shareIntent, "Share video Using"), 1);
    }

    private void downloadVideo(final UserData item, final File file) {
        ProgressHelper.b(UserVideoWatchActivity.this);
        DownloadManager.a(UserVideoWatchActivity.this);
        // The raw file is saved with a "no_watermark.mp4" suffix; the same name is rebuilt in
        // deleteVideo and applyWatermark, so all three must stay in step.
        DownloadTask task = DownloadManager.a(item.q(), DemoActivity.dcimFolder + "", item.p() + "no_watermark.mp4")
                .a();


        task.a(new DownloadStartListener() {
            @Override
            public void a() {

            }
        });
        task.a(new DownloadPauseListener() {
            @Override
            public void a() {

            }
        });
        task.a(new DownloadCancelListener() {
        });
        task.a(new DownloadProgressListener() {
            @Override
            public void a(DownloadProgress downloadProgress) {
            }
        });

        task.a(new DownloadCompleteListener() {
            @Override
            public void a() {
                applyWatermark(item, file);

            }

            @Override
            @SuppressLint("WrongConstant")
            public void a(DownloadError downloadError) {
                // The partial raw file is removed so a later attempt starts clean.
                deleteVideo(item);
                Toast.makeText(UserVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
                ProgressHelper.a();
            }
        });

    }

    public void deleteVideo(UserData item) {
        File d = new File(DemoActivity.dcimFolder + "/" + item.p() + "no_watermark.mp4");
        if (d.exists()) {
            d.delete();
        }
    }

    private void downloadVideoAlt(final UserData item, final File file) {
        ProgressHelper.b(UserVideoWatchActivity.this);
        DownloadManager.a(UserVideoWatchActivity.this);
        DownloadTask task = DownloadManager.a(item.q(), DemoActivity.appStorageFolder + "", item.p() + "no_watermark.mp4")
                .a();


        task.a(new DownloadStartListener() {
            @Override
            public void a() {

            }
        });
        task.a(new DownloadPauseListener() {
            @Override
            public void a() {

            }
        });
        task.a(new DownloadCancelListener() {
        });
        task.a(new DownloadProgressListener() {
            @Override
            public void a(DownloadProgress downloadProgress) {
                // Progress is halved to a 0 to 50 range, e.g. 300 of 600 bytes gives 50 * 1 / 2...
                // that is (300*100/600)/2 = 25. The product is taken in long before dividing so
                // large byte counts do not overflow int; a total of zero would divide by zero.
                int dlProgress = (int) (downloadProgress.b * 100L / downloadProgress.c) / 2;
                Log.e("aaaaa", String.valueOf(dlProgress));
                Log.e("1111", String.valueOf(downloadProgress));
            }
        });

        task.a(new DownloadCompleteListener() {
            @Override
            public void a() {
                applyWatermarkAlt(item, file);

            }

            @Override
            @SuppressLint("WrongConstant")
            public void a(DownloadError downloadError) {
                ProgressHelper.a();
                deleteAltVideo(item);
                Toast.makeText(UserVideoWatchActivity.this, "Error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void deleteAltVideo(UserData item) {
        File d = new File(DemoActivity.appStorageFolder + "/" + item.p() + "no_watermark.mp4");
        if (d.exists()) {
            d.delete();
        }
    }

    private void applyWatermarkAlt(final UserData item, File file) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.watermark)).getBitmap(), 45, 45, false);
        Watermark watermark = new Watermark(scaleBitmap, Watermark.Position.LEFT_TOP);
        final String inputPathAlt = DemoActivity.appStorageFolder + "/" + item.p() + "no_watermark.mp4";
        final StringBuilder videoCompressor = new StringBuilder();
        videoCompressor.append(DemoActivity.appStorageFolder);
        videoCompressor.append("/");
        videoCompressor.append(item.p());
        videoCompressor.append(".mp4");
        // The watermark input is scaled against the video: its height is one eighth of the video
        // height and its width is 320/270 of that, e.g. a 1280-high video gives a 160-high, about
        // 190-wide mark placed 10 pixels from the top-left corner. setsar=1 keeps square pixels so
        // overlay accepts the pair, and audio is copied without re-encoding.
        final String[] options = {"-i", inputPathAlt, "-i", file + "", "-filter_complex", "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10", "-pix_fmt", "yuv420p", "-c:a", "copy", videoCompressor.toString()};
        try {
            ffmpeg.a(options, new FFmpegListener() {


                @Override
                public void a(String s) {
                    Log.e("peofgress", s);
                    // Captures the time= value from ffmpeg's progress output, e.g. "00:00:05.20";
                    // a line without it yields null.
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String progress = new Scanner(s).findWithinHorizon(timePattern, 0);
                    if (progress != null) {
                        progress.split(":");
                    }
                }

                @Override
                public void a() {
                    Log.e("aaaa", "staert");
                }

                @Override
                public void b(String s) {
                    ProgressHelper.a();
                    File file = new File(videoCompressor.toString());
                    MediaScannerConnection.scanFile(UserVideoWatchActivity.this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });

                    if (player != null && autoPlay) {
                        player.a(true);
                    }
                    // The raw input is deleted only after the watermarked copy exists; the finish
                    // callback deletes it again, which does nothing if it is already gone.
                    deleteAltVideo(item);
                    Toast.makeText(UserVideoWatchActivity.this, "Downlaod Video..", Toast.LENGTH_SHORT).show();
                    Log.e("sucess", s);
                }

                @Override
                public void c() {
                    deleteAltVideo(item);
                    Log.e("aaaa", "finish");
                    ProgressHelper.a();
                }

                @Override
                public void c(String s) {
                    ProgressHelper.a();
                    if (player != null && autoPlay) {
                        player.a(true);
                    }
                    deleteAltVideo(item);
                    Log.e("fail", s);
                }

            });
        } catch (FFmpegCommandException e) {
            ProgressHelper.a();
            if (player != null && autoPlay) {
                player.a(true);
            }
            Log.e("catch", e.getMessage());
        }
    }

    private void applyWatermark(final UserData item, File file) {
        final String inputPathAlt = DemoActivity.dcimFolder + "/" + item.p() + "no_watermark.mp4";
        final StringBuilder videoCompressor = new StringBuilder();
        videoCompressor.append(DemoActivity.dcimFolder);
        videoCompressor.append("/");
        videoCompressor.append(item.p());
        videoCompressor.append(".mp4");
        // Same filter as the download path; the result goes to the public picture folder and is
        // handed to the share sheet on success.
        final String[] options = {"-i", inputPathAlt, "-i", file + "", "-filter_complex", "[1:v][0:v]scale2ref=(320/270)*ih/8:ih/8[wm][base];[wm]setsar=1[wmsar]; [base][wmsar]overlay=10:10", "-pix_fmt", "yuv420p", "-c:a", "copy", videoCompressor.toString()};
        try {
            ffmpeg.a(options, new FFmpegListener() {


                @Override
                public void a(String s) {
                    Log.e("peofgress", s);
                    Pattern timePattern = Pattern.compile("(?<=time=)[\\d:.]*");
                    String progress = new Scanner(s).findWithinHorizon(timePattern, 0);
                    if (progress != null) {
                        progress.split(":");
                    }
                }

                @Override
                public void a() {
                    Log.e("aaaa", "staert");
                }

                @Override
                public void b(String s) {
                    ProgressHelper.a();
                    if (player != null && autoPlay) {
                        player.a(true);
                    }
                    deleteVideo(item);
                    shareVideo(videoCompressor.toString());
                    Log.e("sucess", s);
                }

                @Override
                public void c() {
                    deleteVideo(item);
                    Log.e("aaaa", "finish");
                    ProgressHelper.a();
                }

                @Override
                public void c(String s) {
                    ProgressHelper.a();
                    if (player != null && autoPlay) {
                        player.a(true);
                    }
                    deleteVideo(item);
                    Log.e("fail", s);
                }

            });
        } catch (FFmpegCommandException e) {
            ProgressHelper.a();
            if (player != null && autoPlay) {
                player.a(true);
            }
            Log.e("catch", e.getMessage());
        }
    }

    private void likeVideo(String uid, String vid) {
        ApiClient.a().c(uid, vid).a(new ResponseCallback<LoginResponse>() {
            @Override
            public void a(CallbackCall<LoginResponse> call, Throwable t) {
                ProgressHelper.a();
            }

            @Override
            public void a(CallbackCall<LoginResponse> call, ApiResponse<LoginResponse> response) {
                LoginResponse model = response.a();
                if (model.e() == 1 || model.e() == 0) {
                    ProgressHelper.a();
                }
            }
        });
    }

    private void unlikeVideo(String uid, String vid) {
        ApiClient.a().a(uid, vid).a(new ResponseCallback<LoginResponse>() {
            @Override
            public void a(CallbackCall<LoginResponse> call, Throwable t) {
                ProgressHelper.a();
            }

            @Override
            public void a(CallbackCall<LoginResponse> call, ApiResponse<LoginResponse> response) {
                LoginResponse model = response.a();
                if (model.e() == 1 || model.e() == 0) {
                    ProgressHelper.a();
                }
            }
        });
    }


    private void readIntentExtras() {
        // The list, start position and user details all come from the launching intent, so a swipe
        // refresh reloads the same data rather than fetching new items.
        videoList = getIntent().getParcelableArrayListExtra("arraylist");
        position = getIntent().getIntExtra("position", 0);
        userPic = getIntent().getStringExtra("userpic");
        username = getIntent().getStringExtra("username");
        videoLink = getIntent().getStringExtra("videolink");

        setupAdapter();

    }


    private void showComments(UserData item) {
        Fragment fragment;
        fragment = new CommentsFragment();
        // Adding to the back stack lets the back button close the comments and return to the
        // video.
        FragmentTransaction transaction = h().a();
        Bundle args = new Bundle();
        args.putString("video_id", item.p());
        args.putString("comment_total", item.a());
        fragment.m(args);
        transaction.a((String) null);

        transaction.a(R.id.frame_user_video, fragment);
        transaction.a();

    }


    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.a(false);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.a(false);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.E();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when auto-play is on, so a player the user left paused through auto-play
        // being off stays paused.
        if (player != null && autoPlay) {
            player.a(true);
        }
    }


    public void playVideoAt(final int index) {
        Log.e("VALALALAL++++", String.valueOf(videoList.get(index).q()));
        UserData item = videoList.get(index);
        // A fresh player is built per page; the previous one must be released first, as the scroll
        // listener does, or several would play at once.
        player = ExoPlayerFactory.a(UserVideoWatchActivity.this, new DefaultAllocator());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"));
        Log.e("resp",videoLink);
        ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        LoadErrorPolicy loadErrorPolicy = new LoadErrorPolicy();
        // Sets the minimum loadable retry count for this source to 1.
        loadErrorPolicy.a(1);
        factory.a(loadErrorPolicy);
        player.a(factory.a(Uri.parse(item.q())));
        // repeat all
        player.a(2);
        player.a(new PlayerListener.EventListener() {
            @Override
            public void a(TrackGroups trackGroups, TrackSelections trackSelections) {

            }

            @Override
            public void a(boolean b) {

            }

            @Override
            public void a(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case 2:
                        // buffering
                        ProgressHelper.b(UserVideoWatchActivity.this);
                        break;
                    case 3:
                        // ready
                        ProgressHelper.a();
                        break;
                    default:
                }
            }

            @Override
            public void b(int i) {

            }

            @Override
            public void b(boolean b) {

            }

            @Override
            public void c(boolean b) {

            }

            @Override
            public void c(int i) {

            }

            @Override
            public void d(int i) {

            }

            @Override
            public void d() {

            }

            @Override
            public void a(Timeline timeline, int reason) {

            }

            @Override
            @Deprecated
            public void a(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void a(PlaybackError error) {

            }

            @Override
            public void a(PlaybackParameters playbackParameters) {

            }
        });

        // The view for the index must already be laid out; if it is not attached yet this returns
        // null and the lookups below fail.
        View rootview = layoutManager.c(index);
        PlayerView simpleExoPlayerView = (PlayerView) rootview.findViewById(R.id.playerview);
        simpleExoPlayerView.setPlayer(player);
        player.a(autoPlay);

        final TextView descTxt = (TextView) rootview.findViewById(R.id.desc_txt);
        // The gesture handlers read state from the player captured here but start and stop the
        // current field, which is replaced on the next page.
        final ExoPlayer exoPlayer = this.player;
        RelativeLayout relativeLayout = (RelativeLayout) rootview.findViewById(R.id.mainlayout);

        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            GestureDetector detector = new GestureDetector(UserVideoWatchActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!exoPlayer.k()) {
                        player.a(true);
                    }
                    return super.onDoubleTap(e);

                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
                    super.onFling(e1, e2, vX, vY);
                    float dX = Math.abs(e1.getX() - e2.getX());
                    // Only horizontal flings longer than 100 pixels are bucketed, and the result
                    // is never read.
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
                    if (!exoPlayer.k()) {
                        player.a(true);
                    } else {
                        player.a(false);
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
        ((TextHighlighter.Builder) null)
                .a(getResources().getColor(R.color.colorAccent), new TextHighlighter.Listener() {
                    @Override
                    public void a(String s) {
                        onPause();
                    }
                })
                .a(descTxt);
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
        // The 14-frame animation of 100 ms each loops, giving a 1.4 second cycle.
        animationDrawable.setOneShot(false);
        ImageView profilePicImageSwitcher = (ImageView) rootview.findViewById(R.id.musicProfileBtn);
        profilePicImageSwitcher.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        CircleImageView imageView = (CircleImageView) rootview.findViewById(R.id.sound_image);
        imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.d_clockwise_rotation));
    }

    public void releasePlayer() {
        if (this.player != null) {
            // The activity's own listener is removed before release so no more events arrive from
            // this player.
            this.player.b(UserVideoWatchActivity.this);
            this.player.E();
        }
    }


    @Override
    public void a(boolean b) {
        PlayerEvents.b(this, b);
    }

    @Override
    public void d() {
        PlayerEvents.a(this);
    }

    @Override
    public void d(int i) {
        PlayerEvents.b(this, i);
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case 2:
                // buffering
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                // ready
                progressBar.setVisibility(View.GONE);
                break;
            default:
        }
    }


    @Override
    public void b(boolean b) {
        PlayerEvents.c(this, b);
    }

    @Override
    public void b(int i) {
        PlayerEvents.c(this, i);
    }

    @Override
    public void c(boolean b) {
        PlayerEvents.a(this, b);
    }

    @Override
    public void c(int i) {
        PlayerEvents.a(this, i);
    }

    @Override
    public void a(Timeline timeline, int reason) {
        PlayerEvents.a(this, timeline, reason);
    }

    @Override
    @Deprecated
    public void a(Timeline timeline, Object manifest, int reason) {
        PlayerEvents.a(this, timeline, manifest, reason);
    }

    @Override
    public void a(TrackGroups group, TrackSelections trackSelections) {
        PlayerEvents.a(this, group, trackSelections);
    }

    @Override
    public void a(PlaybackError error) {
        PlayerEvents.a(this, error);
    }

    @Override
    public void a(PlaybackParameters playbackParameters) {
        PlayerEvents.a(this, playbackParameters);
    }

}
