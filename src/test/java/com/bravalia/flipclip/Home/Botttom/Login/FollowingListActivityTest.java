/*
 * Robolectric tests of FollowingListActivity, which lists the users the logged-in user follows,
 * each row with a follow toggle. setUp registers me and users a and b, makes me follow both
 * through the backend and saves a login for me. It then opens the screen and waits for the
 * adapter, so each test starts with two rows. Tests cover the rows, the toggle's backend effect
 * and colours, error answers, and rows recycled while scrolling.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class FollowingListActivityTest {

    /**
     * The nanoTime suffix keeps me and the names derived from it new to the backend.
     */
    private final String me = "fan" + System.nanoTime();
    private String myId, firstId;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        myId = TestBackend.register(me);
        firstId = TestBackend.register(me + "a");
        TestBackend.call("follow.php", "user_id", myId, "follow_id", firstId);
        TestBackend.call("follow.php", "user_id", myId, "follow_id", TestBackend.register(me + "b"));
        // The screen loads its list for myId and shows me as its title, both read from this
        // session.
        new SessionManager(RuntimeEnvironment.getApplication()).saveLogin("", "", myId, "secret", me, "", "");
        FollowingListActivity activity = Robolectric.buildActivity(FollowingListActivity.class).setup().get();
        list = activity.findViewById(R.id.rcy_followinglist);
        TestBackend.await(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(me, ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
    }

    /**
     * Indexes the RecyclerView's attached children, so position means an on-screen row rather than
     * an adapter position.
     */
    private TextView row(int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    /**
     * True when the raw following-list answer contains the exact compact pair "user_id":"<id>".
     */
    private boolean following(String userId) throws Exception {
        return TestBackend.call("following_list.php", "user_id", myId).contains("\"user_id\":\"" + userId + "\"");
    }

    @Test
    public void theUsersIFollowAreListed() {
        assertEquals(2, list.getChildCount());
        assertEquals(me + "a", row(0, R.id.tv_username).getText().toString());
        assertEquals(me + "b", row(1, R.id.tv_username).getText().toString());
    }

    @Test
    public void aRowsButtonFollowsUnfollowsAndFollowsAgain() throws Exception {
        // The first click turns the label to "Following" with a colorPrimary card and white text,
        // and firstId is followed. The second click gives "Follower" on a white card with black
        // text and an unfollow. The third click follows again.
        TextView label = row(0, R.id.tv_following);
        CardView button = (CardView) list.getChildAt(0).findViewById(R.id.btn_following);

        button.performClick();
        TestBackend.await(() -> label.getText().toString().equals("Following"));
        assertTrue(following(firstId));
        // getCardBackgroundColor returns a ColorStateList, so its default colour is compared.
        assertEquals(list.getContext().getColor(R.color.colorPrimary), button.getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        button.performClick();
        TestBackend.await(() -> label.getText().toString().equals("Follower"));
        assertFalse(following(firstId));
        assertEquals(Color.WHITE, button.getCardBackgroundColor().getDefaultColor());
        assertEquals(Color.BLACK, label.getCurrentTextColor());

        button.performClick();
        TestBackend.await(() -> label.getText().toString().equals("Following"));
        assertTrue(following(firstId));
    }

    @Test
    public void anErrorAnswerOrAnUnknownStatusLeavesTheScreen() throws Exception {
        for (int code : new int[] {404, 200}) {
            // A fresh activity is built under each answer: an HTTP 404, then a 200 whose status is
            // 2.
            TestBackend.answering(code, "{\"status\":2}", () -> Robolectric.buildActivity(FollowingListActivity.class).setup());
        }
    }

    @Test
    public void anHttpErrorLeavesARowAsItWas() throws Exception {
        TextView label = row(0, R.id.tv_following);
        list.getChildAt(0).findViewById(R.id.btn_following).performClick();
        TestBackend.await(() -> label.getText().toString().equals("Following"));
        // The next two clicks are answered with an HTTP 404 and an empty body. Row 0 must stay
        // "Following" and row 1 must stay "Follow".
        TestBackend.answer(404, "");
        list.getChildAt(0).findViewById(R.id.btn_following).performClick();
        // progressDialog returning to null marks the end of that click's request before the next
        // click.
        TestBackend.await(() -> unnamed.ProgressHelper.progressDialog == null);
        list.getChildAt(1).findViewById(R.id.btn_following).performClick();
        TestBackend.await(() -> unnamed.ProgressHelper.progressDialog == null);
        assertEquals("Following", label.getText().toString());
        assertEquals("Follow", row(1, R.id.tv_following).getText().toString());
    }

    @Test
    public void aRowRecycledByScrollingLooksAsItsButtonActs() throws Exception {
        // Twenty more follows make the list taller than the screen, so scrolling recycles row
        // views.
        for (int i = 0; i < 20; i++) {
            TestBackend.call("follow.php", "user_id", myId, "follow_id", TestBackend.register(me + i));
        }
        // The field is replaced so that row() reads the new screen.
        list = Robolectric.buildActivity(FollowingListActivity.class).setup().get().findViewById(R.id.rcy_followinglist);
        TestBackend.await(() -> list.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = row(0, R.id.tv_following);
        list.getChildAt(0).findViewById(R.id.btn_following).performClick();
        TestBackend.await(() -> label.getText().toString().equals("Following"));
        // Scrolls 40 pixels at a time until the list can move down no further.
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 40);
        }
        // The first row's label is still attached after reaching the end, so its view was reused
        // for a later row. Every visible row, that one included, must read "Follow", which means
        // the earlier "Following" did not carry over.
        assertTrue(label.isAttachedToWindow());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("Follow", row(i, R.id.tv_following).getText().toString());
        }
    }
}
