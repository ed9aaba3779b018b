/*
 * Tests Google sign-in started from two places on the main screen, checking what the app stores
 * and shows after the test backend answers. Setup starts the backend, builds the activity, clears
 * activities started during launch, and keeps a session manager for reading the saved user. The
 * cases cover a login that ends on the video feed, a cancelled sign-in, an HTTP error, and logins
 * whose answers arrive after the screen was stopped or recreated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/**
 * Google sign-in from the inbox sheet (SignInFragment) and the profile's login sheet
 * (ProfileFragment): the Google service is not run; each test hands back the result intent it
 * would return, whose extras GoogleSignIn.getSignedInAccountFromIntent reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {

    /**
     * The controller is kept so tests can pause, stop, restart or recreate the activity; demo must
     * then be fetched from it again.
     */
    private ActivityController<DemoActivity> controller;
    private DemoActivity demo;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        demo = controller.get();
        // Launch may start other activities; clearing them leaves the queue holding only what the
        // sign-in button starts.
        shadowOf(demo).clearNextStartedActivities();
        session = new SessionManager(demo);
    }

    /** Opens the tab's sheet, taps its Google button and answers the intent it started. */
    private void signIn(View tab, int sheetOpener, Intent result) {
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        demo.findViewById(sheetOpener).performClick();
        // The Google button is a view group; the test clicks its first child.
        ViewGroup googleButton = ShadowDialog.getLatestDialog().findViewById(R.id.sign_in_button);
        googleButton.getChildAt(0).performClick();
        // The Google button starts an activity for a result; the test answers that very intent
        // with RESULT_OK and the given extras, as if the user had finished picking an account.
        Intent started = shadowOf(demo).getNextStartedActivityForResult().intent;
        shadowOf(demo).receiveResult(started, Activity.RESULT_OK, result);
    }

    /** The library's own maker of a signed-in account: id, id token, email, display name, given and
     *  family names, photo, expiry, obfuscated id, granted scopes. */
    private static Intent account(String email) {
        // Only the email matters to the app's login; the expiry of 0 and the empty scope set just
        // satisfy the maker.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa("1", null, email,
                "Ann Google", "Ann", "Google", null, 0L, email, new HashSet<>()));
    }

    private Object frameContent() {
        return demo.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void aSignedInAccountLogsInAtTheBackendAndShowsTheFeed() throws Exception {
        View[] tabs = {demo.inboxButton, demo.profileButton};
        // Each tab pairs with the view that opens its sheet: the inbox with sign-up, the profile
        // with login.
        int[] sheetOpeners = {R.id.btn_sign_up, R.id.btnLogin};
        for (int i = 0; i < tabs.length; i++) {
            // A new email on each pass so each pass signs in a distinct user.
            String email = "google" + System.nanoTime() + "@gmail.test";
            signIn(tabs[i], sheetOpeners[i], account(email));
            TestBackend.await(() -> frameContent() instanceof VideoFeedFragment);

            // Asks the backend directly for the same email to learn the id and name it holds, then
            // checks the session matches them, with the Google display name as the username.
            JSONObject user = new JSONObject(TestBackend.call("google_login.php", "emailid", email))
                    .getJSONArray("data").getJSONObject(0);
            assertEquals(user.getString("user_id"), session.getUserId());
            assertEquals(user.getString("first_name"), session.getUsername());
            assertEquals("Ann Google", session.getUsername());
            assertEquals(email, session.getEmail());
            // Clearing the session lets the next pass start logged out.
            session.clearSession();
        }
    }

    @Test
    public void aFailedSignInToastsLoginFail() {
        // A status extra with the cancelled code makes the returned intent read as a failed
        // sign-in.
        Intent failed = new Intent().putExtra("googleSignInStatus",
                new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        signIn(demo.inboxButton, R.id.btn_sign_up, failed);
        assertEquals("Login Fail", ShadowToast.getTextOfLatestToast());
        // Reset so the second check cannot pass on the first toast.
        ShadowToast.reset();
        signIn(demo.profileButton, R.id.btnLogin, failed);
        assertEquals("Login Fail", ShadowToast.getTextOfLatestToast());
        // An empty user id means no login was saved.
        assertEquals("", session.getUserId());
    }

    @Test
    public void anHttpErrorAtLoginLeavesTheUserLoggedOutAndTheScreenUsable() throws Exception {
        // Waits for any progress dialog left from launch to close before the error answers are
        // installed.
        TestBackend.await(() -> ProgressHelper.progressDialog == null);
        // From here on every API call answers 404 with an empty body.
        TestBackend.answer(404, "");
        signIn(demo.inboxButton, R.id.btn_sign_up, account("erred@gmail.test"));
        TestBackend.await(() -> ProgressHelper.progressDialog == null);
        signIn(demo.profileButton, R.id.btnLogin, account("erred@gmail.test"));
        TestBackend.await(() -> ProgressHelper.progressDialog == null);
        assertEquals("", session.getUserId());
    }

    @Test
    public void aLoginAnsweredAfterTheUserLeftIsKept() throws Exception {
        for (int i = 0; i < 4; i++) { // home pressed, then the screen recreated, on each sheet
            String email = "away" + System.nanoTime() + "@gmail.test";
            signIn(i % 2 == 0 ? demo.inboxButton : demo.profileButton, i % 2 == 0 ? R.id.btn_sign_up : R.id.btnLogin,
                    account(email));
            // The first two passes send the app to the background (pause, stop) while the request
            // runs; the last two recreate the activity.
            if (i < 2) {
                controller.pause().stop();
            } else {
                controller.recreate();
            }
            // The login must still reach the session although the screen that asked for it is no
            // longer in front.
            TestBackend.await(() -> email.equals(session.getEmail()) && ProgressHelper.progressDialog == null);
            if (i < 2) {
                // Bringing the stopped screen back must then show the feed.
                controller.restart().resume();
                TestBackend.await(() -> frameContent() instanceof VideoFeedFragment);
            }
            // After recreate the controller holds a new activity, so demo is fetched again for the
            // next pass.
            demo = controller.get();
            session.clearSession();
        }
    }
}
