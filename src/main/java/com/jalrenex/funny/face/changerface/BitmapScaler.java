/*
 * Scales a bitmap by one factor for both sides, with filtering, and returns the new bitmap.
 */
package com.jalrenex.funny.face.changerface;

import android.graphics.Bitmap;

/**
 * FIT scales the bitmap, aspect ratio kept, to the largest size that fits inside the given width
 * and height.
 */
public class BitmapScaler {

    public enum ScaleMode {
        FIT
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height, ScaleMode mode) {
        // The smaller ratio wins so that neither side overshoots: 400x300 into 200x200 gives
        // min(0.5, 0.67) = 0.5, so 200x150.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
                Math.round(bitmap.getHeight() * ratio), true);
    }
}
