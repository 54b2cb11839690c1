/*
 * Convolves red, green and blue separately with the same kernel, then divides and clamps in
 * setRgb; alpha stays.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Each pixel becomes the kernel-weighted sum of its neighbours divided by divisor; edges clamp to
 * the nearest pixel.
 */
public class BlurFilter implements ImageFilter {
    private final float divisor;
    private final float[][] kernel;

    public BlurFilter(float divisor, float[][] kernel) {
        this.divisor = divisor;
        this.kernel = kernel;
    }

    public BitmapWrapper apply(BitmapWrapper image) {
        float[][] rgb = new float[3][];
        for (int c = 0; c < 3; c++) {
            rgb[c] = FilterUtils.convolve(FilterUtils.channel(image.pixels, c), image.width, image.height, kernel);
        }
        // A divisor equal to the kernel's weight sum leaves flat areas unchanged: five 100s
        // through the cross kernel sum to 500, and 500 / 5 = 100.
        return FilterUtils.setRgb(image, rgb, divisor);
    }
}
