/*
 * Runs the same tests against each of three watch screens, which the parameters method supplies as
 * a label and a class. Before each test, a fresh owner is registered with three uploaded clips,
 * the owner's list is fetched through ApiClient, and DemoActivity is built so the app's folders
 * exist. Each test opens the screen with the extras the profile grids pass and then drives one row
 * of its RecyclerView. The tests cover playback, refresh, like and unlike checked against the
 * backend's like count, comments, login prompts, download and share.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.Home.Botttom.Home.Profile.WatchUserVideo.UserVideoWatchActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ApiClient;
import unnamed.CommentFragment;
import unnamed.ProgressHelper;
import unnamed.SessionManager;
import unnamed.UserData;

/** Each of the three watch screens, opened with a user's videos as the profiles open them: it plays from the chosen video, likes, comments, downloads and shares. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WatchScreensTest {

    /**
     * The label "{0}" is the first element of each row, the screen's simple name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row holds a label and a screen class, matching the two constructor parameters in
        // order.
        return Arrays.asList(new Object[][] {{"UserVideoWatchActivity", UserVideoWatchActivity.class},
                {"LoginUserVideoWatchActivity", LoginUserVideoWatchActivity.class},
                {"UserLikeVideoWatchActivity", UserLikeVideoWatchActivity.class}});
    }

    private final Class<? extends FragmentActivity> screen;
    /**
     * The owner's name is unique per instance, and a second user for liking is derived from it by
     * adding "me".
     */
    private final String owner = "clip" + System.nanoTime();
    private ArrayList<UserData> videos;
    private FragmentActivity activity;

    /**
     * The label is used only to name the test run and is not stored.
     */
    public WatchScreensTest(String name, Class<? extends FragmentActivity> screen) {
        this.screen = screen;
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        String ownerId = register(owner);
        // Three clips make positions 0 to 2 valid, and clip i's description is what the row at
        // position i is expected to show.
        for (int i = 0; i < 3; i++) {
            TestBackend.upload(ownerId, "clip " + i + " #flipclip", TestBackend.video());
        }
        // This list is passed to the screen as the "arraylist" extra, so the tests read positions
        // and ids from the same order the screen shows.
        videos = ApiClient.getApi().getUserVideos(ownerId).execute().body().getData();
        // The main screen prepares the folders, in the DCIM folder a device has.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // The activity is built only for the folders it prepares and is not kept.
        Robolectric.buildActivity(DemoActivity.class).setup();
    }

    /** Logs in a user who registered (the session holds no token). */
    private void logIn() throws Exception {
        // The logged-in user is a second registered account, not the owner, and every field but
        // the name and the registered id is empty.
        new SessionManager(RuntimeEnvironment.getApplication()).saveUser(owner + "me", "", "", register(owner + "me"), "", "", "");
    }

    /** Opens the screen at the video as the profile grids do, and returns that video's row. */
    private View open(int position) {
        // The screen receives the full list, the chosen position, an empty picture, the owner's
        // name and the chosen video's URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putParcelableArrayListExtra("arraylist", videos).putExtra("position", position)
                .putExtra("userpic", "").putExtra("username", owner)
                .putExtra("videolink", videos.get(position).getVideoUrl());
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling lets the adapter lay out its rows, since findViewByPosition returns null for a
        // row that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.recylerview)).getLayoutManager().findViewByPosition(position);
    }

    private String likeCount(int position) {
        // The owner's videos are re-fetched (video 0's user id is the owner's) and the count at
        // this position is read; an IOException becomes an AssertionError so the method can be
        // used in await lambdas.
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

        SwipeRefreshLayout pull = activity.findViewById(R.id.swiperefresh);
        pull.setRefreshing(true); // as a pull does before it calls the screen
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the screen's refresh work has run on the main looper, it must have cleared the
        // spinner.
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void theHeartLikesAndUnlikesAtTheBackend() throws Exception {
        logIn();
        View row = open(2);
        View heart = row.findViewById(R.id.like_image);
        // The heart tag and the count change at the tap, while the backend's count is awaited
        // separately below.
        row.findViewById(R.id.like_layout).performClick();
        assertEquals("red", heart.getTag());
        assertEquals("1", text(row, R.id.like_txt));
        TestBackend.await(() -> likeCount(2).equals("1"));

        // A second tap reverses the first, so the tag returns to grey and the count to 0, both
        // locally and at the backend.
        row.findViewById(R.id.like_layout).performClick();
        assertEquals("grey", heart.getTag());
        assertEquals("0", text(row, R.id.like_txt));
        TestBackend.await(() -> likeCount(2).equals("0"));
    }

    @Test
    public void likeAndUnlikeSurviveAServerError() throws Exception {
        logIn();
        View row = open(2);
        // The 404 is set once, before both taps, so the like and the unlike each meet the error.
        TestBackend.answer(404, "");
        for (int tap = 0; tap < 2; tap++) { // like, then unlike
            // A progress dialog is shown before each tap, so the wait below ends only if the error
            // path hides it.
            ProgressHelper.show(activity);
            row.findViewById(R.id.like_layout).performClick();
            TestBackend.await(() -> ProgressHelper.progressDialog == null);
        }
    }

    @Test
    public void commentsOpenOverTheVideo() throws Exception {
        logIn();
        // Clicking the comment area of row 1 is expected to place a CommentFragment in
        // frame_user_video for that row's video id.
        open(1).findViewById(R.id.comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment comments = activity.getSupportFragmentManager().findFragmentById(R.id.frame_user_video);
        assertTrue(comments instanceof CommentFragment);
        assertEquals(videos.get(1).getVideoId(), comments.getArguments().getString("video_id"));
    }

    @Test
    public void withoutALoginLikeAndCommentAskForIt() throws Exception {
        // There is no logIn here, so the session holds no user.
        View row = open(0);
        row.findViewById(R.id.like_layout).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertEquals("grey", row.findViewById(R.id.like_image).getTag());
        // Resetting the toasts keeps the second check from passing on the first tap's toast.
        ShadowToast.reset();
        row.findViewById(R.id.comment_layout).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        // The comment fragment was never added, so the frame holds nothing.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_user_video));
    }

    @Test
    public void downloadSavesTheWatermarkedVideoInTheAppFolder() throws Exception {
        // The download runs off the click, so the wait below watches for the screen's toast before
        // looking at the file.
        open(1).findViewById(R.id.download_layout).performClick();
        TestBackend.await(() -> "Downlaod Video..".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is named by the video id in the app storage folder, and its no_watermark
        // intermediate must not be left beside it.
        TestBackend.assertWatermarked(new File(DemoActivity.appStorageFolder, videos.get(1).getVideoId() + ".mp4"));
        assertFalse(new File(DemoActivity.appStorageFolder, videos.get(1).getVideoId() + "no_watermark.mp4").exists());
    }

    @Test
    public void shareOffersTheWatermarkedVideoFromTheSharedFolder() throws Exception {
        open(1).findViewById(R.id.shared_layout).performClick();
        Intent[] started = new Intent[1]; // passing the screen's permission request
        // This consumes started intents until one is a chooser, skipping others such as the
        // permission request; the one-element array lets the lambda store the match, since
        // captured locals must be effectively final.
        TestBackend.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].getAction()));
        // The chooser wraps the ACTION_SEND intent in its EXTRA_INTENT extra.
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI points at the same file in DCIM under the file provider's external path.
        assertEquals("content://com.bravalia.flipclip.fileprovider/external/DCIM/FlipClip/" + videos.get(1).getVideoId()
                + ".mp4", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The shared file must exist with content in the DCIM app folder, and no no_watermark copy
        // may remain there.
        assertTrue(new File(DemoActivity.dcimFolder, videos.get(1).getVideoId() + ".mp4").length() > 0);
        assertFalse(new File(DemoActivity.dcimFolder, videos.get(1).getVideoId() + "no_watermark.mp4").exists());
    }
}
