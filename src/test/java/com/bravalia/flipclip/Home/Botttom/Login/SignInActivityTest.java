/*
 * Drives the sign-up screen under Robolectric against a test backend started before each test: the
 * form is filled, submit is clicked, and the user the backend returns at login is compared with
 * what the session stores. The nested content provider serves one PNG file as the gallery picture,
 * and the tests reach it through the pick intent the activity starts. The upload tests compare the
 * picture's bytes with what the backend's picture URL serves. Each test instance builds a fresh
 * name from System.nanoTime, so repeated runs register distinct users. The failure tests check
 * toasts, the absence of any dialog, and that the activity is not finishing.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /** The gallery: one picture, a real PNG file, with the file path MediaStore's DATA column gives. */
    public static class Gallery extends ContentProvider {
        /**
         * Both URIs use the test.gallery authority that pick registers the provider under, and
         * only NO_PATH changes what query returns.
         */
        public static final Uri PICTURE = Uri.parse("content://test.gallery/images/1");
        /** The same picture where the DATA column holds no path, as on newer Android. */
        public static final Uri NO_PATH = Uri.parse("content://test.gallery/images/2");
        /**
         * This is a relative path, so it resolves against the working directory of the test run;
         * openFile and the byte comparisons in the tests both read this one file.
         */
        public static final File FILE = new File("src/main/res/drawable/profile_image_placeholder.png");

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider was created, so Robolectric can set it up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns but each row holds a single value, so
            // callers must project one column, such as MediaStore's DATA; with two or more
            // columns, addRow would reject the row.
            MatrixCursor cursor = new MatrixCursor(columns);
            // The single cell is null for NO_PATH and the file's absolute path for any other URI.
            cursor.addRow(new Object[] {uri.equals(NO_PATH) ? null : FILE.getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same file read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(FILE, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider takes no writes: insert returns null, and delete and update both report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        /** Picks the picture in answer to the gallery intent the activity started. */
        public static void pick(Activity activity) throws IOException {
            pick(activity, PICTURE);
        }

        public static void pick(Activity activity, Uri picture) throws IOException {
            // The provider is registered under the authority both URIs use, so resolver queries
            // for the picked URI reach query above.
            Robolectric.setupContentProvider(Gallery.class, "test.gallery");
            // Robolectric cannot close a provider's file descriptor on this JDK: the stream is given as is.
            shadowOf(activity.getContentResolver()).registerInputStream(picture, new FileInputStream(FILE));
            // This takes the activity's oldest unconsumed started intent, which must be the
            // ACTION_PICK that the profile-image click launched, or the assertion fails; with no
            // intent left, it is null and the call on it throws.
            Intent request = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, request.getAction());
            // RESULT_OK with the URI as data is handed to the activity's result handling, the same
            // way a gallery app's answer would be.
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        }
    }

    /**
     * A per-instance timestamp keeps each test's username and email unique on a backend that keeps
     * users between tests.
     */
    private final String name = "signup" + System.nanoTime();
    private SignInActivity activity;
    private SessionManager session;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The activity is fully set up (created, started and resumed) after the backend starts,
        // and the SessionManager is built on that activity for the assertions to read.
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        session = new SessionManager(activity);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The password and its confirmation match, and the email is built from the unique name, so a
     * submit after this passes every field check the validation test walks through.
     */
    private void fillForm() {
        type(R.id.etFirstName, name);
        type(R.id.etEmail, name + "@mail.test");
        type(R.id.etPassword, "secret");
        type(R.id.etConfPassword, "secret");
    }

    /**
     * This logs in through the backend with the form's credentials and returns the first entry of
     * data, which is the server's record of the user.
     */
    private JSONObject backendUser() throws Exception {
        return new JSONObject(TestBackend.call("login.php", "username", name, "password", "secret"))
                .getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void signingUpWithoutAPictureRegistersAndStoresTheUser() throws Exception {
        // No gender button is touched here, so the Male asserted below comes from the form's
        // default.
        fillForm();
        activity.findViewById(R.id.btnSubmit).performClick();
        // The sign-up completes off the click, so the test waits for the activity to be finishing
        // before it asks the backend for the user.
        TestBackend.await(activity::isFinishing);

        JSONObject user = backendUser();
        assertEquals(user.getString("user_id"), session.getUserId());
        assertEquals(name, session.getUsername());
        assertEquals(name + "@mail.test", session.getEmail());
        assertEquals("Male", session.getGender());
        assertEquals("secret", session.getPassword());
    }

    @Test
    public void signingUpWithAPickedPictureAndDateUploadsThePicture() throws Exception {
        fillForm();
        ((RadioButton) activity.findViewById(R.id.btn_female)).setChecked(true);
        activity.findViewById(R.id.etDob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2001, 4, 6) is 6 May 2001, which the assertions
        // expect as 2001-05-06.
        picker.updateDate(2001, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the date lands in
        // the field before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.img_profile).performClick();
        Gallery.pick(activity);
        activity.findViewById(R.id.btnSubmit).performClick();
        TestBackend.await(activity::isFinishing);

        JSONObject user = backendUser();
        assertEquals(user.getString("user_id"), session.getUserId());
        assertEquals("Female", user.getString("gender"));
        assertEquals("2001-05-06", user.getString("dob"));
        assertEquals("2001-05-06", session.getBirthdate());
        assertEquals(user.getString("profile_pic"), session.getProfilePic());
        // The session's picture URL is fetched over HTTP, and its bytes must equal the PNG the
        // provider served.
        try (InputStream served = new URL(session.getProfilePic()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Gallery.FILE.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void eachEmptyFieldIsNamedInTurnAndNothingIsSent() {
        // The messages are listed in the same order as the fields below, and each index pairs a
        // field with its toast.
        String[] messages = {"Please Enter Users Name", "Please Enter EmailId", "Please Enter Password",
                "Please Enter Confirm Password"};
        int[] fields = {R.id.etFirstName, R.id.etEmail, R.id.etPassword, R.id.etConfPassword};
        // Each round submits with field i still empty and the fields before it holding "x"; for
        // example, in round 2 the name and email are filled, so the password message shows.
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.btnSubmit).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            type(fields[i], "x");
        }
        // A confirmation of "y" against the password "x" is the only check left failing, so the
        // mismatch message is expected.
        type(R.id.etConfPassword, "y");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Password And Confirm Password Do Not Match", ShadowToast.getTextOfLatestToast());
        // No dialog of any kind and an activity still open are taken together as nothing having
        // been sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPictureWithoutAFilePathIsUploadedToo() throws Exception {
        fillForm();
        activity.findViewById(R.id.img_profile).performClick();
        Gallery.pick(activity, Gallery.NO_PATH);
        activity.findViewById(R.id.btnSubmit).performClick();
        TestBackend.await(activity::isFinishing);

        try (InputStream served = new URL(session.getProfilePic()).openStream()) {
            assertArrayEquals(Files.readAllBytes(Gallery.FILE.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void aSignUpLostOnTheNetworkOrRefusedKeepsTheFormWithOrWithoutAPicture() throws Exception {
        fillForm();
        // Each call answers one submit with this HTTP code and a body whose status is 2: 0 for a
        // connection lost on the network, 404 for an HTTP error, and 200 for a refusal from the
        // backend.
        for (int code : new int[] {0, 404, 200}) {
            TestBackend.answering(code, "{\"status\":2}", activity.findViewById(R.id.btnSubmit)::performClick);
        }
        // The same three answers are repeated after a picture is picked, so the upload path meets
        // them too.
        activity.findViewById(R.id.img_profile).performClick();
        Gallery.pick(activity);
        for (int code : new int[] {0, 404, 200}) {
            TestBackend.answering(code, "{\"status\":2}", activity.findViewById(R.id.btnSubmit)::performClick);
        }
        assertFalse(activity.isFinishing());
    }
}
