/*
 * Runs sobel on each colour channel on its own and writes the magnitudes back with divisor 1, so
 * any gradient above 255 clamps to full brightness and flat areas go to 0.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Glowing edges: each channel becomes the magnitude of its Sobel gradient, bright edges on black.
 */
public class EffectFilter implements ImageFilter {
    public BitmapWrapper apply(BitmapWrapper image) {
        float[][] rgb = new float[3][];
        for (int c = 0; c < 3; c++) {
            rgb[c] = FilterUtils.sobel(FilterUtils.channel(image.pixels, c), image.width, image.height);
        }
        return FilterUtils.setRgb(image, rgb, 1);
    }
}
