/*
 * Robolectric tests of DemoActivity, the host screen: its bottom-bar buttons swapping fragments in
 * the content frame, the login and permission gate on the create button, the folder cleanup and
 * permission request on each start, and the in-app update flows. setUp starts the test backend,
 * clears the snackbar library's static current snackbar, builds the activity through setup and
 * then discards any activity start made during setup. Each update test except one replaces the
 * activity's appUpdateManager with a FakeAppUpdateManager and drives its states by hand. The one
 * that keeps the activity's own manager expects the Play Store to be missing under Robolectric.
 */
package com.bravalia.flipclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalia.flipclip.Home.Botttom.VideoUpload.VideoUploadingActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import unnamed.ProfileFragment;
import unnamed.SearchFragment;
import unnamed.SessionManager;
import unnamed.SignInFragment;
import unnamed.VideoFeedFragment;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    /**
     * Kept so tests can drive later lifecycle steps on the same activity, such as stop/start and
     * pause/resume.
     */
    private ActivityController<DemoActivity> controller;
    private DemoActivity demo;
    /**
     * Bound to the activity but idle until a test assigns it to demo.appUpdateManager.
     */
    private FakeAppUpdateManager updates;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The library keeps an earlier test's snackbar as its current one until that is collected.
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                "snackbarManager", null);
        // Robolectric's setup() runs create, start, post-create, resume and makes the activity
        // visible, so its start-time work has already happened.
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        demo = controller.get();
        // Afterwards getNextStartedActivity can only return a start that the test itself caused,
        // so a start made while the activity was created cannot satisfy or break the assertions.
        shadowOf(demo).clearNextStartedActivities();
        updates = new FakeAppUpdateManager(demo);
    }

    /**
     * Idles the main looper first so pending fragment transactions are committed before the frame
     * is read. With an empty frame, getClass throws on the null fragment.
     */
    private Class<?> frameContent() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = demo.getSupportFragmentManager().findFragmentById(R.id.framelayout);
        return fragment.getClass();
    }

    @Test
    public void bottomBarPutsEachFragmentInTheContentFrame() {
        // Right after setup the frame already holds the feed fragment, before any button is
        // clicked.
        assertEquals(VideoFeedFragment.class, frameContent());
        demo.searchButton.performClick();
        assertEquals(SearchFragment.class, frameContent());
        // Search is only named by the app: its fragment brings no view of its own.
        assertNull(demo.getSupportFragmentManager().findFragmentById(R.id.framelayout).getView());
        // No session has been saved yet, and with none the inbox button puts SignInFragment in the
        // frame.
        demo.inboxButton.performClick();
        assertEquals(SignInFragment.class, frameContent());
        demo.profileButton.performClick();
        assertEquals(ProfileFragment.class, frameContent());
        demo.homeButton.performClick();
        assertEquals(VideoFeedFragment.class, frameContent());
    }

    @Test
    public void createOpensTheRecordingScreenOnlyForALoggedInUser() throws Exception {
        // Without a saved user the click only shows the toast and starts nothing.
        demo.createButton.performClick();
        assertEquals("Please Check Login User", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(demo).getNextStartedActivity());

        // The nanoTime suffix gives a username the backend has not seen, so registering it cannot
        // clash with an earlier run.
        String name = "create" + System.nanoTime();
        JSONObject user = new JSONObject(TestBackend.call("register.php", "username", name, "emailid",
                name + "@mail.test", "password", "secret", "gender", "Male", "dob", "2000-01-01"))
                .getJSONArray("data").getJSONObject(0);
        // Saving the registered user_id in the session makes the next clicks pass the login check.
        new SessionManager(demo).saveUser(name, "Male", name + "@mail.test", user.getString("user_id"), "",
                "secret", "");
        // Storage and audio are granted but the camera is not, and the click still starts nothing.
        // VideoUploadingActivity starts only once the camera is granted too, so all three
        // permissions are needed.
        shadowOf(demo.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        demo.createButton.performClick(); // the camera denied
        assertNull(shadowOf(demo).getNextStartedActivity());
        shadowOf(demo.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        demo.createButton.performClick();
        assertEquals(VideoUploadingActivity.class.getName(),
                shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachStartEmptiesTheShareFolderKeepsTheAppFolderAndAsksPermissions() throws Exception {
        // createNewFile throws when the parent folder is missing, so this line also requires both
        // folders to exist after setup.
        File shared = new File(DemoActivity.dcimFolder, "old.mp4");
        File download = new File(DemoActivity.appStorageFolder, "kept.mp4");
        assertTrue(shared.createNewFile() && download.createNewFile());
        // Stopping and starting again reruns the start-time work on the files just created.
        controller.stop().start();

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertEquals(new File(dcim, "FlipClip"), DemoActivity.dcimFolder);
        // old.mp4 is gone, leaving the DCIM folder empty, while the file in the app folder
        // survives (checked below).
        assertEquals(0, DemoActivity.dcimFolder.list().length);
        File storage = Environment.getExternalStorageDirectory();
        assertEquals(new File(storage, "FlipClip"), DemoActivity.appStorageFolder);
        assertTrue(download.exists());
        // assertArrayEquals compares length and order, so the request must list exactly these
        // seven entries, RECORD_AUDIO twice included.
        assertEquals(11111, shadowOf(demo).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(demo).getLastRequestedPermission().requestedPermissions);
    }

    /** The view showing the text in the activity's window, or null. */
    private static View shown(Activity activity, String text) {
        // Idling first lets views added by posted work, such as a snackbar being shown, enter the
        // hierarchy before the search.
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child-index order that returns the first TextView whose whole text
     * equals the given text, or null. Buttons are TextViews, so a snackbar's action label such as
     * "Restart" is found the same way as its message.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The loop condition rechecks instanceof on every pass, so a plain View runs no iteration
        // and the method falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withNoPlayStoreTheUpdateCheckOffersNothing() throws Exception {
        // This is the manager the activity made for itself. Under Robolectric its info task fails
        // with ERROR_PLAY_STORE_NOT_FOUND rather than returning update info.
        Task<AppUpdateInfo> answer = demo.appUpdateManager.getAppUpdateInfo();
        TestBackend.await(answer::isComplete);

        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND,
                ((InstallException) answer.getException()).getErrorCode());
        // On that failure no update screen is started and no restart prompt appears.
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertNull(shown(demo, "An update has just been downloaded."));
    }

    @Test
    public void anUpdateDownloadedInItsFlowPromptsARestartThatInstallsIt() {
        // The fake is assigned before startFlexibleUpdate so that the flow opens on it.
        demo.appUpdateManager = updates;
        // Makes the fake report an update with available version code 2.
        updates.setUpdateAvailable(2);
        // The listener is registered on the fake by hand; the download states driven below reach
        // the activity only through it.
        updates.registerListener(demo.installStateListener);
        demo.startFlexibleUpdate(updates.getAppUpdateInfo().getResult());
        // A flexible update's flow asks for confirmation
        // and downloads in the background while the listener follows it.
        assertTrue(updates.isConfirmationDialogVisible());
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        // While the download is still running, no restart prompt is shown.
        assertNull(shown(demo, "An update has just been downloaded."));
        updates.downloadCompletes();

        // Once the download completes, the prompt offers a Restart action. Clicking it must start
        // the install, which the fake reports as its install splash screen; if the action is
        // missing, shown returns null and the click throws.
        shown(demo, "Restart").performClick();
        assertTrue(updates.isInstallSplashScreenVisible());
    }

    @Test
    public void startImmediateUpdateOpensTheLibrarysImmediateFlow() {
        demo.appUpdateManager = updates;
        // The update is marked as allowed for the immediate type, which startImmediateUpdate
        // requires of the fake.
        updates.setUpdateAvailable(2, AppUpdateType.IMMEDIATE);
        // An immediate update's flow lies over the whole app.
        demo.startImmediateUpdate(updates.getAppUpdateInfo().getResult());
        assertTrue(updates.isImmediateFlowVisible());
    }

    @Test
    public void onResumeAnUpdateDownloadedMeanwhileAsksForARestart() {
        demo.appUpdateManager = updates;
        // No listener is registered here, so the completed download cannot reach the activity
        // through it. The prompt appears only after resume, so onResume has to check the download
        // state itself.
        updates.setUpdateAvailable(2);
        demo.startFlexibleUpdate(updates.getAppUpdateInfo().getResult());
        updates.userAcceptsUpdate();
        updates.downloadStarts();
        updates.downloadCompletes();
        assertNull(shown(demo, "An update has just been downloaded."));

        controller.pause().resume();
        assertNotNull(shown(demo, "An update has just been downloaded."));
    }

    @Test
    public void aCancelledUpdateFlowStopsFollowingTheInstall() {
        demo.appUpdateManager = updates;
        updates.setUpdateAvailable(2);
        updates.registerListener(demo.installStateListener);
        demo.startFlexibleUpdate(updates.getAppUpdateInfo().getResult());
        updates.userAcceptsUpdate();
        // The cancelled result arrives after the user accepted but before the download. Because
        // the listener registered above must no longer react, the completed download brings no
        // prompt.
        demo.onActivityResult(530, Activity.RESULT_CANCELED, null);
        updates.downloadStarts();
        updates.downloadCompletes();

        assertNull(shown(demo, "An update has just been downloaded."));
    }
}
