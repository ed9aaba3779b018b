/*
 * Walks the posting screen through its cases in a single test on the same activity: an empty
 * description, an HTTP error, a lost connection and then a successful post. Before that, a user is
 * registered through the backend and saved in the session, and a short byte file in the cache
 * folder is passed as the path1 extra. After success, the backend's feed is searched for this
 * user's entry, whose description, username, video count and served bytes are compared with what
 * was posted.
 */
package com.bravalia.flipclip.Home.Botttom.VideoUpload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.bravalia.flipclip.R;
import com.bravalia.flipclip.TestBackend;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ProgressHelper;
import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class VideoPostingActivityTest {

    @Test
    public void postingUploadsTheVideoWithItsDescriptionOnlyWhenOneIsGiven() throws Exception {
        TestBackend.start();
        String name = "poster" + System.nanoTime();
        String userId = new JSONObject(TestBackend.call("register.php", "username", name, "emailid", name + "@mail.test",
                "password", "secret", "gender", "Male", "dob", "2000-01-01")).getJSONArray("data").getJSONObject(0).getString("user_id");
        new SessionManager(RuntimeEnvironment.getApplication()).saveLogin("", name + "@mail.test", userId, "secret", name, "Male", "");
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "output_video.mp4");
        // Seven arbitrary bytes serve as the video, since the test compares bytes only and never
        // plays them.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 1, 2, 3});
        Intent intent = new Intent().putExtra("path1", video.getPath());
        VideoPostingActivity activity = Robolectric.buildActivity(VideoPostingActivity.class, intent).setup().get();

        activity.findViewById(R.id.post_btn).performClick();
        // With no description, the toast shows at once, and neither a progress dialog nor
        // finishing follows.
        assertEquals("Please Description Add", ShadowToast.getTextOfLatestToast());
        assertNull(ProgressHelper.progressDialog);
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.description_edit)).setText("Clip by " + name);
        TestBackend.answer(404, ""); // an HTTP error, then a network failure: the screen stays, its progress hidden
        activity.findViewById(R.id.post_btn).performClick();
        TestBackend.await(() -> ProgressHelper.progressDialog == null);
        // A code of 0 stands for the network failure.
        TestBackend.answer(0, "");
        activity.findViewById(R.id.post_btn).performClick();
        TestBackend.await(() -> ProgressHelper.progressDialog == null);
        assertFalse(activity.isFinishing());
        // start is called again before the last press, which the test then expects to succeed and
        // finish the activity.
        TestBackend.start();
        activity.findViewById(R.id.post_btn).performClick();
        TestBackend.await(activity::isFinishing);

        JSONArray feed = new JSONObject(TestBackend.call("videos.php")).getJSONArray("videos");
        JSONObject posted = null;
        // The scan runs through the feed until it reaches the entry whose user_id is this test's
        // user.
        for (int i = 0; posted == null; i++) {
            posted = feed.getJSONObject(i).getString("user_id").equals(userId) ? feed.getJSONObject(i) : null;
        }
        assertEquals("Clip by " + name, posted.getString("description"));
        assertEquals(name, posted.getString("username"));
        // Exactly one video for the user shows that the two failed attempts stored nothing.
        assertEquals(1, new JSONObject(TestBackend.call("user_videos.php", "user_id", userId)).getJSONArray("data").length());
        try (InputStream served = new URL(posted.getString("video_url")).openStream()) {
            // The served file must hold the same seven bytes that were written.
            assertArrayEquals(Files.readAllBytes(video.toPath()), served.readAllBytes());
        }
    }
}
