/*
 * Convolves the luminance and adds 128, so flat areas, where the kernel's weights cancel to zero,
 * land on mid-grey; the same value goes to all three channels.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * A grey relief: the luminance convolved with a diagonal edge kernel, plus 128.
 */
public class EmbossFilter implements ImageFilter {
    private static final float[][] KERNEL = {{-1, -1, 0}, {-1, 0, 1}, {0, 1, 1}};

    public BitmapWrapper apply(BitmapWrapper image) {
        float[] relief = FilterUtils.convolve(FilterUtils.luminance(image.pixels), image.width, image.height, KERNEL);
        for (int i = 0; i < relief.length; i++) {
            relief[i] += 128;
        }
        return FilterUtils.setGrey(image, relief);
    }
}
