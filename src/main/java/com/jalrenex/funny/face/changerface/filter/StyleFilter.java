/*
 * Edges are measured on the untouched luminance before posterising, because apply changes the
 * pixels in place. The outline then clears red, green and blue but keeps alpha.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * A cartoon: colours posterised to 4 levels, outlined in black where the luminance's Sobel
 * magnitude passes EDGE.
 */
public class StyleFilter implements ImageFilter {
    private static final float EDGE = 200;

    public BitmapWrapper apply(BitmapWrapper image) {
        float[] edges = FilterUtils.sobel(FilterUtils.luminance(image.pixels), image.width, image.height);
        new PosterizeFilter(4).apply(image);
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] > EDGE) {
                image.pixels[i] &= 0xFF000000;
            }
        }
        return image;
    }
}
