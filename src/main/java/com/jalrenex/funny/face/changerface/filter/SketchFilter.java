/*
 * Works on a single grey channel throughout, and alpha survives through setGrey.
 */
package com.jalrenex.funny.face.changerface.filter;

import java.util.Arrays;

/**
 * A pencil sketch in grey: the luminance colour-dodged with its own negative, blurred 5x5.
 */
public class SketchFilter implements ImageFilter {
    public BitmapWrapper apply(BitmapWrapper image) {
        int[] grey = FilterUtils.luminance(image.pixels);
        int[] negative = new int[grey.length];
        for (int i = 0; i < grey.length; i++) {
            negative[i] = 255 - grey[i];
        }
        float[][] box = new float[5][5];
        for (float[] row : box) {
            Arrays.fill(row, 1 / 25f);
        }
        float[] sketch = FilterUtils.convolve(negative, image.width, image.height, box);
        for (int i = 0; i < grey.length; i++) {
            // Colour dodge divides the grey by the inverted blur: grey 200 with a blurred negative
            // of 55 gives 200 * 255 / 200 = 255. A blur of 255 or more is taken as white before
            // any division by zero.
            sketch[i] = sketch[i] >= 255 ? 255 : grey[i] * 255 / (255 - sketch[i]);
        }
        return FilterUtils.setGrey(image, sketch);
    }
}
