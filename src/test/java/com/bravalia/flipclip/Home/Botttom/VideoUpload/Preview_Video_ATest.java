/*
 * Covers the path from the main screen's create button, through the video picker and the preview
 * screen, to posting. Set-up starts the backend, writes the test video into DCIM, registers a user
 * through the backend, saves that login in the session, builds DemoActivity and drops its first
 * started intent. One test answers the pick intent with a RoboCursor and taps a filter in the
 * preview. Another presses next twice and expects a watermarked output handed to posting each
 * time. The last feeds a file that is not a video and expects a failure toast and no posting.
 */
package com.bravalia.flipclip.Home.Botttom.VideoUpload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.bravalia.flipclip.DemoActivity;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.ProgressHelper;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class Preview_Video_ATest {

    /**
     * This is the picked video's file in the public DCIM folder, and each test's preview reads it
     * through the path extra.
     */
    private final File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "clip.mp4");
    private DemoActivity demo;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), TestBackend.video());
        String name = "creator" + System.nanoTime();
        // The register.php call returns the new user's id as the first entry of data.
        String userId = new JSONObject(TestBackend.call("register.php", "username", name, "emailid", name + "@mail.test",
                "password", "secret", "gender", "Male", "dob", "2000-01-01")).getJSONArray("data").getJSONObject(0).getString("user_id");
        // Saving the login makes the screens below act for this freshly registered user.
        new SessionManager(RuntimeEnvironment.getApplication()).saveLogin("", name + "@mail.test", userId, "secret", name, "Male", "");
        demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        shadowOf(demo).getNextStartedActivity(); // its permission request
    }

    @Test
    public void createPicksAVideoIntoThePreviewWhereATappedFilterIsChosen() {
        // The three permissions are granted before the click, and the test then expects the click
        // to start VideoUploadingActivity directly.
        shadowOf(demo.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        demo.findViewById(R.id.img_videocreation).performClick();
        Intent create = shadowOf(demo).getNextStartedActivity();
        assertEquals(VideoUploadingActivity.class.getName(), create.getComponent().getClassName());

        VideoUploadingActivity uploading = Robolectric.buildActivity(VideoUploadingActivity.class, create).setup().get();
        Intent pick = shadowOf(uploading).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        // the gallery's answer to the DATA query for the picked video
        Uri picked = Uri.parse("content://test.gallery/video/1");
        // The cursor has one DATA column and one row holding the video's path, bound to the picked
        // URI so the screen's query resolves it.
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(List.of(MediaStore.Video.Media.DATA));
        gallery.setResults(new Object[][] {{video.getPath()}});
        shadowOf(uploading.getContentResolver()).setCursor(picked, gallery);
        shadowOf(uploading).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent preview = shadowOf(uploading).getNextStartedActivity();
        assertEquals(Preview_Video_A.class.getName(), preview.getComponent().getClassName());
        // The preview receives the path from the DATA column unchanged.
        assertEquals(video.getPath(), preview.getStringExtra("path"));

        Preview_Video_A activity = Robolectric.buildActivity(Preview_Video_A.class, preview).setup().get();
        // Idling lays out the filter list so that child 2 exists before it is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.recyclerView.getChildAt(2).performClick();
        // currentFilter is static, so the choice stays set after this activity instance is gone.
        assertEquals(2, Preview_Video_A.currentFilter);
        assertEquals("gray scale", activity.gpuPlayerView.glFilter.name);
    }

    @Test
    public void nextBurnsTheWatermarkAndOpensPostingWithTheResult() throws Exception {
        Intent intent = new Intent().putExtra("path", video.getPath());
        Preview_Video_A activity = Robolectric.buildActivity(Preview_Video_A.class, intent).setup().get();
        for (int press = 1; press <= 2; press++) { // each meets an earlier output, as a second post does
            // Placing bytes at the output path before each press makes every press meet an
            // existing file there.
            Files.write(new File(AppConstants.outputVideoPath).toPath(), new byte[] {1, 2, 3});
            activity.findViewById(R.id.next_btn).performClick();
            // The watermark image is asserted right after the click, before the wait, so it must
            // already be in DCIM by then.
            assertTrue(new File(DemoActivity.dcimFolder, "watermark.png").isFile());
            // Peeking leaves the intent in place for the getNextStartedActivity call that follows.
            TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent posting = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoPostingActivity.class.getName(), posting.getComponent().getClassName());
            assertEquals(AppConstants.outputVideoPath, posting.getStringExtra("path1"));
            // After each press, the output at the fixed path must carry the watermark and not the
            // three bytes written before it.
            TestBackend.assertWatermarked(new File(AppConstants.outputVideoPath));
        }
    }

    @Test
    public void aFailedWatermarkSaysSoAndOpensNoPosting() throws Exception {
        Files.write(video.toPath(), new byte[] {1, 2, 3}); // not a video
        Intent intent = new Intent().putExtra("path", video.getPath());
        Preview_Video_A activity = Robolectric.buildActivity(Preview_Video_A.class, intent).setup().get();
        activity.findViewById(R.id.next_btn).performClick();
        // The failure is awaited through the progress dialog being cleared before the toast is
        // read.
        TestBackend.await(() -> ProgressHelper.progressDialog == null);
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
