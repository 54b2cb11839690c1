/*
 * In onCreate the incoming photo is copied into a private file and displayed. The filter button
 * starts FilterActivity with request code 1 for that file. When FilterActivity returns RESULT_OK,
 * the path it sends back is decoded and displayed.
 */
package com.jalrenex.funny.face.changerface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the cropped photo whose path arrives in the "ImageUri" extra. ImageCropActivity deletes
 * that file and FilterActivity writes over the file it is given, so this screen first copies the
 * photo into imageFile, its own, and hands that path to FilterActivity.
 */
public class MasterActivity extends Activity implements View.OnClickListener {

    /**
     * This is the private copy in getFilesDir(). FilterActivity is always given this path, so its
     * writes land here and not on the incoming file.
     */
    private File imageFile;
    private ImageView imageView;

    private void showImage(String path) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, FilterActivity.class);
        intent.putExtra("ImageUri", imageFile.getAbsolutePath());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the current image on screen; data is read
        // only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            showImage(data.getStringExtra("ImageUri"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);
        imageView = findViewById(R.id.imgmaster);
        // The name is the same on every launch, so each new photo overwrites the previous copy.
        imageFile = new File(getFilesDir(), "master_photo.jpg");
        // Once the cropped file is gone, as after a restart, the copy made before is shown.
        try (InputStream input = new FileInputStream(getIntent().getStringExtra("ImageUri"));
             OutputStream output = new FileOutputStream(imageFile)) {
            MainActivity.copyStream(input, output);
        } catch (IOException e) {
            e.printStackTrace();
        }
        showImage(imageFile.getAbsolutePath());
        findViewById(R.id.filterbtn).setOnClickListener(this);
    }
}
