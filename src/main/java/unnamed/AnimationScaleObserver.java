/*
 * Raises the shared changed flag from AnimatorState whenever the observed content reports any
 * change.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class AnimationScaleObserver extends ContentObserver {

  public AnimationScaleObserver(Handler handler) {
    super(null);
  }

  @Override public final void onChange(boolean selfChange) {
    AnimatorState.getChangedFlag().set(true);
  }
}
