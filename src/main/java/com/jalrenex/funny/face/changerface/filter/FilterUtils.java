/*
 * Every helper works on BitmapWrapper.pixels in place and returns the same wrapper, so filters can
 * be chained. Colour maths runs in doubles or floats and is rounded back only through clamp inside
 * argb. Point filters go through mapChannels, applyMatrix or applyHsv. Neighbourhood filters first
 * pull out one int array per channel or for luminance, convolve it to floats and write it back
 * with setRgb or setGrey.
 */
package com.jalrenex.funny.face.changerface.filter;

import android.graphics.Color;

/**
 * The loops that the filters share. Every result is clamped to 0..255 and keeps the pixel's
 * alpha. Channels are numbered 0 red, 1 green, 2 blue.
 */
public class FilterUtils {

    /**
     * A filter that sets each colour channel from its old value alone.
     */
    public interface ChannelMap {
        /**
         * Called once per channel for each value 0..255, never per pixel; the result may lie
         * outside 0..255 and is clamped.
         */
        double map(int value, int channel);
    }

    /**
     * These are the horizontal and vertical gradient kernels; each one's weights sum to zero, so
     * flat areas give 0.
     */
    private static final float[][] SOBEL_X = {{-1, 0, 1}, {-2, 0, 2}, {-1, 0, 1}};
    private static final float[][] SOBEL_Y = {{-1, -2, -1}, {0, 0, 0}, {1, 2, 1}};

    // The blur kernels' weights each add up to 5, so BlurFilter(5.0f, kernel) keeps the brightness.

    /** A 3x3 cross. */
    public static float[][] getCrossKernel() {
        return new float[][]{{0, 1, 0}, {1, 1, 1}, {0, 1, 0}};
    }

    /** A 3x3 diagonal X. */
    public static float[][] getDiagonalCrossKernel() {
        return new float[][]{{1, 0, 1}, {0, 1, 0}, {1, 0, 1}};
    }

    /** Five taps in a row: horizontal motion. */
    public static float[][] getHorizontalMotionKernel() {
        return new float[][]{{1, 1, 1, 1, 1}};
    }

    /** Five taps on a diagonal: diagonal motion. */
    public static float[][] getDiagonalMotionKernel() {
        // Only kernel[i][i] is set, running from top-left to bottom-right; the other 20 cells stay
        // 0 by array default.
        float[][] kernel = new float[5][5];
        for (int i = 0; i < 5; i++) {
            kernel[i][i] = 1;
        }
        return kernel;
    }

    public static int clamp(double value) {
        // Rounds to the nearest value: 254.6 gives 255, -3 gives 0 and 300 gives 255.
        return value < 0 ? 0 : value > 255 ? 255 : (int) Math.round(value);
    }

    public static int channel(int pixel, int channel) {
        // Red sits in bits 16..23, so channel 0 shifts by 16, channel 1 by 8 and channel 2 by 0;
        // for 0xFF336699, channel 1 is 0x66.
        return (pixel >> (16 - 8 * channel)) & 0xFF;
    }

    /** The pixel's alpha with the given colour channels, clamped. */
    public static int argb(int pixel, double red, double green, double blue) {
        // The alpha byte is taken from pixel unchanged, and each value is clamped before shifting
        // so that no channel spills into its neighbour.
        return (pixel & 0xFF000000) | clamp(red) << 16 | clamp(green) << 8 | clamp(blue);
    }

