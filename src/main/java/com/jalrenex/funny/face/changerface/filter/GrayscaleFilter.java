/*
 * With white every tint factor is 1, which leaves the plain luminance weights.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Sets red, green and blue to the pixel's luminance: a tint with white.
 */
public class GrayscaleFilter extends ColorTintFilter {
    public GrayscaleFilter() {
        super(0xFFFFFF);
    }
}
