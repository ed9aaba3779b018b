/*
 * Drives the second intro screen under Robolectric: each test gets a freshly built activity,
 * clicks its buttons, then checks that the splash screen starts, the intro finishes and the
 * preference helper reports the intro as done.
 */
package com.bravalia.flipclip.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravalia.flipclip.Splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class Intro2ActivityTest {

    private Intro2Activity intro;

    @Before
    public void setUp() {
        intro = Robolectric.buildActivity(Intro2Activity.class).setup().get();
        // Drains work queued on the main looper during setup, so the tests start from a settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertIntroDoneAndSplashOpened() {
        assertEquals(SplashActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The intro-done flag is stored and read back as the string "TRUE", not as a boolean.
        assertEquals("TRUE", new PreferenceHelper(intro).getIntroDone());
    }

    @Test
    public void continueNeedsACheckedLanguageThenMarksTheIntroDone() {
        intro.continueButton.performClick();
        // Without a checked language the click only shows this toast, and no activity may start.
        assertEquals("Please select language", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());

        // Tapping the third row of the language list gives the checked entry that the continue
        // button needs.
        intro.languageList.getChildAt(2).performClick();
        intro.continueButton.performClick();
        assertIntroDoneAndSplashOpened();
    }

    @Test
    public void skipMarksTheIntroDone() {
        intro.skipButton.performClick();
        assertIntroDoneAndSplashOpened();
    }
}
