package com.bravalia.flipclip.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round progress indicator of the download dialog.
 */
public class CircleProgressBar extends ProgressBar {

    /**
     * Layout inflation calls this two-argument constructor for a view declared in XML.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
