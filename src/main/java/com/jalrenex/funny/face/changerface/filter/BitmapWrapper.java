/*
 * Filters read and write pixels in place, and nothing reaches a bitmap until process() copies them
 * out. So process() must run after apply and before the result of getBitmap() is drawn.
 */
package com.jalrenex.funny.face.changerface.filter;

import android.graphics.Bitmap;

/**
 * Holds a copy of bitmap's ARGB pixels for the filters to change. bitmap itself is never changed
 * or recycled here, since one bitmap is shared by many wrappers. process() writes the pixels into
 * workBitmap, a mutable bitmap of the same size, which getBitmap() returns.
 */
public class BitmapWrapper {
    public Bitmap bitmap;
    public Bitmap workBitmap;
    public final int width;
    public final int height;
    public final int[] pixels;

    public BitmapWrapper(Bitmap bitmap) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // Pixels are row-major, at index y * width + x, which costs four bytes per pixel on top of
        // the work bitmap.
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        workBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void process() {
        workBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public Bitmap getBitmap() {
        return workBitmap;
    }
}
