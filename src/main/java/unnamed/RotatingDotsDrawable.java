/*
 * Animates two dots around the corners of a square drawing area over an 1800 ms cycle, with a full
 * negative rotation and shrinking at alternate corners. The second dot runs out of phase with the
 * first.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;

public class RotatingDotsDrawable extends MultiDrawable {
  @Override
  public void setupChildren(ChildDrawable... children) {
    super.setupChildren(children);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      // Before Android N the second dot's phase comes from a -900 ms delay, half the cycle; newer
      // versions use startFrame in createAnimator instead.
      children[1].setAnimationDelay(-900);
    }
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    bounds = clipSquare(bounds);
    super.onBoundsChange(bounds);

    for (int i = 0; i < getChildCount(); i++) {
      // Every dot gets the same quarter-size box at the square's top-left, and the keyframe
      // translations move it from there.
      getChildAt(i).setDrawBounds(
          bounds.left,
          bounds.top,
          bounds.left + bounds.width() / 4,
          bounds.top + bounds.height() / 4);
    }
  }

  @Override
  public ChildDrawable[] createChildren() {
    return new ChildDrawable[] {
        new RotatingDot(0),
        new RotatingDot(3)
    };
  }

  public class RotatingDot extends ChildAnimatable {
    public int startFrame;

    public RotatingDot(int startFrame) {
      this.startFrame = startFrame;
    }

    @Override
    public ValueAnimator createAnimator() {
      float[] fractions = new float[] { 0, 0.25f, 0.50f, 0.51f, 0.75f, 1 };
      KeyframeBuilder builder = new KeyframeBuilder(this);
      builder.rotate(fractions, 0, -90, -179, -180, -270, -360);
      // Position steps through (0,0), (0.75,0), (0.75,0.75), (0,0.75) and back to (0,0), tracing
      // the square's four corners.
      builder.translateXPercentage(fractions, 0f, 0.75f, 0.75f, 0.75f, 0f, 0f);
      builder.translateYPercentage(fractions, 0f, 0f, 0.75f, 0.75f, 0.75f, 0f);
      builder.scale(fractions, 1f, 0.5f, 1f, 1f, 0.5f, 1f);
      builder.duration(1800L);
      builder.easing(fractions);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        builder.startFrame(startFrame);
      }

      return builder.build();
    }
  }
}