    public static int[] channel(int[] pixels, int channel) {
        int[] values = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            values[i] = channel(pixels[i], channel);
        }
        return values;
    }

    /** Luminance: 0.299 red, 0.587 green, 0.114 blue. */
    public static int[] luminance(int[] pixels) {
        int[] values = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            values[i] = clamp(0.299 * channel(pixels[i], 0) + 0.587 * channel(pixels[i], 1)
                    + 0.114 * channel(pixels[i], 2));
        }
        return values;
    }

    public static BitmapWrapper mapChannels(BitmapWrapper image, ChannelMap map) {
        // Precomputing every possible value per channel replaces one map call per pixel with a
        // table lookup.
        int[][] tables = new int[3][256];
        for (int channel = 0; channel < 3; channel++) {
            for (int value = 0; value < 256; value++) {
                tables[channel][value] = clamp(map.map(value, channel));
            }
        }
        int[] p = image.pixels;
        for (int i = 0; i < p.length; i++) {
            p[i] = argb(p[i], tables[0][channel(p[i], 0)], tables[1][channel(p[i], 1)],
                    tables[2][channel(p[i], 2)]);
        }
        return image;
    }

    /** Multiplies each pixel's red, green and blue by a 3x3 matrix given row by row. */
    public static BitmapWrapper applyMatrix(BitmapWrapper image, double... m) {
        int[] p = image.pixels;
        for (int i = 0; i < p.length; i++) {
            int r = channel(p[i], 0), g = channel(p[i], 1), b = channel(p[i], 2);
            // All three sums use the original r, g and b read above, so a changed channel never
            // feeds into the next one.
            p[i] = argb(p[i], m[0] * r + m[1] * g + m[2] * b, m[3] * r + m[4] * g + m[5] * b,
                    m[6] * r + m[7] * g + m[8] * b);
        }
        return image;
    }

    /** Turns each pixel's hue by hueTurn degrees and, if asked, inverts its HSV value. */
    public static BitmapWrapper applyHsv(BitmapWrapper image, float hueTurn, boolean invertValue) {
        float[] hsv = new float[3];
        int[] p = image.pixels;
        for (int i = 0; i < p.length; i++) {
            Color.colorToHSV(p[i], hsv);
            // Adding 360 after the first modulo keeps negative turns in range: 30 turned by -90
            // gives -60 % 360 = -60, and then 300.
            hsv[0] = ((hsv[0] + hueTurn) % 360 + 360) % 360;
            if (invertValue) {
                hsv[2] = 1 - hsv[2];
            }
            // The unsigned shift gives alpha as 0..255; hsv holds no alpha, so it is passed back
            // explicitly.
            p[i] = Color.HSVToColor(p[i] >>> 24, hsv);
        }
        return image;
    }

    /**
     * Each value becomes the kernel-weighted sum of its neighbours, the kernel centred on it.
     * Neighbours past an edge are read from the nearest pixel inside.
     */
    public static float[] convolve(int[] values, int width, int height, float[][] kernel) {
        float[] sums = new float[values.length];
        // Kernels need not be square or odd: the 1x5 motion kernel has rows = 1, so rows / 2 = 0
        // and it spans x - 2..x + 2 on the same row.
        int rows = kernel.length, cols = kernel[0].length;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float sum = 0;
                for (int ky = 0; ky < rows; ky++) {
                    // Clamping the source row repeats the border: at y = 0 with a 3-row kernel,
                    // the row above reads row 0 again.
                    int sy = Math.min(Math.max(y + ky - rows / 2, 0), height - 1);
                    for (int kx = 0; kx < cols; kx++) {
                        int sx = Math.min(Math.max(x + kx - cols / 2, 0), width - 1);
                        sum += kernel[ky][kx] * values[sy * width + sx];
                    }
                }
                sums[y * width + x] = sum;
            }
        }
        return sums;
    }

    /** The magnitude of the Sobel gradient at each value. */
    public static float[] sobel(int[] values, int width, int height) {
        float[] gx = convolve(values, width, height, SOBEL_X);
        float[] gy = convolve(values, width, height, SOBEL_Y);
        for (int i = 0; i < gx.length; i++) {
            // gx is reused for the result; a gradient of 3 across and 4 down gives 5.
            gx[i] = (float) Math.hypot(gx[i], gy[i]);
        }
        return gx;
    }

    /** Sets every pixel's red, green and blue to rgb[0..2][i] / divisor. */
    public static BitmapWrapper setRgb(BitmapWrapper image, float[][] rgb, float divisor) {
        int[] p = image.pixels;
        for (int i = 0; i < p.length; i++) {
            // Division happens before argb clamps, so each value is scaled, then rounded, then cut
            // to 0..255.
            p[i] = argb(p[i], rgb[0][i] / divisor, rgb[1][i] / divisor, rgb[2][i] / divisor);
        }
        return image;
    }

    /** Sets every pixel to the grey of its value. */
    public static BitmapWrapper setGrey(BitmapWrapper image, float[] grey) {
        // One array serves all three channels, so red, green and blue come out equal.
        return setRgb(image, new float[][]{grey, grey, grey}, 1);
    }
}
