/*
 * Robolectric tests of LogInActivity. setUp registers a unique user with password "secret"
 * directly on the backend and opens the screen; logIn fills the two fields and clicks the login
 * button. Good credentials must store the backend's user in SessionManager and finish the screen.
 * A wrong password or an error answer must keep the form open with nothing stored, and an empty
 * field must send nothing.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    private final String name = "login" + System.nanoTime();
    private LogInActivity activity;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        TestBackend.call("register.php", "username", name, "emailid", name + "@mail.test",
                "password", "secret", "gender", "Female", "dob", "2000-01-02");
        activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
        session = new SessionManager(activity);
    }

    private void logIn(String username, String password) {
        ((EditText) activity.findViewById(R.id.etUserName)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void goodCredentialsStoreTheUserTheBackendReturnsAndClose() throws Exception {
        logIn(name, "secret");
        // The activity finishing marks a completed login.
        TestBackend.await(activity::isFinishing);

        // A second login call fetches the expected user_id and token; the test expects the backend
        // to return the same token it gave the activity.
        JSONObject user = new JSONObject(TestBackend.call("login.php", "username", name, "password", "secret"))
                .getJSONArray("data").getJSONObject(0);
        assertEquals(user.getString("user_id"), session.getUserId());
        assertEquals(name, session.getUsername());
        assertEquals(name + "@mail.test", session.getEmail());
        assertEquals("secret", session.getPassword());
        assertEquals("Female", session.getGender());
        assertEquals(user.getString("token"), session.getToken());
    }

    @Test
    public void aWrongPasswordLeavesTheFormOpenWithNothingStored() throws Exception {
        logIn(name, "wrong");
        // The request is taken as done once the latest dialog is no longer showing.
        TestBackend.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(activity.isFinishing());
        // An empty user id means no login was stored.
        assertEquals("", session.getUserId());
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        logIn(name, "");

        // Not a single dialog was shown, so no request was started.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anErrorAnswerOrAnUnknownStatusLeavesTheForm() throws Exception {
        for (int code : new int[] {404, 200}) {
            // First an HTTP 404 and then a 200 whose status is 2; after both the form is still
            // open.
            TestBackend.answering(code, "{\"status\":2}", () -> logIn(name, "secret"));
        }
        assertFalse(activity.isFinishing());
    }
}
