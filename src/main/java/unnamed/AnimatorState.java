package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State shared by every animator: whether the animation scale setting changed.
 */
public final class AnimatorState {
    /**
     * One flag for the whole process; atomic, so any thread can set or clear it without a lock.
     */
    private static final AtomicBoolean CHANGED = new AtomicBoolean();

    private AnimatorState() {
    }

    /**
     * Callers get the shared flag itself, so a change made through it is seen by every animator.
     */
    public static AtomicBoolean getChangedFlag() {
        return CHANGED;
    }
}
