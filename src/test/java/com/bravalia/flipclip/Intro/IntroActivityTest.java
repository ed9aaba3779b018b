/*
 * Checks that skipping the first intro screen starts the splash and stores the intro-done flag,
 * and that a later launch reads that flag and forwards straight to the splash, finishing itself.
 */
package com.bravalia.flipclip.Intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bravalia.flipclip.Splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void skipMarksTheIntroDoneSoALaterStartGoesStraightToTheSplash() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.skipButton.performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TRUE", new PreferenceHelper(intro).getIntroDone());

        // The fresh activity sees the stored preference, so setup alone must route it onward
        // without any click.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
