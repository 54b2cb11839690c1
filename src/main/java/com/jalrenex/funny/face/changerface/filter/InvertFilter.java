/*
 * Runs applyHsv with no hue turn: black becomes white, while pure red becomes black.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Inverts brightness only: HSV value v becomes 1 - v and the hue stays, unlike NegativeFilter.
 */
public class InvertFilter implements ImageFilter {
    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.applyHsv(image, 0, true);
    }
}
