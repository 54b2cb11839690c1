/*
 * The divisor is 1 because the kernel's weights already sum to 1: nine times share / 9, plus 1 -
 * share at the centre.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Moves each pixel the given percent of the way to its 3x3 average: a blur whose kernel keeps the
 * rest of the pixel's own colour at its centre.
 */
public class SoftenFilter extends BlurFilter {
    public SoftenFilter(float percent) {
        super(1.0f, kernel(percent / 100));
    }

    private static float[][] kernel(float share) {
        // At 90 percent, n = 0.1 and the centre weighs 0.2.
        float n = share / 9;
        return new float[][]{{n, n, n}, {n, 1 - share + n, n}, {n, n, n}};
    }
}
