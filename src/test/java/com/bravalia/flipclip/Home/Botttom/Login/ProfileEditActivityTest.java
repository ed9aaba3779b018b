/*
 * Robolectric tests of ProfileEditActivity, opened with the user's fields as intent extras and
 * with OLD_PICTURE as the current picture. setUp registers a unique user and builds the screen
 * from those extras. Saving must update both the backend record and SessionManager and then
 * finish. A picture picked from the gallery, with or without a file path, must be uploaded and
 * served, and an empty name must be refused before any request.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;


import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {

    /** A picture URL that is no valid base-64 text: saving without a new picture once threw on it. */
    private static final String OLD_PICTURE = "http://example.test/Tiktok/uploads/upload-1234567.png";

    /**
     * The nanoTime suffix keeps this user, and the renamed "b" variant, new to the backend.
     */
    private final String name = "edit" + System.nanoTime();
    private String userId;
    private ProfileEditActivity activity;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        userId = new JSONObject(TestBackend.call("register.php", "username", name, "emailid", name + "@mail.test",
                "password", "secret", "gender", "Male", "dob", "2000-01-02"))
                .getJSONArray("data").getJSONObject(0).getString("user_id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileEditActivity.class)
                .putExtra("user_id", userId).putExtra("username", name).putExtra("emailid", name + "@mail.test")
                .putExtra("password", "secret").putExtra("gender", "Male").putExtra("birthdate", "2000-01-02")
                .putExtra("finaluserpic", OLD_PICTURE);
        activity = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        session = new SessionManager(activity);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Logs in with the given name and password "secret"; after a rename, the new name must be
     * passed.
     */
    private JSONObject backendUser(String username) throws Exception {
        return new JSONObject(TestBackend.call("login.php", "username", username, "password", "secret"))
                .getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void theFormShowsTheUserAndSavesTheEditsWithoutANewPicture() throws Exception {
        assertEquals(name, field(R.id.etFirstName).getText().toString());
        assertEquals(name + "@mail.test", field(R.id.etEmail).getText().toString());
        assertEquals("2000-01-02", field(R.id.etDob).getText().toString());

        // Name, email and gender are changed, while the birth date and password stay as passed in.
        field(R.id.etFirstName).setText(name + "b");
        field(R.id.etEmail).setText(name + "@new.test");
        ((RadioButton) activity.findViewById(R.id.btn_female)).setChecked(true);
        activity.findViewById(R.id.img_save).performClick();
        TestBackend.await(activity::isFinishing);

        JSONObject user = backendUser(name + "b");
        assertEquals(userId, user.getString("user_id"));
        assertEquals(name + "@new.test", user.getString("emailid"));
        assertEquals("Female", user.getString("gender"));
        assertEquals(userId, session.getUserId());
        assertEquals(name + "b", session.getUsername());
        assertEquals(name + "@new.test", session.getEmail());
        assertEquals("Female", session.getGender());
        assertEquals("2000-01-02", session.getBirthdate());
        assertEquals("secret", session.getPassword());
        assertEquals("the old picture (none) is kept", "", user.getString("profile_pic"));
        // The session holds the same picture value as the backend record.
        assertEquals(user.getString("profile_pic"), session.getProfilePic());
    }

    @Test
    public void savingWithANewPictureUploadsIt() throws Exception {
        // Both cases use the gallery helper from SignInActivityTest, differing only in the picked
        // Uri.
        savingWithANewPictureUploadsIt(SignInActivityTest.Gallery.PICTURE);
    }

    @Test
    public void savingWithANewPictureWithoutAFilePathUploadsIt() throws Exception {
        savingWithANewPictureUploadsIt(SignInActivityTest.Gallery.NO_PATH);
    }

    /**
     * Opens the picture chooser, delivers the picked Uri, saves, and waits for the screen to
     * finish.
     */
    private void savingWithANewPictureUploadsIt(Uri picked) throws Exception {
        activity.findViewById(R.id.tv_changeprofile).performClick();
        SignInActivityTest.Gallery.pick(activity, picked);
        activity.findViewById(R.id.img_save).performClick();
        TestBackend.await(activity::isFinishing);

        // The backend now holds a non-empty picture URL, the session has the same one, and the
        // name is unchanged.
        String picture = backendUser(name).getString("profile_pic");
        assertNotEquals("", picture);
        assertEquals(picture, session.getProfilePic());
        assertEquals(name, session.getUsername());
        // Opening the stored URL proves the uploaded file is served with some content.
        try (InputStream served = new URL(picture).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    @Test
    public void anEmptyNameIsNamedAndNothingIsSent() {
        field(R.id.etFirstName).setText("");
        activity.findViewById(R.id.img_save).performClick();

        assertEquals("Please Enter Users Name", ShadowToast.getTextOfLatestToast());
        // No dialog at all shows that nothing was sent to the backend.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
