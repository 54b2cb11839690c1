/*
 * A ChannelMap applied through mapChannels' lookup tables, so the same linear map serves all three
 * channels.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Increase stretches every channel away from mid-grey by half again; otherwise the channels are
 * pulled halfway towards it.
 */
public class ContrastFilter implements ImageFilter, FilterUtils.ChannelMap {
    private final double factor;

    public ContrastFilter(boolean increase) {
        factor = increase ? 1.5 : 0.5;
    }

    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.mapChannels(image, this);
    }

    public double map(int value, int channel) {
        // With increase, 200 maps to 128 + 72 * 1.5 = 236, and 20 maps to -34, which clamps to 0.
        return 128 + (value - 128) * factor;
    }
}
