package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotatingDotsDrawableTest {

    /** Draws the drawable on a transparent 200 x 100 canvas. */
    private static Bitmap draw(RotatingDotsDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean dotAt(Bitmap bitmap, int x, int y) {
        // The canvas starts transparent, so only a pixel painted nearly opaque (alpha above 200 of
        // 255) counts as part of a dot.
        return Color.alpha(bitmap.getPixel(x, y)) > 200;
    }

    /**
     * Lets time pass in 10 ms steps. The choreographer is paused so that animation frames follow
     * the looper's clock (unpaused, Robolectric runs them back to back until the animation ends),
     * and small steps run each frame at its time (one idleFor(450) runs them all at its end).
     */
    private static void waitMillis(long ms) {
        // Steps are whole 10 ms ones, so a wait that is not a multiple of 10 rounds up: 455 waits
        // 460 ms.
        for (long waited = 0; waited < ms; waited += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void twoDotsMoveAroundTheCornersOfACentredSquareWhileRunning() {
        // Paused before start() so that the animator's frames run only when waitMillis moves the
        // clock.
        ShadowChoreographer.setPaused(true);
        RotatingDotsDrawable drawable = new RotatingDotsDrawable();
        drawable.setBounds(0, 0, 200, 100);

        // The 200 x 100 rect is clipped to the square (50, 0)-(150, 100); a dot is its top-left
        // quarter-size cell, 25 px wide, centred at (62, 12).
        assertEquals(2, drawable.getChildCount());
        ChildDrawable first = drawable.getChildAt(0);
        ChildDrawable second = drawable.getChildAt(1);
        assertEquals(new Rect(50, 0, 75, 25), first.getDrawBounds());
        assertEquals(new Rect(50, 0, 75, 25), second.getDrawBounds());

        // A device has been up for a while; Robolectric's clock starts at 100 ms, and a start
        // frame seek that puts an animator's start time below 0 is taken as "not started yet".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        drawable.start();
        assertTrue(drawable.isRunning());

        // The first dot starts top-left, the second at keyframe 3, moved 0.75 of the square right
        // and down: the bottom-right corner.
        Bitmap start = draw(drawable);
        assertTrue(dotAt(start, 62, 12));
        // Moving 0.75 of the 100 px square is 75 px, so the second dot is centred at (62 + 75, 12
        // + 75) = (137, 87).
        assertTrue(dotAt(start, 137, 87));
        assertFalse(dotAt(start, 137, 12));
        // The square's centre lies between the corner cells, so no dot covers it.
        assertFalse(dotAt(start, 100, 50));

        // A quarter of the 1800 ms cycle later the first dot has turned a quarter and moved to the
        // top-right corner; the second has moved on to the bottom-left.
        waitMillis(450);
        // 450 of 1800 ms is a quarter turn, -90 degrees; the slack allows for frames landing on 10
        // ms steps.
        assertEquals(-90f, ChildDrawable.ROTATE.get(first), 5f);
        assertEquals(0.75f, ChildDrawable.TRANSLATE_X_PERCENTAGE.get(first), 0.02f);
        Bitmap later = draw(drawable);
        assertTrue(dotAt(later, 137, 12));
        assertTrue(dotAt(later, 62, 87));
        assertFalse(dotAt(later, 62, 12));
        assertFalse(dotAt(later, 137, 87));

        drawable.stop();
        assertFalse(drawable.isRunning());
        // Once stopped, the rotation must stay exactly where it was however long time runs.
        float stoppedAt = ChildDrawable.ROTATE.get(first);
        waitMillis(450);
        assertEquals(stoppedAt, ChildDrawable.ROTATE.get(first), 0f);
    }
}
