/*
 * Lets the user crop a square region from the image named in the "imageUri" extra and turn it in
 * 90° steps. The image is first downsampled to fit the screen. Crop writes the result as JPEG to
 * temp_photo.jpg in the app's DCIM folder and starts MasterActivity with that path in "ImageUri".
 * onCreate must run readScreenSize before decodeSampledBitmap, since the fit box is derived from
 * the screen size.
 */
package com.jalrenex.funny.face.changerface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropActivity extends Activity implements View.OnClickListener {

    private CropImageView cropImageView;
    private File tempFile;
    /**
     * Set by readScreenSize. Both fields are zero until it runs.
     */
    private int screenWidth, screenHeight;
    Bitmap croppedBitmap;
    private AdHelper adHelper;

    private AdView adView;

    /**
     * First pass reads only the dimensions, then halves them until neither exceeds 1200. For
     * example, 4000×3000 gives 2000×1500 and then 1000×750, so inSampleSize is 4. The decoded
     * bitmap goes to BitmapScaler with a box 80 px smaller than the screen in each dimension.
     */
    private Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;

        int width = options.outWidth;
        int height = options.outHeight;
        final int maxRequestSize = 1200;
        while (width > maxRequestSize || height > maxRequestSize) {
            width /= 2;
            height /= 2;
            inSampleSize *= 2;
        }
        // New options leave inJustDecodeBounds false, so this decode actually loads pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        bitmap = BitmapFactory.decodeFile(path, options);
        bitmap = BitmapScaler.scale(bitmap, screenWidth - 80, screenHeight - 80, BitmapScaler.ScaleMode.FIT);
        return bitmap;
    }

    private void readScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        try {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When mounted, this is the same DCIM/temp_photo.jpg path that MainActivity copies the source
     * into, so the crop is written over its own input file.
     */
    private void initTempFile() {
        String sdState = android.os.Environment.getExternalStorageState();
        String path = android.os.Environment.getExternalStorageDirectory().toString();
        File root = new File(path + "/" + getString(R.string.app_name) + "/DCIM");
        root.mkdirs();

        if (android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
            tempFile = new File(path + "/" + getString(R.string.app_name) + "/DCIM/", "temp_photo.jpg");
        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropbtn:
                croppedBitmap = cropImageView.getCroppedImage();

                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(tempFile);
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Leaving the switch on a failed write keeps this screen open and skips
                    // navigation.
                    break;
                }

                Intent intent = new Intent(this, MasterActivity.class);
                intent.putExtra("ImageUri", tempFile.getAbsolutePath());
                // MasterActivity is started rather than returned to, and finish() then takes the
                // crop screen off the back stack.
                startActivity(intent);
                adHelper.showAd();
                finish();
                break;
            case R.id.rotateleftbtn:
                // A turn of 270° rotates the image one quarter to the left.
                cropImageView.rotateImage(270);
                break;
            case R.id.rotaterightbtn:
                cropImageView.rotateImage(90);
                break;
            case R.id.cancelbtn:
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image_activity);


        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adHelper = new AdHelper(this);

        readScreenSize();
        initTempFile();

        cropImageView = findViewById(R.id.CropImageView);
        // A 10:10 ratio is square, and the fixed flag keeps it square while the user resizes the
        // crop box.
        cropImageView.setAspectRatio(10, 10);
        cropImageView.setFixedAspectRatio(true);
        // The key here is "imageUri", with a lower-case i, unlike the "ImageUri" key used for
        // results.
        String imagePath = getIntent().getExtras().getString("imageUri");
        cropImageView.setImageBitmap(decodeSampledBitmap(imagePath));
        findViewById(R.id.cropbtn).setOnClickListener(this);
        findViewById(R.id.rotateleftbtn).setOnClickListener(this);
        findViewById(R.id.rotaterightbtn).setOnClickListener(this);
        findViewById(R.id.cancelbtn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
        }

        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }

        if (adHelper != null) {
            adHelper.resume();
        }
        super.onResume();
    }

}
