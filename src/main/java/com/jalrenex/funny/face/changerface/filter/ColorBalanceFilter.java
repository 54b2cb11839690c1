/*
 * Works through mapChannels, which builds a 256-entry table per channel from map and then looks
 * each pixel up, so map runs 768 times in all, not once per pixel.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Multiplies red, green and blue each by its own factor.
 */
public class ColorBalanceFilter implements ImageFilter, FilterUtils.ChannelMap {
    private final float[] factors;

    public ColorBalanceFilter(float red, float green, float blue) {
        factors = new float[]{red, green, blue};
    }

    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.mapChannels(image, this);
    }

    public double map(int value, int channel) {
        return value * factors[channel];
    }
}
