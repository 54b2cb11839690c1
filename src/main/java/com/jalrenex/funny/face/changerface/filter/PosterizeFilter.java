/*
 * step is the gap between levels. With 4 levels it is 85, so 100 / 85 rounds to 1 and maps to 85,
 * while 200 rounds to 2 and maps to 170.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Cuts each channel to the given number of evenly spaced levels, 0 and 255 among them.
 */
public class PosterizeFilter implements ImageFilter, FilterUtils.ChannelMap {
    private final double step;

    public PosterizeFilter(int levels) {
        step = 255.0 / (levels - 1);
    }

    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.mapChannels(image, this);
    }

    public double map(int value, int channel) {
        return Math.round(value / step) * step;
    }
}
