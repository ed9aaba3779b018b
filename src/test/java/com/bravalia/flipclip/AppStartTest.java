/*
 * Robolectric end-to-end test of the first launch. It starts TestBackend, registers a new user and
 * uploads one captioned video, then checks that the launcher resolves to IntroActivity and drives
 * the intro. Pressing continue with nothing picked must show a toast, a tile toggles its check
 * mark, the language step works the same way, and the intro flag ends as TRUE. The test follows
 * the started intents through SplashActivity to DemoActivity, waits until the feed has rows, and
 * checks the first row's description; save renders each screen reached to a PNG.
 */
package com.bravalia.flipclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.bravalia.flipclip.Intro.IntroActivity;
import com.bravalia.flipclip.Splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.PreferenceHelper;

/**
 * The app's start (see README): the backend stand-in runs with a posted video, the app is launched
 * from its launcher activity, walks the intro (each step asking for a pick first) to the main
 * screen with the feed, and a PNG of each screen it reaches is saved under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStartTest {

    @Test
    public void launcherWalksTheIntroToTheMainScreenWithTheFeed() throws Exception {
        TestBackend.start();
        // The nanoTime suffix gives each run a new username, so registration doesn't collide with
        // an earlier run.
        String userId = TestBackend.register("start" + System.nanoTime());
        TestBackend.upload(userId, "My first clip #flipclip", TestBackend.video());

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // Runs the work posted to the main thread, so the intro is laid out before it is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save(intro, "1-intro");

        intro.continueButton.performClick();
        assertEquals("Please select interests", ShadowToast.getTextOfLatestToast());
        View tile = intro.interestList.getChildAt(0);
        // Two clicks turn the check on and off again, so GONE after them proves the toggle; the
        // third click leaves the tile selected.
        tile.performClick();
        tile.performClick();
        assertEquals(View.GONE, tile.findViewById(R.id.img_check).getVisibility());
        tile.performClick();
        assertEquals(View.VISIBLE, tile.findViewById(R.id.img_check).getVisibility());
        intro.continueButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        save(intro, "2-languages");
        intro.languageContinueButton.performClick();
        assertEquals("Please select language", ShadowToast.getTextOfLatestToast());
        intro.languageList.getChildAt(0).performClick();
        intro.languageContinueButton.performClick();
        assertEquals("TRUE", new PreferenceHelper(app).getIntroDone());

        Intent splash = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The splash screen is expected to have started the main screen already during its setup.
        Intent main = shadowOf(splashActivity).getNextStartedActivity();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, main).setup().get();
        RecyclerView feed = demo.findViewById(R.id.recylerview);
        // The feed arrives over the network, so the test polls until the adapter is set and at
        // least one row is laid out.
        TestBackend.await(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
        save(demo, "3-main");

        TextView description = feed.getChildAt(0).findViewById(R.id.desc_txt);
        assertTrue(description.getText().toString().startsWith("My first clip"));
    }

    /** Draws the activity's window into a PNG under target/screens and prints its path. */
    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window, because createBitmap throws when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // Creates target/screens if it is missing; the result is not checked, and any failure
        // surfaces when the stream is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
