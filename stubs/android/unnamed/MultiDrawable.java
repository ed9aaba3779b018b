// Stand-in for the spinner-drawable library that RotatingDotsDrawable is built on: a drawable
// made of animated child drawables, drawn one over another and started and stopped together.
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class MultiDrawable extends Drawable implements Animatable, Drawable.Callback {
    private ChildDrawable[] children;

    public MultiDrawable() {
        setupChildren(createChildren());
    }

    /** Called once, from the constructor. */
    public abstract ChildDrawable[] createChildren();

    public void setupChildren(ChildDrawable... children) {
        this.children = children;
        for (ChildDrawable child : children) {
            child.setCallback(this);
        }
    }

    public int getChildCount() {
        return children.length;
    }

    public ChildDrawable getChildAt(int index) {
        return children[index];
    }

    /** The largest square centred in the given rect. */
    public Rect clipSquare(Rect rect) {
        int size = Math.min(rect.width(), rect.height());
        int left = rect.centerX() - size / 2;
        int top = rect.centerY() - size / 2;
        return new Rect(left, top, left + size, top + size);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        for (ChildDrawable child : children) {
            child.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        for (ChildDrawable child : children) {
            child.draw(canvas);
        }
    }

    @Override
    public void start() {
        for (ChildDrawable child : children) {
            child.start();
        }
    }

    @Override
    public void stop() {
        for (ChildDrawable child : children) {
            child.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (ChildDrawable child : children) {
            if (child.isRunning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        for (ChildDrawable child : children) {
            child.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (ChildDrawable child : children) {
            child.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
