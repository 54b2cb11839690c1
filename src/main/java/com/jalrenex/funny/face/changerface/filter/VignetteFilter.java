/*
 * Scales each channel by a factor that falls linearly with the squared distance from the centre.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Darkens by the distance from the centre: the centre stays, the corners keep 40 %.
 */
public class VignetteFilter implements ImageFilter {
    public BitmapWrapper apply(BitmapWrapper image) {
        // The centre uses width - 1, so in a 5x5 image the centre is pixel 2,2 and a corner's
        // factor is 1 - 0.6 * 8 / 8 = 0.4.
        double cx = (image.width - 1) / 2.0, cy = (image.height - 1) / 2.0;
        double farthest = cx * cx + cy * cy;
        int[] p = image.pixels;
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int i = y * image.width + x;
                double f = 1 - 0.6 * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / farthest;
                p[i] = FilterUtils.argb(p[i], FilterUtils.channel(p[i], 0) * f,
                        FilterUtils.channel(p[i], 1) * f, FilterUtils.channel(p[i], 2) * f);
            }
        }
        return image;
    }
}
