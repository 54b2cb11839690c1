/*
 * Implementations read image.pixels, width and height and replace the pixels in place.
 */
package com.jalrenex.funny.face.changerface.filter;

/**
 * Changes the pixels of the wrapper it is given and returns it. The wrapper's bitmap stays as it
 * was; process() then writes the result into workBitmap.
 */
public interface ImageFilter {
    BitmapWrapper apply(BitmapWrapper image);
}
