/*
 * Lists the preview filters in declaration order and maps each one to a GlFilter built from a name
 * string. NONE takes the default branch of the switch.
 */
package unnamed;

import android.content.Context;

import com.daasuu.gpuv.egl.filter.GlFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filters the preview offers, and the GL filter each one stands for.
 */
public enum VideoFilterType {
    NONE,
    SEPIA,
    GRAY_SCALE,
    INVERT,
    VIGNETTE;

    public static List<VideoFilterType> createFilterList() {
        // Returns a new mutable ArrayList on each call, so callers may edit it without touching
        // the enum.
        return new ArrayList<>(Arrays.asList(VideoFilterType.values()));
    }

    public static GlFilter createGlFilter(VideoFilterType filterType, Context context) {
        // A null filterType throws NullPointerException at the switch.
        switch (filterType) {
            case SEPIA:
                return new GlFilter("sepia");
            case GRAY_SCALE:
                return new GlFilter("gray scale");
            case INVERT:
                return new GlFilter("invert");
            case VIGNETTE:
                return new GlFilter("vignette");
            default:
                return new GlFilter("none");
        }
    }
}
