/*
 * Walks the image block by block, row by row, sums each block's channels, and then writes the
 * rounded mean over every pixel of the block, keeping each pixel's own alpha.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Fills size x size blocks with their average colour; blocks at the right and bottom edges may be
 * smaller.
 */
public class PixelateFilter implements ImageFilter {
    private final int size;

    public PixelateFilter(int size) {
        this.size = size;
    }

    public BitmapWrapper apply(BitmapWrapper image) {
        int w = image.width, h = image.height;
        int[] p = image.pixels;
        for (int top = 0; top < h; top += size) {
            for (int left = 0; left < w; left += size) {
                // Clamping to h and w makes the edge blocks smaller: a 10-wide image with size 4
                // gives blocks 0..3, 4..7 and 8..9.
                int bottom = Math.min(top + size, h), right = Math.min(left + size, w);
                double[] sum = new double[3];
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        for (int c = 0; c < 3; c++) {
                            sum[c] += FilterUtils.channel(p[y * w + x], c);
                        }
                    }
                }
                // The divisor is the block's real pixel count, so a 2x4 edge block averages over
                // 8, not 16.
                int n = (bottom - top) * (right - left);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        p[y * w + x] = FilterUtils.argb(p[y * w + x], sum[0] / n, sum[1] / n, sum[2] / n);
                    }
                }
            }
        }
        return image;
    }
}
