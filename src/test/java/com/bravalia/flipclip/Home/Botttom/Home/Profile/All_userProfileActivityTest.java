/*
 * Robolectric tests of All_userProfileActivity, which shows another user's profile opened from an
 * intent with userid, username and userpic extras. Each test registers a fresh owner on the test
 * backend and seeds videos, followers or a logged-in session through backend calls. It then opens
 * the screen with open and waits for the asynchronous loads to reach the views. Native graphics
 * mode lets the test read the loaded profile picture pixel by pixel.
 */
package com.bravalia.flipclip.Home.Botttom.Home.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bravalia.flipclip.TestBackend.answering;
import static com.bravalia.flipclip.TestBackend.register;
import static unnamed.ProfileFragmentTest.upload;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravalia.flipclip.Home.Botttom.Home.Profile.WatchUserVideo.UserVideoWatchActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ProfileFragmentTest;
import unnamed.SessionManager;
import unnamed.UserData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class All_userProfileActivityTest {

    /**
     * The nanoTime suffix keeps each test's owner, and the names derived from it, new to the
     * backend.
     */
    private final String owner = "star" + System.nanoTime();
    private String ownerId;
    private All_userProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        ownerId = register(owner);
    }

    /**
     * Builds a fresh activity through setup on every call and stores it in the field, so later
     * lambdas passed to answering act on the latest screen.
     */
    private void open(String picture) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), All_userProfileActivity.class)
                .putExtra("userid", ownerId).putExtra("username", owner).putExtra("userpic", picture);
        activity = Robolectric.buildActivity(All_userProfileActivity.class, intent).setup().get();
    }

    /**
     * True when the raw followers-list answer contains the exact compact pair "user_id":"<id>"; a
     * different spacing in the JSON would not match.
     */
    private boolean followedBy(String userId) throws Exception {
        return TestBackend.call("followers_list.php", "user_id", ownerId).contains("\"user_id\":\"" + userId + "\"");
    }

    @Test
    public void showsTheUserVideosAndFansAndOpensTheFollowersAndAVideo() throws Exception {
        // Two uploads: the list must show the newer one, "second", in row 0, and "first" in row 1,
        // as the asserts on the row text and on videos.get(1) require.
        String first = upload(ownerId, "first", new byte[] {1}).getString("video_id");
        upload(ownerId, "second", new byte[] {2});
        // The derived user follows the owner, so the fan count must read "1".
        TestBackend.call("follow.php", "user_id", register(owner + "f"), "follow_id", ownerId);
        String picture = ProfileFragmentTest.redPicture();
        open(picture);
        // The adapter and the fan count arrive in separate answers, so the wait needs both.
        TestBackend.await(() -> activity.videoRecycler.getAdapter() != null && activity.fanCountText.getText().toString().equals("1"));
        // Idling lets the RecyclerView lay out its rows before they are counted and read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(owner, activity.usernameText.getText().toString());
        assertEquals("2 Video", activity.videoCountText.getText().toString());
        assertEquals(2, activity.videoRecycler.getChildCount());
        assertEquals("second", ((TextView) activity.videoRecycler.getChildAt(0).findViewById(R.id.desc_txt)).getText().toString());
        // No session is saved in this test, and with none the follow card stays hidden.
        assertEquals(View.GONE, activity.followingCard.getVisibility());
        // The picture loads asynchronously; the pixel at (4, 4) must be red, matching the picture
        // from redPicture.
        TestBackend.await(() -> activity.userImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) activity.userImage.getDrawable()).getBitmap().getPixel(4, 4) == Color.RED);

        activity.fansLayout.performClick();
        Intent followers = shadowOf(activity).getNextStartedActivity();
        assertEquals(Followers_ListActivity.class.getName(), followers.getComponent().getClassName());
        assertEquals(ownerId, followers.getStringExtra("userid"));
        assertEquals(owner, followers.getStringExtra("username"));

        // Clicking row 1 passes position 1 along with the whole list, so entry 1 of the passed
        // list is the first upload.
        activity.videoRecycler.getChildAt(1).performClick();
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserVideoWatchActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals(1, watch.getIntExtra("position", -1));
        ArrayList<UserData> videos = watch.getParcelableArrayListExtra("arraylist");
        assertEquals(first, videos.get(1).getVideoId());
        assertEquals(owner, watch.getStringExtra("username"));
        assertEquals(picture, watch.getStringExtra("userpic"));
    }

    @Test
    public void aLoggedInUserFollowsAndUnfollows() throws Exception {
        // A session for a user other than the owner is what lets the follow and unfollow cards be
        // used.
        String me = register(owner + "me");
        new SessionManager(RuntimeEnvironment.getApplication()).saveUser(owner + "me", "", "", me, "", "", "");
        open("");
        // The owner has no uploads here, so the empty layout shows and the recycler is gone.
        TestBackend.await(() -> activity.noDataLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.videoRecycler.getVisibility());

        activity.followingCard.performClick();
        TestBackend.await(() -> activity.unfollowingCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.followingCard.getVisibility());
        // The follow is checked in the backend's followers list as well as on the cards.
        assertTrue(followedBy(me));

        activity.unfollowingCard.performClick();
        TestBackend.await(() -> activity.followingCard.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.unfollowingCard.getVisibility());
        assertFalse(followedBy(me));
    }

    @Test
    public void errorAnswersAndUnknownStatusesLeaveTheScreen() throws Exception {
        // Each step runs under answering, first with an HTTP 404 and then with a 200 whose status
        // is 2; the screen is opened again each time before its cards are clicked.
        for (int code : new int[] {404, 200}) {
            answering(code, "{\"status\":2}", () -> open(""));
            answering(code, "{\"status\":2}", activity.followingCard::performClick);
            answering(code, "{\"status\":2}", activity.unfollowingCard::performClick);
        }
    }

    @Test
    public void aFollowOrUnfollowLostOnTheNetworkLeavesTheButtons() throws Exception {
        String me = register(owner + "me");
        new SessionManager(RuntimeEnvironment.getApplication()).saveUser(owner + "me", "", "", me, "", "", "");
        // Code 0 with an empty body is the case this test calls lost on the network, applied to
        // both the opening and the follow click.
        answering(0, "", () -> open(""));
        answering(0, "", activity.followingCard::performClick);
        // After the lost follow, the unfollow card is still hidden.
        assertEquals(View.GONE, activity.unfollowingCard.getVisibility());

        // start is called again before the follow that must succeed, and that follow is awaited
        // until the unfollow card shows.
        TestBackend.start();
        activity.followingCard.performClick();
        TestBackend.await(() -> activity.unfollowingCard.getVisibility() == View.VISIBLE);
        // A lost unfollow leaves the follow card hidden, and the backend still lists the user as a
        // follower.
        answering(0, "", activity.unfollowingCard::performClick);
        assertEquals(View.GONE, activity.followingCard.getVisibility());
        assertTrue(followedBy(me));
    }
}
