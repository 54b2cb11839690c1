/*
 * Each output channel is a fixed mix of the input red, green and blue, applied by applyMatrix and
 * then clamped.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Raises the saturation by half again with one fixed colour matrix; the luminance stays.
 */
public class ColorMatrixFilter implements ImageFilter {
    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.applyMatrix(image, 1.3505, -0.2935, -0.057,
                -0.1495, 1.2065, -0.057, -0.1495, -0.2935, 1.443);
    }
}
