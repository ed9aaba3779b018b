package com.bravalia.flipclip.Home.Botttom.Login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bravalia.flipclip.TestBackend.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.Home.Botttom.Home.Profile.WatchUserVideo.UserVideoWatchActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.CommentFragment;
import unnamed.SessionManager;
import unnamed.UserData;

/** Job 22 with jobs 6 to 9 on each of the three watch screens, opened with a user's videos as the profiles open them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WatchScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {{"UserVideoWatchActivity", UserVideoWatchActivity.class},
                {"LoginUserVideoWatchActivity", LoginUserVideoWatchActivity.class},
                {"UserLikeVideoWatchActivity", UserLikeVideoWatchActivity.class}});
    }

    private final Class<? extends FragmentActivity> screen;
    private final String owner = "clip" + System.nanoTime();
    private final byte[] clip = "a clip's bytes".getBytes();
    private ArrayList<UserData> videos;
    private FragmentActivity activity;

    public WatchScreensTest(String name, Class<? extends FragmentActivity> screen) {
        this.screen = screen;
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        String ownerId = register(owner);
        for (int i = 0; i < 3; i++) {
            TestBackend.upload(ownerId, "clip " + i + " #flipclip", clip);
        }
        videos = ApiClient.getApi().getUserVideos(ownerId).execute().body().getData();
        // The main screen prepares the folders, in the DCIM folder a device has.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        Robolectric.buildActivity(DemoActivity.class).setup();
    }

    /** Logs in a user who registered (the session holds no token). */
    private void logIn() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).saveUser(owner + "me", "", "", register(owner + "me"), "", "", "");
    }

    /** Opens the screen at the video as the profile grids do, and returns that video's row. */
    private View open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putParcelableArrayListExtra("arraylist", videos).putExtra("position", position)
                .putExtra("userpic", "").putExtra("username", owner)
                .putExtra("videolink", videos.get(position).getVideoUrl());
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.recylerview)).getLayoutManager().findViewByPosition(position);
    }

    private String likeCount(int position) {
        try {
            return ApiClient.getApi().getUserVideos(videos.get(0).getUserId()).execute().body().getData()
                    .get(position).getLikeCount();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListPlaysFromTheChosenPosition() {
        View row = open(1);
        assertEquals("clip 1 #flipclip", text(row, R.id.desc_txt));
        PlayerView player = row.findViewById(R.id.playerview);
        assertEquals(Uri.parse(videos.get(1).getVideoUrl()), player.getPlayer().getCurrentMediaItem().playbackProperties.uri);
    }

    @Test
    public void theHeartLikesAndUnlikesAtTheBackend() throws Exception {
        logIn();
        View row = open(2);
        View heart = row.findViewById(R.id.like_image);
        row.findViewById(R.id.like_layout).performClick();
        assertEquals("red", heart.getTag());
        assertEquals("1", text(row, R.id.like_txt));
        TestBackend.await(() -> likeCount(2).equals("1"));

        row.findViewById(R.id.like_layout).performClick();
        assertEquals("grey", heart.getTag());
        assertEquals("0", text(row, R.id.like_txt));
        TestBackend.await(() -> likeCount(2).equals("0"));
    }

    @Test
    public void commentsOpenOverTheVideo() throws Exception {
        logIn();
        open(1).findViewById(R.id.comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comments = activity.getSupportFragmentManager().findFragmentById(R.id.frame_user_video);
        assertTrue(comments instanceof CommentFragment);
        assertEquals(videos.get(1).getVideoId(), comments.getArguments().getString("video_id"));
    }

    @Test
    public void withoutALoginLikeAndCommentAskForIt() throws Exception {
        View row = open(0);
        row.findViewById(R.id.like_layout).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertEquals("grey", row.findViewById(R.id.like_image).getTag());
        ShadowToast.reset();
        row.findViewById(R.id.comment_layout).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_user_video));
    }

    /**
     * The video is downloaded into the folder, beside the watermark picture; then ffmpeg is run to
     * lay the watermark over it, which fails here, and the screen removes the download.
     */
    private void reachesTheWatermarkStep(int button, File folder) throws Exception {
        View row = open(1);
        File download = new File(folder, videos.get(1).getVideoId() + "no_watermark.mp4");
        row.findViewById(button).performClick();
        for (int i = 0; i < 500 && download.length() < clip.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(clip, Files.readAllBytes(download.toPath()));
        assertTrue(new File(DemoActivity.dcimFolder, "watermark.png").length() > 0);
        TestBackend.await(() -> !ShadowLog.getLogsForTag("fail").isEmpty());
        assertFalse(download.exists());
    }

    @Test
    public void downloadGoesToTheAppFolderThroughTheWatermarkStep() throws Exception {
        reachesTheWatermarkStep(R.id.download_layout, DemoActivity.appStorageFolder);
    }

    @Test
    public void shareGoesToTheSharedFolderThroughTheWatermarkStep() throws Exception {
        reachesTheWatermarkStep(R.id.shared_layout, DemoActivity.dcimFolder);
    }
}
