/*
 * A ViewPager whose swiping can be switched off through setPagingEnabled; the flag starts true,
 * and when it is false both touch hooks return false, so the pager neither scrolls nor takes
 * gestures from its children.
 */
package com.bravalia.flipclip.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class Custom_ViewPager extends ViewPager {
    public boolean pagingEnabled = true;

    /**
     * Only the constructor used when inflating from a layout is provided.
     */
    public Custom_ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.pagingEnabled) {
            // Not intercepting leaves the gesture with the child views.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.pagingEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
