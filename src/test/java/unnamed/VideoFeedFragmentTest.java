/*
 * Tests the home feed fragment inside DemoActivity against the backend reached through
 * TestBackend. Each test gets a freshly registered poster and a clip posted in setUp, then
 * openFeed starts the activity, waits until the list has rows and drains intents from the start.
 * The helpers read views of the first row, query the backend's videos and comments, and step the
 * main looper while the app's background work posts results. The tests cover the player's binding
 * to the visible row, pull-to-refresh, likes, comments with and without a login, download, share,
 * profile links, HTTP errors and recreation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.Home.Botttom.Home.Profile.All_userProfileActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

/**
 * The home feed as DemoActivity shows it in its content frame, against the backend stand-in: each
 * test posts a video of another user, which the feed lists first (newest first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class VideoFeedFragmentTest {

    /**
     * The poster's name, its backend id and the id of the clip posted in setUp; with newest first,
     * the clip is row 0 unless a test posts later.
     */
    private String poster, posterId, videoId;
    private DemoActivity demo;
    private ActivityController<DemoActivity> controller;
    private RecyclerView list;
    private VideoFeedFragment feed;

    /**
     * Reads the video_id of the first object in the upload response's data array; a response
     * without it throws JSONException.
     */
    private static String post(String userId, String description) throws Exception {
        return new JSONObject(TestBackend.upload(userId, description, TestBackend.video()))
                .getJSONArray("data").getJSONObject(0).getString("video_id");
    }

    /**
     * Stores the session through SessionManager with empty strings for the unused fields; tests
     * call it before openFeed.
     */
    private static void logIn(String userId, String username) {
        new SessionManager(RuntimeEnvironment.getApplication()).saveLogin("", username + "@mail.test", userId,
                "secret", username, "", "");
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The nanoTime suffix gives each test a name not registered before.
        poster = "poster" + System.nanoTime();
        posterId = TestBackend.register(poster);
        videoId = post(posterId, "Clip of " + poster + " #feed");
    }

    /** Starts the main screen, which puts the feed in its frame, as a device with a DCIM folder. */
    private void openFeed() throws Exception {
        // The DCIM folder is created before the activity is built, so the main screen starts as on
        // a device that has one.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        demo = controller.get();
        list = demo.findViewById(R.id.recylerview);
        // The feed loads asynchronously; waiting for an adapter and a laid-out child makes row()
        // usable afterwards.
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        feed = (VideoFeedFragment) demo.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        // The empty loop drains every queued started activity, so later reads see only intents the
        // test's clicks start.
        while (shadowOf(demo).getNextStartedActivity() != null) {
            // the permission request of the main screen's start
        }
    }

    /**
     * Child 0 is the first row on screen, not necessarily adapter position 0 after a scroll.
     */
    private <T extends View> T row(int id) {
        return list.getChildAt(0).findViewById(id);
    }

    /**
     * Scans videos.php linearly for the clip and returns like_count as a string; a missing clip
     * fails the test with AssertionError.
     */
    private String likeCountAtBackend() throws Exception {
        JSONArray videos = new JSONObject(TestBackend.call("videos.php")).getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getString("video_id").equals(videoId)) {
                return videos.getJSONObject(i).getString("like_count");
            }
        }
        throw new AssertionError("video " + videoId + " not listed");
    }

    private int commentsAtBackend() throws Exception {
        return new JSONObject(TestBackend.call("comments.php", "video_id", videoId)).getJSONArray("comments").length();
    }

    /**
     * Wraps a check that throws checked exceptions as a BooleanSupplier for TestBackend.await; any
     * exception becomes an AssertionError and fails the test at once.
     */
    private static BooleanSupplier backend(Callable<Boolean> check) {
        return () -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /** Runs the main looper one task at a time until done holds; returns whether seen held between tasks. */
    private static boolean runUntil(BooleanSupplier done, BooleanSupplier seen) throws InterruptedException {
        boolean wasSeen = false;
        // At most 5000 rounds: an idle looper sleeps 5 ms so background threads can post results,
        // otherwise one task runs; idle rounds alone cap the wait near 25 seconds.
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // Sampling after each task catches a state that exists only between tasks, such as a
            // file made and later deleted.
            wasSeen |= seen.getAsBoolean();
        }
        assertTrue("the app's work did not complete", done.getAsBoolean());
        return wasSeen;
    }

    /** The messages the app logged under the tag, oldest first. */
    private static List<String> logged(String tag) {
        // ShadowLog keeps every message logged in the test, so the list grows and is never cleared
        // here.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void theFeedListsTheVideosAndTheVisibleOneGetsAPlayer() throws Exception {
        openFeed();

        // The adapter holds as many items as videos.php lists, so the feed shows the backend's
        // full list.
        assertEquals(new JSONObject(TestBackend.call("videos.php")).getJSONArray("videos").length(),
                list.getAdapter().getItemCount());
        TextView description = row(R.id.desc_txt);
        assertEquals("Clip of " + poster + " #feed", description.getText().toString());
        // The description carries exactly one clickable span.
        assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class).length);
        assertNotNull(feed.player);
        // The fragment's single player is attached to the first row's view.
        assertEquals(feed.player, ((PlayerView) row(R.id.playerview)).getPlayer());

        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        View lastRow = feed.layoutManager.findViewByPosition(last);
        // After scrolling to the last position the same player instance is attached to that row,
        // so the player follows the visible row.
        assertEquals(feed.player, ((PlayerView) lastRow.findViewById(R.id.playerview)).getPlayer());
    }

    @Test
    public void pullingTheFeedDownReloadsIt() throws Exception {
        openFeed();
        // Posted after the feed is open, so only a reload can show it.
        String newer = "Newer clip " + System.nanoTime();
        post(posterId, newer);

        View pull = feed.refreshLayout;
        long time = SystemClock.uptimeMillis();
        // A drag from y 100 to 800 in 50 px moves, stamped time + y, pulls 700 px, enough for the
        // layout to start refreshing.
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 800; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(time, time + 850, MotionEvent.ACTION_UP, 200, 800, 0));
        assertTrue(feed.refreshLayout.isRefreshing());
        // The layout calls its listener when its spinner's animation ends, which Robolectric does not draw.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(feed.refreshLayout, "mListener")).onRefresh();

        // The newer clip becomes row 0 after the reload since the list is newest first.
        TestBackend.await(() -> newer.equals(((TextView) row(R.id.desc_txt)).getText().toString()));
        assertFalse(feed.refreshLayout.isRefreshing());
    }

    @Test
    public void likeAndUnlikeChangeTheHeartTheCountAndTheBackendsRecord() throws Exception {
        String me = "liker" + System.nanoTime();
        logIn(TestBackend.register(me), me);
        openFeed();
        ImageView heart = row(R.id.like_image);
        TextView count = row(R.id.like_txt);

        // The heart tag, its background and the count change synchronously on the click, while the
        // backend's count is awaited afterwards.
        row(R.id.like_layout).performClick();
        assertEquals("red", heart.getTag());
        assertEquals(R.drawable.ic_likefill, shadowOf(heart.getBackground()).getCreatedFromResId());
        assertEquals("1", count.getText().toString());
        // The backend keeps the count as a string, so "1" is compared as text.
        TestBackend.await(backend(() -> likeCountAtBackend().equals("1")));

        row(R.id.like_layout).performClick();
        assertEquals("grey", heart.getTag());
        assertEquals(R.drawable.ic_like, shadowOf(heart.getBackground()).getCreatedFromResId());
        assertEquals("0", count.getText().toString());
        TestBackend.await(backend(() -> likeCountAtBackend().equals("0")));
    }

    @Test
    public void withoutALoginLikeAndCommentAskForOne() throws Exception {
        openFeed();

        row(R.id.like_layout).performClick();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertEquals("grey", ((ImageView) row(R.id.like_image)).getTag());
        assertEquals("0", ((TextView) row(R.id.like_txt)).getText().toString());

        // Clearing toasts keeps the like's toast from satisfying the comment check.
        ShadowToast.reset();
        row(R.id.comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        // No comment fragment is added to the MainMenuFragment container.
        assertNull(demo.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment));
    }

    /** Opens the first video's comments over the feed. */
    private CommentFragment openComments() {
        // Idling commits the fragment transaction; the result is null if the click added no
        // fragment.
        row(R.id.comment_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (CommentFragment) demo.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
    }

    @Test
    public void theCommentsShowWithTheirCountAndASentOneReachesTheBackendButNotAnEmptyOne() throws Exception {
        String writer = "writer" + System.nanoTime();
        // Seeds one comment by another user directly through add_comment.php before the feed
        // opens.
        TestBackend.call("add_comment.php", "user_id", TestBackend.register(writer), "video_id", videoId, "comment", "First!");
        String me = "commenter" + System.nanoTime();
        logIn(TestBackend.register(me), me);
        openFeed();

        CommentFragment comments = openComments();
        // The adapter is set once comments load; idling then lays out the rows read below.
        TestBackend.await(() -> comments.adapter != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The count text is the number followed by " Comments", even for one.
        assertEquals("1 Comments", comments.commentCountView.getText().toString());
        View first = comments.recyclerView.getChildAt(0);
        assertEquals(writer, ((TextView) first.findViewById(R.id.tv_username)).getText().toString());
        assertEquals("First!", ((TextView) first.findViewById(R.id.tv_comment)).getText().toString());

        // With an empty message the send hides its progress and adds nothing at the backend.
        comments.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, comments.sendProgress.getVisibility());
        assertEquals(1, commentsAtBackend());

        comments.messageEdit.setText("Nice clip");
        comments.sendButton.performClick();
        // A sent comment closes the fragment; its removal is awaited before the backend is read.
        TestBackend.await(() -> demo.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) == null);
        assertEquals(2, commentsAtBackend());
        // Matches the raw JSON text for the commenter's username field.
        assertTrue(TestBackend.call("comments.php", "video_id", videoId).contains("\"username\":\"" + me + "\""));
    }

    @Test
    public void downloadSavesTheWatermarkedVideoInTheAppFolder() throws Exception {
        openFeed();
        // The unwatermarked download is named videoId + "no_watermark.mp4"; its full size equals
        // the uploaded video's byte count.
        File raw = new File(DemoActivity.appStorageFolder, videoId + "no_watermark.mp4");
        int size = TestBackend.video().length;

        row(R.id.download_layout).performClick();
        // The click writes watermark.png into the DCIM folder and shows the progress dialog before
        // returning.
        assertTrue(new File(DemoActivity.dcimFolder, "watermark.png").length() > 0);
        assertNotNull(ProgressHelper.progressDialog);
        // Runs until the app logs "finish" under tag "aaaa"; fetched records whether the raw file
        // ever reached full size, since it is deleted before then.
        boolean fetched = runUntil(() -> logged("aaaa").contains("finish"), () -> raw.length() == size);

        assertTrue(fetched);
        TestBackend.assertWatermarked(new File(DemoActivity.appStorageFolder, videoId + ".mp4"));
        assertEquals("Downlaod Video..", ShadowToast.getTextOfLatestToast());
        assertFalse(raw.exists());
        assertNull(ProgressHelper.progressDialog);
        assertTrue(feed.player.getPlayWhenReady());
    }

    @Test
    public void shareOffersTheWatermarkedVideoFromTheSharedFolder() throws Exception {
        openFeed();

        // The second pass meets the first pass's file in the folder and must still offer it.
        for (int share = 1; share <= 2; share++) { // the second meets the first one's file
            row(R.id.shared_layout).performClick();
            // The started activity is a chooser; its EXTRA_INTENT is the ACTION_SEND whose stream
            // is a file-provider URI under DCIM/FlipClip.
            TestBackend.await(() -> shadowOf(demo).peekNextStartedActivity() != null);
            Intent send = shadowOf(demo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("content://com.bravalia.flipclip.fileprovider/external/DCIM/FlipClip/" + videoId + ".mp4",
                    send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
        // The watermarked file stays in the DCIM folder while the raw one is gone.
        assertTrue(new File(DemoActivity.dcimFolder, videoId + ".mp4").length() > 0);
        assertFalse(new File(DemoActivity.dcimFolder, videoId + "no_watermark.mp4").exists());
        assertNull(ProgressHelper.progressDialog);
    }

    @Test
    public void anotherUsersPictureOpensTheirProfileAndMineOpensMyProfile() throws Exception {
        String me = "viewer" + System.nanoTime();
        String myId = TestBackend.register(me);
        logIn(myId, me);
        // Posted after setUp's clip, so row 0 is mine and position 1 the poster's.
        post(myId, "My clip");
        openFeed();

        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Another user's picture starts All_userProfileActivity with userid, username and userpic
        // extras; this poster's userpic is empty.
        feed.layoutManager.findViewByPosition(1).findViewById(R.id.user_pic).performClick();
        Intent profile = shadowOf(demo).getNextStartedActivity();
        assertEquals(All_userProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(posterId, profile.getStringExtra("userid"));
        assertEquals(poster, profile.getStringExtra("username"));
        assertEquals("", profile.getStringExtra("userpic"));

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // My own picture replaces the feed in the frame with ProfileFragment and starts no
        // activity.
        row(R.id.user_pic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(demo.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof ProfileFragment);
        assertNull(shadowOf(demo).getNextStartedActivity());
    }

    @Test
    public void anHttpErrorLeavesTheFeedLikesAndCommentsUsable() throws Exception {
        String me = "erred" + System.nanoTime();
        logIn(TestBackend.register(me), me);
        openFeed();
        // The backend answers 404 with an empty body for the calls that follow.
        TestBackend.answer(404, "");

        // The listener is invoked directly as in the pull test; the spinner is switched on first
        // so its stopping can be awaited.
        feed.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(feed.refreshLayout, "mListener")).onRefresh();
        // A failed reload still closes the dialog and stops the spinner.
        TestBackend.await(() -> ProgressHelper.progressDialog == null && !feed.refreshLayout.isRefreshing());
        row(R.id.like_layout).performClick();
        // Two clicks toggle the like on and off against the failing backend.
        row(R.id.like_layout).performClick();
        CommentFragment comments = openComments();
        // With the comments load failing, the empty-comments view is shown.
        TestBackend.await(() -> ProgressHelper.progressDialog == null && comments.noCommentView.getVisibility() == View.VISIBLE);

        comments.messageEdit.setText("Nice clip");
        comments.sendButton.performClick();
        // The failed send still closes the comment fragment and the dialog, and the feed stays in
        // the frame.
        TestBackend.await(() -> demo.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment) == null
                && ProgressHelper.progressDialog == null);
        assertTrue(demo.getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof VideoFeedFragment);
    }

    @Test
    public void aCommentAnsweredAfterTheScreenWasRecreatedDoesNotCrash() throws Exception {
        String me = "rotator" + System.nanoTime();
        logIn(TestBackend.register(me), me);
        openFeed();
        CommentFragment comments = openComments();
        TestBackend.await(() -> comments.adapter != null || comments.noCommentView.getVisibility() == View.VISIBLE);

        comments.messageEdit.setText("Turned");
        comments.sendButton.performClick();
        // The activity is recreated while the comment request is in flight; the answer then
        // reaches a fragment of the old activity.
        controller.recreate();
        // The comment is stored and the dialog cleared, and the test finishes without a crash.
        TestBackend.await(backend(() -> commentsAtBackend() == 1 && ProgressHelper.progressDialog == null));
    }
}
