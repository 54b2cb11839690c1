/*
 * Tests ImageCropActivity under Robolectric, fed a JPEG written to the cache directory, and also
 * tests BitmapScaler on its own. The crop test checks the shown size against a fit into the screen
 * less 80 pixels each way. It also checks that rotating swaps the shown sides, and that cropping
 * writes a square file to external storage and starts MasterActivity with its path.
 */
package com.jalrenex.funny.face.changerface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    /**
     * Shared with FilterActivityTest. The pixels are never set, so these tests check only sizes
     * and paths, not colours.
     */
    static File writeJpeg(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Reads the bitmap from the cropper library's own ImageView, where the activity puts the
     * fitted photo.
     */
    private static Bitmap shown(ImageCropActivity activity) {
        ImageView image = activity.findViewById(com.edmodo.cropper.R.id.ImageView_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void showsThePhotoFittedThenCropsItSquareAndOpensMaster() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The crop screen reads the lowercase imageUri extra, while MasterActivity receives
        // ImageUri.
        Intent intent = new Intent().putExtra("imageUri", writeJpeg("photo.jpg", 2400, 1000).getPath());
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();

        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // For example, on a 480x800 screen min(400 / 2400, 720 / 1000) is 1/6, so the photo shows
        // at 400x167.
        float ratio = Math.min((screen.widthPixels - 80) / 2400f, (screen.heightPixels - 80) / 1000f);
        assertEquals(Math.round(2400 * ratio), shown(activity).getWidth());
        assertEquals(Math.round(1000 * ratio), shown(activity).getHeight());

        activity.findViewById(R.id.rotaterightbtn).performClick();
        // A right turn swaps the sides, so the shown width becomes the old height; the left turn
        // then brings it back.
        assertEquals(Math.round(1000 * ratio), shown(activity).getWidth());
        activity.findViewById(R.id.rotateleftbtn).performClick();
        assertEquals(Math.round(2400 * ratio), shown(activity).getWidth());

        activity.findViewById(R.id.cropbtn).performClick();
        Intent master = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterActivity.class.getName(), master.getComponent().getClassName());
        File cropped = new File(Environment.getExternalStorageDirectory(), "FaceFilters/DCIM/temp_photo.jpg");
        assertEquals(cropped.getAbsolutePath(), master.getStringExtra("ImageUri"));
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        // The cropped file decodes with equal sides, whatever the fitted size was.
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelCloses() throws Exception {
        Intent intent = new Intent().putExtra("imageUri", writeJpeg("photo.jpg", 300, 200).getPath());
        ImageCropActivity activity = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        activity.findViewById(R.id.cancelbtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fitKeepsTheAspectRatioInsideTheBox() {
        // 100x50 into 200x200 gives min(2, 4) = 2, so 200x100; 300x600 gives min(0.67, 0.33) =
        // 1/3, so 100x200.
        Bitmap wide = BitmapScaler.scale(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 200, 200, BitmapScaler.ScaleMode.FIT);
        assertEquals(200, wide.getWidth());
        assertEquals(100, wide.getHeight());
        Bitmap tall = BitmapScaler.scale(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 200, 200, BitmapScaler.ScaleMode.FIT);
        assertEquals(100, tall.getWidth());
        assertEquals(200, tall.getHeight());
    }
}
