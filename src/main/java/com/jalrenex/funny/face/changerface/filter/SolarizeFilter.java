/*
 * Uses the same mapChannels table path: 200 becomes 55 and 127 stays 127, so no channel ends above
 * 127.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Channels above 127 become 255 - c; darker ones stay.
 */
public class SolarizeFilter implements ImageFilter, FilterUtils.ChannelMap {
    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.mapChannels(image, this);
    }

    public double map(int value, int channel) {
        return value > 127 ? 255 - value : value;
    }
}
