/*
 * Holds a single content URI, parsed once when the class loads and shared within the package.
 */
package com.jalrenex.funny.face.changerface;

import android.net.Uri;

/**
 * DEFAULT_URI is where the camera writes when external storage is not mounted. The manifest's
 * FileProvider serves it as getFilesDir()/temp_photo.jpg, the file MainActivity.cameraImageFile
 * names then.
 */
class UriConstants {
    static final Uri DEFAULT_URI =
            Uri.parse("content://com.jalrenex.funny.face.changerface.fileprovider/files/temp_photo.jpg");
}
