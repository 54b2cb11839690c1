/*
 * Runs through mapChannels' tables and leaves alpha alone, so 0xFF102030 becomes 0xFFEFDFCF, and
 * applying it twice restores the original.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Each colour channel c becomes 255 - c.
 */
public class NegativeFilter implements ImageFilter, FilterUtils.ChannelMap {
    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.mapChannels(image, this);
    }

    public double map(int value, int channel) {
        return 255 - value;
    }
}
