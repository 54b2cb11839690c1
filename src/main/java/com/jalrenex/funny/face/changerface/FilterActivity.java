/*
 * Shows the picture whose path arrives in the "ImageUri" extra, offers a strip of filter previews
 * built from a 70×70 thumbnail of it, and applies the chosen filter to the full picture on a
 * worker thread. onCreate has to call initTempFile before setupFilterGallery, because the
 * thumbnail is cut from sourceBitmap, which initTempFile decodes. Tapping a preview starts an
 * ApplyFilterTask that wraps sourceBitmap, runs the filter and shows the result in imageView while
 * a modal progress dialog is up. Done renders the image layout into tempFile and returns its path
 * as the activity result. Cancel just finishes.
 */
package com.jalrenex.funny.face.changerface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jalrenex.funny.face.changerface.filter.BitmapWrapper;
import com.jalrenex.funny.face.changerface.filter.FilterUtils;
import com.jalrenex.funny.face.changerface.filter.ImageFilter;
import com.jalrenex.funny.face.changerface.filter.EffectFilter;
import com.jalrenex.funny.face.changerface.filter.StyleFilter;
import com.jalrenex.funny.face.changerface.filter.PixelateFilter;
import com.jalrenex.funny.face.changerface.filter.PosterizeFilter;
import com.jalrenex.funny.face.changerface.filter.SepiaFilter;
import com.jalrenex.funny.face.changerface.filter.GrayscaleFilter;
import com.jalrenex.funny.face.changerface.filter.ColorTintFilter;
import com.jalrenex.funny.face.changerface.filter.NegativeFilter;
import com.jalrenex.funny.face.changerface.filter.SolarizeFilter;
import com.jalrenex.funny.face.changerface.filter.ContrastFilter;
import com.jalrenex.funny.face.changerface.filter.VignetteFilter;
import com.jalrenex.funny.face.changerface.filter.BlurFilter;
import com.jalrenex.funny.face.changerface.filter.EmbossFilter;
import com.jalrenex.funny.face.changerface.filter.ColorBalanceFilter;
import com.jalrenex.funny.face.changerface.filter.SoftenFilter;
import com.jalrenex.funny.face.changerface.filter.ColorMatrixFilter;
import com.jalrenex.funny.face.changerface.filter.InvertFilter;
import com.jalrenex.funny.face.changerface.filter.SketchFilter;
import com.jalrenex.funny.face.changerface.filter.color.HueFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends Activity implements View.OnClickListener {
    /**
     * On mounted storage this becomes the incoming image path. Otherwise it is temp_photo.jpg in
     * the app's private files directory. saveFilteredImage overwrites whichever file it names.
     */
    private File tempFile;
    private Gallery filterGallery;
    private ImageView imageView;
    private RelativeLayout imageLayout;
    /**
     * Every filter run wraps this bitmap anew rather than the last shown result, so each tap
     * starts again from the picture that was loaded.
     */
    private Bitmap sourceBitmap = null;
    private AdHelper adHelper;

    private AdView adView;

    /**
     * Makes the app's temp folder, then branches on the storage state. When storage is mounted it
     * decodes the image named in the intent into sourceBitmap and shows it. Otherwise it only
     * points tempFile at the private files directory.
     */
    private void initTempFile() {
        String sdState = android.os.Environment.getExternalStorageState();
        String path = android.os.Environment.getExternalStorageDirectory().toString();
        File root = new File(path + "/" + getString(R.string.app_name) + "/temp");
        // Runs before the mount check, so the folder is attempted whichever branch is taken.
        root.mkdirs();

        if (android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
            tempFile = new File(path + "/" + getString(R.string.app_name) + "/temp/", "temp_photo.jpg");

            try {
                // Opening and closing a FileOutputStream creates temp_photo.jpg or truncates it to
                // zero bytes.
                FileOutputStream out = new FileOutputStream(tempFile);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Replaces tempFile with the caller's own path, so Done later writes over the very
            // file named in "ImageUri".
            tempFile = new File(getIntent().getExtras().getString("ImageUri"));
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            sourceBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
            imageView.setImageBitmap(sourceBitmap);
        } else {
            tempFile = new File(getFilesDir(), "temp_photo.jpg");
        }

    }

    private void setupFilterGallery() {
        // extractThumbnail scales and center-crops to exactly 70×70. The adapter filters this
        // small copy, so previews stay cheap next to the full-size run.
        Bitmap thumb = ThumbnailUtils.extractThumbnail(sourceBitmap, 70, 70);
        final FilterAdapter adapter = new FilterAdapter(this, thumb);
        filterGallery.setAdapter(adapter);
        // Position 2 makes the strip open on the third entry, HueFilter(47).
        filterGallery.setSelection(2);
        filterGallery.setAnimationDuration(3000);

        filterGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // getItem hands back the ImageFilter rather than the FilterItem, which is why this
                // cast holds. A null from an out-of-range position reaches the task as "no filter"
                // and shows the unfiltered picture.
                ImageFilter filter = (ImageFilter) adapter.getItem(position);
                // A fresh task is created per tap because an AsyncTask instance can be executed
                // only once.
                new ApplyFilterTask(FilterActivity.this, filter).execute(new Void[0]);
            }
        });
    }

    /**
     * Captures imageLayout as it is currently rendered, at its on-screen size, not the
     * full-resolution filtered bitmap. The capture is written as JPEG at quality 90. On an
     * IOException the trace is printed and the file may be left partly written.
     */
    protected void saveFilteredImage() {
        imageLayout.setDrawingCacheEnabled(true);
        Bitmap b = imageLayout.getDrawingCache(true);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(tempFile);
            b.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                finish();
                break;

            case R.id.doneBtn:
                // Turning the cache off discards any bitmap it already holds. saveFilteredImage
                // then turns it back on and so captures the image as it looks now, not an earlier
                // frame.
                imageLayout.setDrawingCacheEnabled(false);
                saveFilteredImage();
                Intent intent = new Intent(FilterActivity.this, MasterActivity.class);
                // The caller reads the saved path back from "ImageUri". The component set on a
                // result intent does not start anything.
                intent.putExtra("ImageUri", tempFile.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
                // finish() only schedules the close, so the ad call after it still runs.
                adHelper.showAd();
                break;

        }

    }


    /**
     * Keeps the thumbnail view on a recycled cell so getView can skip findViewById.
     */
    private class ViewHolder {
        ImageView thumbnail;
    }

    /**
     * Pairs a preview bitmap with its filter. Every item built by FilterAdapter holds the same
     * thumbnail.
     */
    private class FilterItem {
        private Bitmap bitmap;
        private ImageFilter filter;

        private FilterItem(Bitmap bitmap, ImageFilter filter) {
            this.bitmap = bitmap;
            this.filter = filter;
        }
    }

    /**
     * Holds 26 fixed filters whose list order is both their order in the gallery and the position
     * handed to the click listener.
     */
    public class FilterAdapter extends BaseAdapter {

        private List<FilterItem> items = new ArrayList<FilterItem>();
        Bitmap bitmap = null;
        /**
         * Reassigned on every getView call, so it only ever holds the preview bound most recently.
         */
        BitmapWrapper currentImage = null;
        private final LayoutInflater inflater;
        private Context mContext;

        private FilterAdapter(Context context, Bitmap b) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            bitmap = b;
            items.add(new FilterItem(bitmap, new HueFilter(-97)));
            items.add(new FilterItem(bitmap, new HueFilter(-57)));
            items.add(new FilterItem(bitmap, new HueFilter(47)));
            items.add(new FilterItem(bitmap, new NegativeFilter()));
            items.add(new FilterItem(bitmap, new ContrastFilter(false)));
            items.add(new FilterItem(bitmap, new PosterizeFilter(3)));
            items.add(new FilterItem(bitmap, new PixelateFilter(30)));
            items.add(new FilterItem(bitmap, new ColorBalanceFilter(1, 0.1f, 0.1f)));
            items.add(new FilterItem(bitmap, new BlurFilter(5.0f, FilterUtils.getCrossKernel())));
            items.add(new FilterItem(bitmap, new BlurFilter(5.0f, FilterUtils.getDiagonalCrossKernel())));
            items.add(new FilterItem(bitmap, new BlurFilter(5.0f, FilterUtils.getHorizontalMotionKernel())));
            items.add(new FilterItem(bitmap, new BlurFilter(5.0f, FilterUtils.getDiagonalMotionKernel())));
            items.add(new FilterItem(bitmap, new SoftenFilter(80.0f)));
            items.add(new FilterItem(bitmap, new ColorTintFilter(0xFF00)));
            items.add(new FilterItem(bitmap, new ColorTintFilter(0xFFFF)));
            items.add(new FilterItem(bitmap, new ColorTintFilter(0xFF0000)));
            items.add(new FilterItem(bitmap, new GrayscaleFilter()));
            items.add(new FilterItem(bitmap, new ColorMatrixFilter()));
            items.add(new FilterItem(bitmap, new InvertFilter()));
            items.add(new FilterItem(bitmap, new SepiaFilter()));
            items.add(new FilterItem(bitmap, new VignetteFilter()));
            items.add(new FilterItem(bitmap, new EffectFilter()));
            items.add(new FilterItem(bitmap, new SketchFilter()));
            items.add(new FilterItem(bitmap, new StyleFilter()));
            items.add(new FilterItem(bitmap, new EmbossFilter()));
            items.add(new FilterItem(bitmap, new SolarizeFilter()));
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return position < items.size() ? items.get(position).filter : null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Filters the thumbnail again each time a cell is bound, since nothing caches the results.
         * Scrolling a cell back into view repeats the work.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.filter_item_image, parent, false);
                holder = new ViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.filter_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageFilter filter = (ImageFilter) getItem(position);
            // Indexing directly is fine here because the Gallery only asks for positions below
            // getCount().
            Bitmap bitmap = items.get(position).bitmap;
            currentImage = new BitmapWrapper(bitmap);

            if (filter != null) {
                currentImage = filter.apply(currentImage);
                // apply returns the wrapper to use, and process runs on that returned wrapper
                // before its bitmap is read.
                currentImage.process();
            }

            holder.thumbnail.setImageBitmap(currentImage.getBitmap());

            return convertView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);


        adHelper = new AdHelper(this);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        filterGallery = findViewById(R.id.filter_gallery);
        imageView = findViewById(R.id.imgfilter);
        initTempFile();
        imageLayout = findViewById(R.id.imglyt);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.doneBtn).setOnClickListener(this);

        Animation anim = AnimationUtils.loadAnimation(FilterActivity.this, R.anim.slide_up);
        filterGallery.startAnimation(anim);
        filterGallery.setVisibility(View.VISIBLE);

        setupFilterGallery();
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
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
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }

        if (adHelper != null) {
            adHelper.resume();
        }
        super.onResume();
    }

    /**
     * doInBackground passes the work to applyFilter on a worker thread, and onPostExecute passes
     * the result to showResult on the main thread. The constructor builds a Dialog, so the task
     * has to be created on the main thread, as the click listener does.
     */
    public class ApplyFilterTask extends AsyncTask {

        private Activity activity = null;
        private ImageFilter filter;
        private Dialog progressDialog;
        ImageView progressImage;
        Animation animation;

        public ApplyFilterTask(Activity activity, ImageFilter filter) {
            super();
            this.filter = filter;
            this.activity = activity;

            // The dialog cannot be cancelled and covers the screen, which stops taps reaching the
            // gallery until showResult dismisses it.
            progressDialog = new Dialog(FilterActivity.this, R.style.progressDialog);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setCancelable(false);
            progressImage = progressDialog.findViewById(R.id.progress);

            animation = AnimationUtils.loadAnimation(FilterActivity.this, R.anim.progress_drawable_animation);

        }

        /**
         * Returns the filtered bitmap, or the source itself when filter is null. Any exception
         * during the run yields null, which showResult turns into a toast.
         */
        public Bitmap applyFilter(Void... params) {
            BitmapWrapper wrapper = null;

            try {
                wrapper = new BitmapWrapper(sourceBitmap);

                if (this.filter != null) {
                    wrapper = this.filter.apply(wrapper);
                    wrapper.process();
                }

                return wrapper.getBitmap();
            } catch (Exception e) {
                e.printStackTrace();
                if (wrapper != null && wrapper.workBitmap.isRecycled()) {
                    wrapper.workBitmap.recycle();
                    wrapper.workBitmap = null;
                    System.gc();
                }
            } finally {
                if (wrapper != null) {
                    if (wrapper.bitmap.isRecycled()) {
                        wrapper.bitmap.recycle();
                        wrapper.bitmap = null;
                        System.gc();
                    }
                }
            }

            return null;
        }

        /**
         * Only a non-null result replaces the displayed image; a null one is reported. Either way
         * the dialog is dismissed.
         */
        protected void showResult(Bitmap bitmap) {
            if (bitmap != null) {
                super.onPostExecute(bitmap);
                imageView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(FilterActivity.this, "The filter could not be applied!", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The cast holds because execute(new Void[0]) passes that Void[] array through
            // unchanged as params.
            return applyFilter((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            showResult((Bitmap) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starting the animation before show() means the spinner is already moving when the
            // dialog appears.
            progressImage.startAnimation(animation);
            progressDialog.show();

        }

    }

}
