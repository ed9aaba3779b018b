// Stand-in for the spinner-drawable library that RotatingDotsDrawable is built on: one animated
// part of a MultiDrawable. Its animator moves it by changing the properties below.
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Property;

public abstract class ChildDrawable extends Drawable {
    public static final Property<ChildDrawable, Float> SCALE = new Value("scale", 0);
    public static final Property<ChildDrawable, Float> ROTATE = new Value("rotate", 1);
    // Fractions of the width and height of the bounds that the parent gave this child.
    public static final Property<ChildDrawable, Float> TRANSLATE_X_PERCENTAGE =
            new Value("translateXPercentage", 2);
    public static final Property<ChildDrawable, Float> TRANSLATE_Y_PERCENTAGE =
            new Value("translateYPercentage", 3);

    // Scale, rotation in degrees, translate x and y percentages, in the order of the indexes above.
    private final float[] values = {1f, 0f, 0f, 0f};
    private int alpha = 255;
    private final Rect drawBounds = new Rect();
    private int animationDelay;
    private ValueAnimator animator;

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Where this child draws itself before it is moved, rotated and scaled. */
    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds.set(left, top, right, bottom);
    }

    public Rect getDrawBounds() {
        return drawBounds;
    }

    /** A negative delay starts the animation that far into its cycle. */
    public void setAnimationDelay(int ms) {
        animationDelay = ms;
    }

    public abstract ValueAnimator createAnimator();

    protected abstract void drawSelf(Canvas canvas);

    public void start() {
        if (isRunning()) {
            return;
        }
        animator = createAnimator();
        animator.setStartDelay(Math.max(animationDelay, 0));
        animator.start();
        if (animationDelay < 0) {
            animator.setCurrentPlayTime(-animationDelay);
        }
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public boolean isRunning() {
        return animator != null && animator.isStarted();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float pivotX = drawBounds.exactCenterX();
        float pivotY = drawBounds.exactCenterY();
        int saved = canvas.save();
        canvas.translate(values[2] * bounds.width(), values[3] * bounds.height());
        canvas.rotate(values[1], pivotX, pivotY);
        canvas.scale(values[0], values[0], pivotX, pivotY);
        drawSelf(canvas);
        canvas.restoreToCount(saved);
    }

    private static class Value extends Property<ChildDrawable, Float> {
        private final int index;

        Value(String name, int index) {
            super(Float.class, name);
            this.index = index;
        }

        @Override
        public Float get(ChildDrawable child) {
            return child.values[index];
        }

        @Override
        public void set(ChildDrawable child, Float value) {
            child.values[index] = value;
        }
    }
}
