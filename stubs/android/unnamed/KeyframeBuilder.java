// Stand-in for the spinner-drawable library that RotatingDotsDrawable is built on: builds a
// child's endlessly repeating keyframe animation of its scale, rotation and translation.
package unnamed;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import java.util.ArrayList;
import java.util.List;

public class KeyframeBuilder {
    private final ChildDrawable target;
    private final List<PropertyValuesHolder> holders = new ArrayList<>();
    private float[] fractions = new float[0];
    private long duration = 1000L;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private int startFrame = -1;

    public KeyframeBuilder(ChildDrawable target) {
        this.target = target;
    }

    public KeyframeBuilder rotate(float[] fractions, int... degrees) {
        float[] values = new float[degrees.length];
        for (int i = 0; i < degrees.length; i++) {
            values[i] = degrees[i];
        }
        return keyframes(ChildDrawable.ROTATE, fractions, values);
    }

    public KeyframeBuilder translateXPercentage(float[] fractions, float... values) {
        return keyframes(ChildDrawable.TRANSLATE_X_PERCENTAGE, fractions, values);
    }

    public KeyframeBuilder translateYPercentage(float[] fractions, float... values) {
        return keyframes(ChildDrawable.TRANSLATE_Y_PERCENTAGE, fractions, values);
    }

    public KeyframeBuilder scale(float[] fractions, float... values) {
        return keyframes(ChildDrawable.SCALE, fractions, values);
    }

    public KeyframeBuilder duration(long ms) {
        duration = ms;
        return this;
    }

    /** Eases in and out between each pair of the given keyframe fractions. */
    public KeyframeBuilder easing(float[] fractions) {
        float[] stops = fractions.clone();
        TimeInterpolator ease = new AccelerateDecelerateInterpolator();
        interpolator = input -> {
            int i = 1;
            while (i < stops.length - 1 && input > stops[i]) {
                i++;
            }
            if (i >= stops.length || stops[i] <= stops[i - 1]) {
                return input;
            }
            float start = stops[i - 1];
            float end = stops[i];
            float local = Math.max(0f, Math.min(1f, (input - start) / (end - start)));
            return start + (end - start) * ease.getInterpolation(local);
        };
        return this;
    }

    /** Starts the animation at the fraction of this keyframe (needs API 22). */
    public KeyframeBuilder startFrame(int index) {
        startFrame = index;
        return this;
    }

    public ValueAnimator build() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                target, holders.toArray(new PropertyValuesHolder[0]));
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> target.invalidateSelf());
        if (startFrame >= 0) {
            animator.setCurrentFraction(fractions[startFrame]);
        }
        return animator;
    }

    private KeyframeBuilder keyframes(Property<ChildDrawable, Float> property, float[] fractions,
            float[] values) {
        Keyframe[] keyframes = new Keyframe[fractions.length];
        for (int i = 0; i < fractions.length; i++) {
            keyframes[i] = Keyframe.ofFloat(fractions[i], values[i]);
        }
        holders.add(PropertyValuesHolder.ofKeyframe(property, keyframes));
        this.fractions = fractions;
        return this;
    }
}
