/*
 * Checks that the custom view pager lets a finger drag change pages only while paging is enabled,
 * while a page set from code still changes. A three-page adapter of plain views is attached inside
 * an activity, and the pager is measured and laid out at 1000 by 1000 pixels so drags have a real
 * width to cross. Synthetic touch events play the part of a swipe.
 */
package com.bravalia.flipclip.Util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Custom_ViewPagerTest {

    private Custom_ViewPager pagerOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Custom_ViewPager pager = new Custom_ViewPager(activity, null);
        // Minimal adapter: three empty views, each added to the container when created and removed
        // when destroyed, matched to their page objects by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
                container.removeView((View) page);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
                return view == page;
            }
        });
        activity.setContentView(pager);
        // Measuring and laying out by hand gives the pager its size at once, so the page width is
        // known when the touches arrive.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1000);
        return pager;
    }

    /** A quick drag from right to left, as a finger swipes to the next page. */
    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 900, 500, 0));
        // Eight moves from x=800 down to x=100 in 100 px steps, timed (900-800)/10=10 ms up to 80
        // ms after the down, then the up at 90 ms, make a fast leftward fling.
        for (int x = 800; x >= 100; x -= 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + (900 - x) / 10, MotionEvent.ACTION_MOVE, x, 500, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void dragChangesThePageOnlyWhilePagingIsEnabled() {
        Custom_ViewPager pager = pagerOnScreen();

        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        // With paging disabled the same swipe must leave the pager on page 1.
        pager.setPagingEnabled(false);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        // A page change made from code ignores the paging switch.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
    }
}
