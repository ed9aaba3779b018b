/*
 * Stand-in for the GPU video library's watermark filter (a renderer that is not served here): the
 * bitmap and the corner it is laid over.
 */
package com.daasuu.gpuv.egl.filter;

import android.graphics.Bitmap;

public class Watermark extends GlFilter {

    public final Bitmap bitmap;
    public final Position position;

    public Watermark(Bitmap bitmap, Position position) {
        super("watermark");
        this.bitmap = bitmap;
        this.position = position;
    }

    public enum Position {
        /**
         * Only the top-left corner here; the library also has the other three corners.
         */
        LEFT_TOP
    }
}
