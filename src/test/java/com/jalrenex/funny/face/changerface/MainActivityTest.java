/*
 * Checks MainActivity's two buttons end to end: the camera hardware check, the storage permission
 * request and its refusal dialog, the camera and gallery intents, and the hand-off of
 * MainActivity.cameraImageFile to ImageCropActivity. setUp builds a fresh resumed activity for
 * each test, with storage mounted and a camera reported, so each test changes only the condition
 * it checks. Started intents queue on the ShadowActivity and each getNext call consumes one, so
 * tests read them in the order the activity started them.
 */
package com.jalrenex.funny.face.changerface;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Used both for grantPermissions and as the permissions array of the simulated callbacks.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        // Set before the activity is built. The unmounted test changes it after setup and still
        // gets the internal-file path, so the state counts when the button is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs any work the click posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantStorage() {
        // Without this the activity requests the permission instead of starting the camera or
        // gallery intent.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
    }

    private void assertCropOpened() {
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // Camera and gallery both end by passing the same static file's path as the "imageUri"
        // extra, so this one check serves both flows.
        assertEquals(MainActivity.cameraImageFile.getPath(), crop.getStringExtra("imageUri"));
    }

    @Test
    public void startsOnTheMainScreen() {
        assertEquals("Camera", ((Button) activity.findViewById(R.id.btn_camera)).getText().toString());
        assertEquals("Gallery", ((Button) activity.findViewById(R.id.btn_gallery)).getText().toString());
    }

    @Test
    public void cameraWithoutHardwareShowsToast() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        click(R.id.btn_camera);
        assertEquals("No Camera Hardware available in your device!", ShadowToast.getTextOfLatestToast());
        // Null proves the flow stopped before any intent was started.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void cameraWritesTheDcimFileThenOpensCrop() {
        grantStorage();
        click(R.id.btn_camera);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File dcim = new File(Environment.getExternalStorageDirectory(), "FaceFilters/DCIM/temp_photo.jpg");
        assertEquals(Uri.fromFile(dcim), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        // Null data is enough because the camera wrote to the EXTRA_OUTPUT location rather than
        // returning the image.
        shadow.receiveResult(camera.intent, MainActivity.RESULT_OK, null);
        assertCropOpened();
    }

    @Test
    public void cameraWithoutStorageWritesThroughTheProviderIntoTheInternalFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        grantStorage();
        click(R.id.btn_camera);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With storage unmounted the output is the fixed provider Uri, not a file Uri under
        // external storage.
        assertEquals(UriConstants.DEFAULT_URI, output);

        // What the camera app writes to that Uri lands in the file that the crop screen opens.
        OutputStream stream = activity.getContentResolver().openOutputStream(output);
        stream.write(new byte[]{1, 2, 3});
        stream.close();
        // cameraImageFile now lies in the app's private files directory, and the bytes written to
        // DEFAULT_URI are read back from it below.
        assertEquals(new File(activity.getFilesDir(), "temp_photo.jpg"), MainActivity.cameraImageFile);
        byte[] written = new byte[3];
        new FileInputStream(MainActivity.cameraImageFile).read(written);
        assertArrayEquals(new byte[]{1, 2, 3}, written);
    }

    @Test
    public void cameraAsksForStorageAndGoesOnWhenGranted() {
        click(R.id.btn_camera);
        assertEquals(113, shadow.getLastRequestedPermission().requestCode);
        // Robolectric records the permission prompt as a started activity, so consuming it here
        // lets the next read see the camera intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        // Called directly, as the system would once the user answers; the grant resumes the camera
        // flow without another click.
        activity.onRequestPermissionsResult(113, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadow.getNextStartedActivity().getAction());
    }

    @Test
    public void refusalShowsDialogWhoseSettingsOpensAppDetails() {
        click(R.id.btn_gallery);
        assertEquals(112, shadow.getLastRequestedPermission().requestCode);
        // A denial reaches the same callback and shows the explanation dialog instead of the
        // picker.
        activity.onRequestPermissionsResult(112, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission_dialog_setting).performClick();
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // The settings button both starts the app details screen and dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void galleryPickIsCopiedIntoTheImageFileThenCropOpens() throws Exception {
        grantStorage();
        click(R.id.btn_gallery);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Makes openInputStream on this Uri return these three bytes, so the activity can read the
        // picked image without a media store.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{9, 8, 7}));
        shadow.receiveResult(pick.intent, MainActivity.RESULT_OK, new Intent().setData(picked));

        byte[] copied = new byte[4];
        // A four-byte buffer that gets only three shows the copy holds exactly the picked bytes,
        // starting with 9.
        assertEquals(3, new FileInputStream(MainActivity.cameraImageFile).read(copied));
        assertEquals(9, copied[0]);
        assertCropOpened();
    }
}
