/*
 * Tests the profile tab of the main screen against the test backend, with native graphics so a
 * downloaded picture's pixels can be read. Helpers seed the backend by direct HTTP calls,
 * registering users, uploading byte blobs as videos, liking and following, then save the user into
 * the session; the activity is then built and its profile tab tapped. The cases check the
 * logged-out sheets, the counts and picture when logged in, opening a tapped video with its list,
 * empty tabs, the settings menu, error answers and a login made while paused.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.Home.Botttom.Login.LogInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.LoginUserVideoWatchActivity;
import com.bravalia.flipclip.Home.Botttom.Login.ProfileEditActivity;
import com.bravalia.flipclip.Home.Botttom.Login.SignInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.UserLikeVideoWatchActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileFragmentTest {

    /**
     * A unique name for each test instance keeps its users apart on the shared backend.
     */
    private final String me = "me" + System.nanoTime();
    private String myId, picture;
    private JSONObject first, liked;
    private ActivityController<DemoActivity> controller;
    private DemoActivity main;
    private ProfileFragment profile;

    /**
     * Returns the first data record of the upload answer, which carries fields such as video_id
     * and video_url.
     */
    public static JSONObject upload(String userId, String description, byte[] bytes) throws Exception {
        return new JSONObject(TestBackend.upload(userId, description, bytes)).getJSONArray("data").getJSONObject(0);
    }

    /** A red PNG on the stand-in, which serves any uploaded file back: its URL is the user's picture. */
    public static String redPicture() throws Exception {
        // An 8 by 8 all-red image, so the pixel at (4, 4) read later is red.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics paint = image.getGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Uploaded under a new user as though it were a video; the returned video_url serves the
        // PNG back.
        return upload(TestBackend.register("pic" + System.nanoTime()), "picture", png.toByteArray()).getString("video_url");
    }

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    /** I have two videos, one liked by a fan; I like another user's video and follow one user. */
    private void logIn() throws Exception {
        myId = TestBackend.register(me);
        // The videos are one-byte blobs; the tests read only the records and URLs.
        first = upload(myId, "first", new byte[] {1});
        String second = upload(myId, "second", new byte[] {2}).getString("video_id");
        // A second user likes my second video, which makes my heart count 1.
        TestBackend.call("like.php", "user_id", TestBackend.register(me + "f"), "video_id", second);
        String other = TestBackend.register(me + "o");
        liked = upload(other, "liked", new byte[] {3});
        TestBackend.call("like.php", "user_id", myId, "video_id", liked.getString("video_id"));
        TestBackend.call("follow.php", "user_id", myId, "follow_id", other);
        picture = redPicture();
        // Saving the user in the session logs the app in; the profile then fetches the backend
        // data seeded above.
        new SessionManager(RuntimeEnvironment.getApplication()).saveUser(me, "Male", me + "@mail.test", myId,
                "2000-01-02", "secret", picture);
    }

    private void openProfile() {
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        main = controller.get();
        // Tapping the profile tab and idling the looper lets the fragment transaction commit
        // before the fragment is looked up.
        main.findViewById(R.id.liner_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * Takes the next started activity, checks its target class and returns the intent for checks
     * on its extras.
     */
    private Intent started(Class<?> activity) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private RecyclerView tab(int position) throws Exception {
        profile.tabLayout.getTabAt(position).select();
        // Selecting a tab gives the pager that tab's fragment; its grid gets an adapter only once
        // the backend answers, so the helper waits for that, then idles for layout.
        RecyclerView grid = ((MyVideosFragment) profile.pagerAdapter.registeredFragments.get(position)).videoGrid;
        TestBackend.await(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private void chooseMenuItem(int position) {
        profile.settingButton.performClick();
        // The settings button shows a popup whose content is a list; clicking a row of that list
        // picks the menu entry at that position.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));
    }

    @Test
    public void loggedOutTheLoginAndSignUpSheetsOpen() {
        openProfile();
        assertEquals(View.VISIBLE, profile.loginLayout.getVisibility());
        assertEquals(View.GONE, profile.profileLayout.getVisibility());

        // Logged out, the login sheet's first button opens the login activity and the sign-up
        // sheet's opens the sign-up activity.
        profile.loginButton.performClick();
        assertTrue(profile.loginSheet.isShowing());
        profile.loginSheet.findViewById(R.id.img_usernamelogin_1).performClick();
        started(LogInActivity.class);

        profile.signUpText.performClick();
        assertTrue(profile.signSheet.isShowing());
        profile.signSheet.findViewById(R.id.img_usernamelogin).performClick();
        started(SignInActivity.class);
    }

    @Test
    public void anHttpErrorLeavesTheProfileAndItsTabsUsable() throws Exception {
        logIn();
        // The first 404 answers the calls made as the profile opens, the second those made on
        // selecting the liked tab; answering also waits for the calls to end and checks no
        // progress dialog remains.
        TestBackend.answering(404, "", this::openProfile);
        TestBackend.answering(404, "", () -> profile.tabLayout.getTabAt(1).select());
        assertEquals(View.VISIBLE, profile.profileLayout.getVisibility());
    }

    @Test
    public void loggedInShowsNamePictureCountsAndBothTabs() throws Exception {
        logIn();
        openProfile();
        // Waits for the count from the backend, shown as the number followed by " Video".
        TestBackend.await(() -> profile.videoCountText.getText().toString().equals("2 Video"));
        assertEquals(View.VISIBLE, profile.profileLayout.getVisibility());
        assertEquals(me, profile.usernameText.getText().toString());
        assertEquals("1", profile.heartCountText.getText().toString());
        assertEquals("1", profile.followCountText.getText().toString());
        assertEquals(2, profile.tabLayout.getTabCount());
        // The picture loads asynchronously; waits until the image view holds a bitmap whose pixel
        // at (4, 4) is the red of the uploaded PNG.
        TestBackend.await(() -> profile.userImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) profile.userImage.getDrawable()).getBitmap().getPixel(4, 4) == Color.RED);
    }

    @Test
    public void theTabsListMyVideosAndMyLikedVideosAndOpenThemAtTheTappedVideo() throws Exception {
        logIn();
        openProfile();
        RecyclerView mine = tab(0);
        assertEquals(2, mine.getChildCount());
        // The grid lists "second" before "first".
        assertEquals("second", ((TextView) mine.getChildAt(0).findViewById(R.id.desc_txt)).getText().toString());
        // Tapping the second cell passes position 1, the whole two-video list, that video's link,
        // and my name and picture.
        mine.getChildAt(1).performClick();
        Intent watch = started(LoginUserVideoWatchActivity.class);
        assertEquals(1, watch.getIntExtra("position", -1));
        ArrayList<UserData> videos = watch.getParcelableArrayListExtra("arraylist");
        assertEquals(2, videos.size());
        assertEquals(first.getString("video_id"), videos.get(1).getVideoId());
        assertEquals(first.getString("video_url"), watch.getStringExtra("videolink"));
        assertEquals(me, watch.getStringExtra("username"));
        assertEquals(picture, watch.getStringExtra("userpic"));

        RecyclerView likes = tab(1);
        assertEquals(1, likes.getChildCount());
        likes.getChildAt(0).performClick();
        watch = started(UserLikeVideoWatchActivity.class);
        assertEquals(0, watch.getIntExtra("position", -1));
        videos = watch.getParcelableArrayListExtra("arraylist");
        assertEquals(liked.getString("video_id"), videos.get(0).getVideoId());
        assertEquals(liked.getString("video_url"), watch.getStringExtra("videolink"));
    }

    @Test
    public void aTabWithoutVideosShowsItsEmptyText() throws Exception {
        // A user registered with no videos or likes, saved with its other fields empty.
        new SessionManager(RuntimeEnvironment.getApplication()).saveUser(me, "", "", TestBackend.register(me), "", "", "");
        openProfile();
        // Both grids, mine and liked, must hide the list and show the empty text.
        for (int position = 0; position < 2; position++) {
            MyVideosFragment grid = (MyVideosFragment) profile.pagerAdapter.registeredFragments.get(position);
            TestBackend.await(() -> grid.noDataText.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, grid.videoGrid.getVisibility());
        }
        assertEquals("0 Video", profile.videoCountText.getText().toString());
    }

    @Test
    public void theMenuEditsTheProfileAndLogsOut() throws Exception {
        logIn();
        openProfile();
        // Menu item 0 opens the edit screen with the saved user's fields as extras.
        chooseMenuItem(0);
        Intent edit = started(ProfileEditActivity.class);
        assertEquals(myId, edit.getStringExtra("user_id"));
        assertEquals(me, edit.getStringExtra("username"));
        assertEquals(me + "@mail.test", edit.getStringExtra("emailid"));
        assertEquals("secret", edit.getStringExtra("password"));
        assertEquals("Male", edit.getStringExtra("gender"));
        assertEquals("2000-01-02", edit.getStringExtra("birthdate"));
        assertEquals(picture, edit.getStringExtra("finaluserpic"));

        // Menu item 1 logs out: the session is cleared and the login layout comes back.
        chooseMenuItem(1);
        assertEquals(View.VISIBLE, profile.loginLayout.getVisibility());
        assertEquals(View.GONE, profile.profileLayout.getVisibility());
        assertEquals("", profile.userSession.getUserId());
        assertEquals("", profile.userSession.getUsername());
    }

    @Test
    public void aLoginMadeWhileTheProfileWasPausedShowsItAndItsEditOnResume() throws Exception {
        // The profile is shown logged out first; a login saved while it is paused must show once
        // it resumes.
        openProfile();
        controller.pause();
        logIn();
        controller.resume();
        assertEquals(View.VISIBLE, profile.profileLayout.getVisibility());
        // The edit entry then carries the new user's id.
        chooseMenuItem(0);
        assertEquals(myId, started(ProfileEditActivity.class).getStringExtra("user_id"));
    }
}
