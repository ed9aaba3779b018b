/*
 * Stand-in for the GPU video library's scale types (a renderer that is not served here).
 */
package com.daasuu.gpuv.player;

public enum PlayerScaleType {
    /**
     * The library also has RESIZE_FIT_WIDTH and RESIZE_FIT_HEIGHT.
     */
    RESIZE_NONE
}
