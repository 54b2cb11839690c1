/*
 * Entry screen that gets a picture from the camera or the gallery after checking storage
 * permission. Both routes end with the image in cameraImageFile and ImageCropActivity opened on
 * its path. Permission request codes 112 and 113 resume the gallery or camera route in
 * onRequestPermissionsResult. Activity request codes 1 and 2 mark camera and gallery results in
 * onActivityResult. initImageFile re-derives the static cameraImageFile before each route, and
 * onDestroy deletes the file.
 */
package com.jalrenex.funny.face.changerface;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener {

    static String tempFileName = "temp_photo.jpg";
    /**
     * Static, so it outlives a single instance. It is set by initImageFile and read by
     * captureImage, onActivityResult and openImageCrop.
     */
    static File cameraImageFile;

    private AdHelper adHelper;
    private AdView adView;

    /**
     * When storage is mounted the file is DCIM/temp_photo.jpg under a folder named after the app.
     * Otherwise it is temp_photo.jpg in the private files directory.
     */
    private void initImageFile() {

        String sdState = android.os.Environment.getExternalStorageState();
        String path = android.os.Environment.getExternalStorageDirectory().toString();
        File root = new File(path + "/" + getString(R.string.app_name) + "/DCIM");
        root.mkdirs();
        if (android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
            cameraImageFile = new File(path + "/" + getString(R.string.app_name) + "/DCIM/", tempFileName);
        } else {
            cameraImageFile = new File(getFilesDir(), tempFileName);
        }

    }


    /**
     * Copies in 1 KB chunks until read returns -1 at end of stream. Neither stream is closed here,
     * so the caller owns both.
     */
    static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);

        }

    }

    /**
     * FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera reports
     * false.
     */
    private boolean hasCamera(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Checks READ_EXTERNAL_STORAGE before a capture. Request code 113 routes the permission result
     * back to captureImage. Below Android M there are no runtime permissions, so capture
     * starts directly.
     */
    private void checkStoragePermissionForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 113);
                }
            } else {
                initImageFile();
                captureImage();
            }
        } else {
            initImageFile();
            captureImage();
        }
    }

    /**
     * Works like the camera check but uses request code 112. When the user has denied before and a
     * rationale is due, it shows the settings dialog instead of asking again.
     */
    private void checkStoragePermissionForGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasStoragePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 112);
                }
            } else {
                initImageFile();
                pickImageFromGallery();
            }
        } else {
            initImageFile();
            pickImageFromGallery();
        }
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 routes the picked image to the copy branch in onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdState = android.os.Environment.getExternalStorageState();
        try {
            Uri outputUri = android.os.Environment.MEDIA_MOUNTED.equals(sdState) ?
                    Uri.fromFile(cameraImageFile) : UriConstants.DEFAULT_URI;
            // On mounted storage the camera writes straight into cameraImageFile. That is why the
            // code 1 branch only needs to open the crop screen.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Nothing in the code 1 branch reads the returned intent. Only the file is used.
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openAppSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        // Opens this app's details page in Settings, where a permission refused for good can still
        // be granted.
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(settingsIntent);
    }

    private void showPermissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);
        // Not cancellable, so only its two buttons close it.
        dialog.setCancelable(false);
        dialog.findViewById(R.id.btn_permission_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.findViewById(R.id.btn_permission_dialog_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void openImageCrop(){
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("imageUri", cameraImageFile.getPath());
        startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as the user backing out of the camera or picker, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://Get Camera Image
                    openImageCrop();
                    break;

                case 2://Get Picker Image
                    // data.getData() is the content URI of the picked image. Try-with-resources
                    // closes both streams even when copying throws.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(cameraImageFile)) {
                        copyStream(inputStream, fileOutputStream);
                        // Closed before the crop screen opens, so a failed close opens nothing.
                        fileOutputStream.close();
                        openImageCrop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_camera:
                if (hasCamera(this)) {
                    checkStoragePermissionForCamera();
                } else {
                    Toast.makeText(this, "No Camera Hardware available in your device!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_gallery:
                checkStoragePermissionForGallery();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adHelper = new AdHelper(this);

        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        initImageFile();
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }

        // The static field can be null if initImageFile never ran, hence the check before
        // deleting.
        if (cameraImageFile != null && cameraImageFile.exists()) {
            cameraImageFile.delete();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On Jelly Bean and later the map starts with READ_EXTERNAL_STORAGE marked granted, so
        // looking it up never yields null. The actual results then overwrite it; for example, a
        // denied read permission in the result sets its entry to PERMISSION_DENIED.
        Map<String, Integer> perms = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        }
        for (int counter = 0; counter < permissions.length; counter++) {
            perms.put(permissions[counter], grantResults[counter]);

        }
        switch (requestCode) {
            // Code 111 checks the CAMERA permission and, if granted, continues straight to
            // capture.
            case 111:
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    initImageFile();
                    captureImage();
                } else {
                    showPermissionDialog();
                }

                break;
            // 113 comes from checkStoragePermissionForCamera and continues to capture. 112 comes
            // from checkStoragePermissionForGallery and continues to the gallery.
            case 113:
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    initImageFile();
                    captureImage();
                } else {
                    showPermissionDialog();
                }
                break;

            case 112:
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    initImageFile();
                    pickImageFromGallery();
                } else {
                    showPermissionDialog();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        if (adHelper != null) {
            adHelper.resume();
        }
    }
}
