/*
 * Drives FilterActivity under Robolectric. open() marks storage as mounted, runs AsyncTask
 * background work on the calling thread and launches the activity on a small JPEG. Each test then
 * taps views and checks the shown drawable, the result intent or the file on disk. Filter results
 * reach the main thread only once the main looper is idled, so assertions on them follow
 * shadowOf(Looper.getMainLooper()).idle().
 */
package com.jalrenex.funny.face.changerface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.jalrenex.funny.face.changerface.filter.BitmapWrapper;
import com.jalrenex.funny.face.changerface.filter.FilterRulesTest;
import com.jalrenex.funny.face.changerface.filter.ImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.jalrenex.funny.face.changerface.ImageCropActivityTest.writeJpeg;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    /**
     * Set by open(). It is the input path and also, as the done test shows, the file that
     * FilterActivity overwrites.
     */
    private File photo;

    private FilterActivity open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ApplyFilterTask's background work runs at once; its result waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable command) {
                command.run();
            }
        });
        // LEGACY graphics keeps no pixels in a bitmap drawn through a scaling Matrix, as
        // ThumbnailUtils draws the 70x70 thumbnail; a 70x70 photo needs no scaling.
        photo = writeJpeg("master_photo.jpg", 70, 70);
        return Robolectric.buildActivity(FilterActivity.class,
                new Intent().putExtra("ImageUri", photo.getPath())).setup().get();
    }

    @Test
    public void filtersThePhotoOnATapAndReturnsItOnDone() throws Exception {
        FilterActivity activity = open();
        ImageView image = activity.findViewById(R.id.imgfilter);
        Bitmap source = BitmapFactory.decodeFile(photo.getPath());
        // Before any tap the activity shows the photo unchanged, compared pixel for pixel.
        assertEquals(source.getPixel(5, 5), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));

        Gallery gallery = activity.findViewById(R.id.filter_gallery);
        assertEquals(26, gallery.getAdapter().getCount());
        // There are 26 entries, each applied in the last test, and the activity starts on position
        // 2.
        assertEquals(2, gallery.getSelectedItemPosition());

        // The fourth thumbnail is the negative.
        gallery.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap filtered = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(70, filtered.getWidth());
        // XOR with 0xFFFFFF flips red, green and blue and leaves alpha, the same as 255 - c per
        // channel.
        assertEquals(source.getPixel(5, 5) ^ 0xFFFFFF, filtered.getPixel(5, 5));

        long before = photo.length();
        activity.findViewById(R.id.doneBtn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(FilterActivity.RESULT_OK, shadow.getResultCode());
        assertEquals(photo.getAbsolutePath(), shadow.getResultIntent().getStringExtra("ImageUri"));
        // A changed length shows that done wrote the filtered image back over the input file.
        assertNotEquals(before, photo.length());
        assertTrue(BitmapFactory.decodeFile(photo.getPath()).getWidth() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFilterThatThrowsClosesTheProgressDialogAndKeepsThePhoto() throws Exception {
        FilterActivity activity = open();
        ImageView image = activity.findViewById(R.id.imgfilter);
        Object shown = image.getDrawable();
        activity.new ApplyFilterTask(activity, new ImageFilter() {
            public BitmapWrapper apply(BitmapWrapper wrapper) {
                throw new IllegalStateException();
            }
        }).execute(new Void[0]);
        // The dialog is still showing because the result waits on the looper, even though the
        // background work already ran.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The drawable is the same object, so a failed filter leaves the displayed photo as it
        // was.
        assertSame(shown, image.getDrawable());
    }

    @Test
    public void cancelCloses() throws Exception {
        FilterActivity activity = open();
        activity.findViewById(R.id.cancelBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyListedFilterChangesTheImageAndLeavesItsBitmap() throws Exception {
        Adapter filters = ((Gallery) open().findViewById(R.id.filter_gallery)).getAdapter();
        int[] gradient = new int[64];
        for (int i = 0; i < 64; i++) {
            // Red steps by column, green by row and blue by index, so all 64 pixels differ.
            // Channels peak at 210, 230 and 163, so no shift spills into the next channel.
            gradient[i] = 0xFF000000 | (i % 8) * 30 << 16 | (i / 8) * 30 + 20 << 8 | 100 + i;
        }
        for (int position = 0; position < filters.getCount(); position++) {
            // A fresh wrapper is built for each filter, since apply changes the pixels in place.
            BitmapWrapper image = FilterRulesTest.wrap(8, 8, gradient);
            Bitmap bitmap = image.bitmap;
            ((ImageFilter) filters.getItem(position)).apply(image).process();
            assertSame(bitmap, image.bitmap);
            int[] kept = new int[64];
            bitmap.getPixels(kept, 0, 8, 0, 0, 8, 8);
            // The source bitmap still holds the gradient, so the filters touched only the
            // wrapper's pixels.
            assertArrayEquals(gradient, kept);
            assertFalse("filter " + position, Arrays.equals(gradient, image.pixels));
        }
    }
}
