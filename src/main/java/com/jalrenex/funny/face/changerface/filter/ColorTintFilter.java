/*
 * Builds a 3x3 matrix in which every row is the luminance weights scaled by one tint channel, and
 * hands it to applyMatrix.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Tints the photo with the colour's RGB, its alpha bits ignored: each channel becomes the pixel's
 * luminance times the tint's channel / 255.
 */
public class ColorTintFilter implements ImageFilter {
    private final int color;

    public ColorTintFilter(int color) {
        this.color = color;
    }

    public BitmapWrapper apply(BitmapWrapper image) {
        // A tint of 0xFF8000 gives r = 1, g about 0.5 and b = 0, so a grey pixel of 100 becomes
        // about 100, 50, 0.
        double r = FilterUtils.channel(color, 0) / 255.0;
        double g = FilterUtils.channel(color, 1) / 255.0;
        double b = FilterUtils.channel(color, 2) / 255.0;
        return FilterUtils.applyMatrix(image, r * 0.299, r * 0.587, r * 0.114,
                g * 0.299, g * 0.587, g * 0.114, b * 0.299, b * 0.587, b * 0.114);
    }
}
