/*
 * Pins each filter to exact output on tiny bitmaps, so a change to rounding or channel handling
 * shows up as a changed pixel value. wrap builds an ARGB_8888 bitmap from row-major pixels, with
 * width times height values, and apply runs one filter over it and returns the resulting pixel
 * array.
 */
package com.jalrenex.funny.face.changerface.filter;

import android.graphics.Bitmap;

import com.jalrenex.funny.face.changerface.filter.color.HueFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    public static BitmapWrapper wrap(int width, int height, int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return new BitmapWrapper(bitmap);
    }

    private static int[] apply(ImageFilter filter, int width, int height, int... pixels) {
        return filter.apply(wrap(width, height, pixels)).pixels;
    }

    private static int[] uniform(int count, int pixel) {
        int[] pixels = new int[count];
        Arrays.fill(pixels, pixel);
        return pixels;
    }

    @Test
    public void channelRulesGiveExactValuesAndKeepAlpha() {
        // Each colour channel c becomes 255 minus c, 0x12 to 0xED, while alpha 0x80 stays.
        assertEquals(0x80EDCBA9, apply(new NegativeFilter(), 1, 1, 0x80123456)[0]);
        // Channels above 0x7F are inverted, 0xEF to 0x10 and 0x8F to 0x70, while 0x7F stays.
        assertEquals(0xFF107F70, apply(new SolarizeFilter(), 1, 1, 0xFFEF7F8F)[0]);
        assertEquals(0xFF0080FF, apply(new PosterizeFilter(3), 1, 1, 0xFF3F64F0)[0]);
        assertEquals(0xFFFF0A05, apply(new ColorBalanceFilter(2, 0.1f, 0.5f), 1, 1, 0xFFC8640A)[0]);
        // Without the flag each channel's distance from 128 halves, 0x40 to 0x60 and 0xC0 to 0xA0.
        // With it the distance grows by half, 0xA0 to 0xB0 and 0xC0 to 0xE0.
        assertEquals(0xFF60A0C0, apply(new ContrastFilter(false), 1, 1, 0xFF40C0FF)[0]);
        assertEquals(0xFF20B0E0, apply(new ContrastFilter(true), 1, 1, 0xFF40A0C0)[0]);
    }

    @Test
    public void colourRulesKeepLuminanceOrHue() {
        // Red 100, green 200 and blue 50 weigh to 0.299 times 100 plus 0.587 times 200 plus 0.114
        // times 50, which is 153, or 0x99.
        assertEquals(0xFF999999, apply(new GrayscaleFilter(), 1, 1, 0xFF64C832)[0]);
        assertEquals(0xFF00FF00, apply(new HueFilter(120), 1, 1, 0xFFFF0000)[0]);
        assertEquals(0xFF0000FF, apply(new HueFilter(-120), 1, 1, 0xFFFF0000)[0]);
        // Invert keeps the hue: dark red turns bright red, where the negative is light cyan.
        assertEquals(0xFFBF0000, apply(new InvertFilter(), 1, 1, 0xFF400000)[0]);
        // 0x4C is 76, about 0.299 times 255, the luminance of pure red, placed in the tint's blue
        // channel.
        assertEquals(0xFF00004C, apply(new ColorTintFilter(0xFF0000FF), 1, 1, 0xFFFF0000)[0]);
    }

    @Test
    public void convolutionsKeepAUniformImageAndSpreadAnEdge() {
        int[] grey = uniform(25, 0xFF646464);
        for (float[][] kernel : new float[][][]{FilterUtils.getCrossKernel(),
                FilterUtils.getDiagonalCrossKernel(), FilterUtils.getHorizontalMotionKernel(),
                FilterUtils.getDiagonalMotionKernel()}) {
            // Clones keep the expected array intact even if a filter writes into its input.
            assertArrayEquals(grey, apply(new BlurFilter(5.0f, kernel), 5, 5, grey.clone()));
        }
        assertArrayEquals(grey, apply(new SoftenFilter(80), 5, 5, grey.clone()));
        assertArrayEquals(uniform(25, 0xFF808080), apply(new EmbossFilter(), 5, 5, grey.clone()));
        assertArrayEquals(uniform(25, 0xFF000000), apply(new EffectFilter(), 5, 5, grey.clone()));
        assertArrayEquals(uniform(25, 0xFFFFFFFF), apply(new SketchFilter(), 5, 5, grey.clone()));

        // Horizontal motion across a black-white edge; the edges clamp to the nearest pixel.
        int[] blurred = apply(new BlurFilter(5.0f, FilterUtils.getHorizontalMotionKernel()), 4, 1,
                0xFF000000, 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF);
        // Each value matches a five-pixel average with the edges clamped: the first pixel sees 0,
        // 0, 0, 0 and 255, which gives 51, or 0x33.
        assertArrayEquals(new int[]{0xFF333333, 0xFF666666, 0xFF999999, 0xFFCCCCCC}, blurred);
    }

    @Test
    public void pixelateAveragesBlocksAndVignetteDarkensCorners() {
        // In blocks of two, the first pair averages 0 and 100 to 50, or 0x32, and the lone last
        // pixel keeps its value.
        assertArrayEquals(new int[]{0xFF323232, 0xFF323232, 0xFFC8C8C8},
                apply(new PixelateFilter(2), 3, 1, 0xFF000000, 0xFF646464, 0xFFC8C8C8));

        int[] vignette = apply(new VignetteFilter(), 3, 3, uniform(9, 0xFFC8C8C8));
        assertEquals(0xFFC8C8C8, vignette[4]);
        assertEquals(0xFF505050, vignette[0]);
        assertEquals(0xFF505050, vignette[8]);
    }
}
