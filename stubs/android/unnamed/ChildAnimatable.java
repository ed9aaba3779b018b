// Stand-in for the spinner-drawable library that RotatingDotsDrawable is built on: a child that
// draws a filled dot in its draw bounds; subclasses give its animation in createAnimator().
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class ChildAnimatable extends ChildDrawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    protected void drawSelf(Canvas canvas) {
        Rect dot = getDrawBounds();
        paint.setColor(color);
        paint.setAlpha(Color.alpha(color) * getAlpha() / 255);
        float radius = Math.min(dot.width(), dot.height()) / 2f;
        canvas.drawCircle(dot.exactCenterX(), dot.exactCenterY(), radius, paint);
    }
}
