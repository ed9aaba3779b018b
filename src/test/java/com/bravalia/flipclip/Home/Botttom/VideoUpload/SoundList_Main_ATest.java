/*
 * Checks that the sound list screen has two named tabs and that its pager changes page on a tab
 * tap but not on a finger swipe.
 */
package com.bravalia.flipclip.Home.Botttom.VideoUpload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundList_Main_ATest {

    @Test
    public void bothTabsOpenAndOnlyATabTapChangesThePage() {
        SoundList_Main_A activity = Robolectric.buildActivity(SoundList_Main_A.class).setup().get();
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Discover", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("My Favorites", activity.tabLayout.getTabAt(1).getText().toString());

        // The tap goes to the tab's own view, as a finger would.
        activity.tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());

        // a quick drag from left to right, as a finger swipes back to the first page
        long down = SystemClock.uptimeMillis();
        // The swipe runs along the pager's vertical middle.
        int y = activity.viewPager.getHeight() / 2;
        activity.viewPager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves go to x = 60, 120, 180, 240 and 300 at x/10 milliseconds, so 6 to 30 ms after the
        // down at x = 10.
        for (int x = 60; x <= 300; x += 60) {
            activity.viewPager.dispatchTouchEvent(MotionEvent.obtain(down, down + x / 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at x = 300 after 40 ms ends a 290-pixel rightward drag.
        activity.viewPager.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 300, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The page stays at 1, so the swipe changed nothing.
        assertEquals(1, activity.viewPager.getCurrentItem());
    }
}
