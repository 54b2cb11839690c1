/*
 * applyMatrix mixes each output channel from all three inputs; bright pixels clamp at 255.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * The usual sepia tone matrix.
 */
public class SepiaFilter implements ImageFilter {
    public BitmapWrapper apply(BitmapWrapper image) {
        return FilterUtils.applyMatrix(image, 0.393, 0.769, 0.189,
                0.349, 0.686, 0.168, 0.272, 0.534, 0.131);
    }
}
