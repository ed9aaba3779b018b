/*
 * Stand-in for the GPU video library's filter (a renderer that is not served here): it only names
 * the effect it stands for.
 */
package com.daasuu.gpuv.egl.filter;

public class GlFilter {

    public final String name;

    /**
     * Only keeps a name; the library's filter compiles and runs GL shaders.
     */
    public GlFilter(String name) {
        this.name = name;
    }
}
