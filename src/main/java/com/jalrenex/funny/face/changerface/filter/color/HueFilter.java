/*
 * Delegates to applyHsv, which wraps the hue into 0..360, so a turn of 120 sends red to green, and
 * a turn of -120 or 240 sends it to blue.
 */
package com.jalrenex.funny.face.changerface.filter.color;

import com.jalrenex.funny.face.changerface.filter.BitmapWrapper;
import com.jalrenex.funny.face.changerface.filter.FilterUtils;
import com.jalrenex.funny.face.changerface.filter.ImageFilter;

/**
 * Turns every pixel's hue by the given degrees; saturation and brightness stay.
 */
public class HueFilter implements ImageFilter {
    private final int degrees;

    public HueFilter(int degrees) {
        this.degrees = degrees;
    }

    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.applyHsv(image, degrees, false);
    }
}
