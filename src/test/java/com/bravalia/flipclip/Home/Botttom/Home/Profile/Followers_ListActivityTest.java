/*
 * Robolectric tests of Followers_ListActivity, which lists the followers of the user given by the
 * username and userid intent extras. Each test registers a fresh owner and adds any followers
 * through follow.php before open builds the screen. Tests wait for the list's adapter or for the
 * empty view before asserting; they cover the rows and their order, the empty state and an error
 * answer.
 */
package com.bravalia.flipclip.Home.Botttom.Home.Profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Followers_ListActivityTest {

    private final String owner = "star" + System.nanoTime();
    private String ownerId;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        ownerId = TestBackend.register(owner);
    }

    /**
     * Builds a new activity on every call, which lets it also serve as the action run under
     * answering.
     */
    private Followers_ListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Followers_ListActivity.class)
                .putExtra("username", owner).putExtra("userid", ownerId);
        return Robolectric.buildActivity(Followers_ListActivity.class, intent).setup().get();
    }

    @Test
    public void theFollowersAreListedUnderTheUsersName() throws Exception {
        // user_id follows follow_id here, so x and then y become followers of the owner, and the
        // rows must keep that order.
        TestBackend.call("follow.php", "user_id", TestBackend.register(owner + "x"), "follow_id", ownerId);
        TestBackend.call("follow.php", "user_id", TestBackend.register(owner + "y"), "follow_id", ownerId);
        Followers_ListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rcy_followinglist);
        TestBackend.await(() -> list.getAdapter() != null);
        // Idling lets the RecyclerView lay out its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        // The header shows the owner's name from the intent.
        assertEquals(owner, ((TextView) activity.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(2, list.getChildCount());
        assertEquals(owner + "x", ((TextView) list.getChildAt(0).findViewById(R.id.tv_username)).getText().toString());
        assertEquals(owner + "y", ((TextView) list.getChildAt(1).findViewById(R.id.tv_username)).getText().toString());
    }

    @Test
    public void aUserWithoutFollowersGetsTheEmptyView() throws Exception {
        Followers_ListActivity activity = open();
        View empty = activity.findViewById(R.id.no_data_layout);
        // Without followers the empty layout becomes visible and the list is hidden.
        TestBackend.await(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, activity.findViewById(R.id.rcy_followinglist).getVisibility());
    }

    @Test
    public void anErrorAnswerLeavesTheScreen() throws Exception {
        // Opens the screen while the answer is an HTTP 404 with an empty body.
        TestBackend.answering(404, "", this::open);
    }
}
