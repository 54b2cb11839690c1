/*
 * Runs MasterActivity on a cropped JPEG and checks that it keeps its own copy, sends that copy to
 * FilterActivity and shows the filtered image that comes back. The test images differ in width,
 * 120 and 60, so the width of the shown bitmap tells which one the ImageView holds.
 */
package com.jalrenex.funny.face.changerface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalrenex.funny.face.changerface.ImageCropActivityTest.writeJpeg;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    private static Bitmap shown(MasterActivity activity) {
        // Throws ClassCastException if the imgmaster ImageView holds anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgmaster)).getDrawable()).getBitmap();
    }

    @Test
    public void keepsItsOwnCopyOpensFiltersAndShowsTheResult() throws Exception {
        File cropped = writeJpeg("temp_photo.jpg", 120, 120);
        MasterActivity activity = Robolectric.buildActivity(MasterActivity.class,
                new Intent().putExtra("ImageUri", cropped.getPath())).setup().get();
        // ImageCropActivity.onDestroy deletes the file that it passed on.
        assertTrue(cropped.delete());
        // Still 120 wide after the source file is gone, so the image was loaded during setup.
        assertEquals(120, shown(activity).getWidth());

        activity.findViewById(R.id.filterbtn).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        File copy = new File(filter.intent.getStringExtra("ImageUri"));
        // A different path that still exists after the delete shows the activity wrote a copy of
        // its own.
        assertNotEquals(cropped, copy);
        assertTrue(copy.exists());

        File filtered = writeJpeg("filtered.jpg", 60, 60);
        // The result comes back as a path in the same "ImageUri" extra the activity was started
        // with.
        shadowOf(activity).receiveResult(filter.intent, MasterActivity.RESULT_OK,
                new Intent().putExtra("ImageUri", filtered.getPath()));
        assertEquals(60, shown(activity).getWidth());
    }
}
