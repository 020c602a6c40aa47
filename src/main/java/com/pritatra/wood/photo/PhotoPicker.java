/*
 * Drives a photo request from start to file. takePhoto or pickPhotoFromGallery launches the camera
 * or the gallery through the fragment if one was given, else through the activity, and the caller
 * must then forward its onActivityResult here. That method finds the image file, either the saved
 * camera file or the gallery item's media-store path or a copy of its content. It then cuts and
 * scales the file to the output size if one is set and passes it to the listener. cameraFile is
 * the only state shared between request and result, so the camera result must reach the same
 * picker instance that started it.
 */
package com.pritatra.wood.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.util.FileUtils;
import com.pritatra.wood.util.ImageUtils;
import com.pritatra.wood.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera app or picks one from the gallery, and hands the image file to the
 * listener. With an output size (both > 0) the image is cut to that aspect and scaled to that size
 * first; with 0, 0 the file is handed over as it is.
 */
public class PhotoPicker {

    public interface OnImageSelectedListener {
        /**
         * Called only when a file was found and, if an output size is set, scaled; data is the
         * result Intent as received and may be null.
         */
        void onImageSelected(Intent data, File file);
    }

    /**
     * Request codes of the camera and the gallery; the callers' own codes are 1-5, 88, 89 and 100.
     */
    public static final int REQUEST_TAKE_PHOTO = 0x3A1;
    public static final int REQUEST_PICK_PHOTO = 0x3A2;

    private static final String TAG = "PhotoPicker";

    protected Activity activity;
    protected Fragment fragment;
    private int outputX;
    private int outputY;
    /**
     * Set by takePhoto and read when the camera result arrives; if it is null at that point, the
     * result is logged and dropped.
     */
    private File cameraFile;
    private OnImageSelectedListener listener;

    /**
     * @param fragment when not null, results are asked through it (it gets onActivityResult)
     */
    public PhotoPicker(Activity activity, Fragment fragment, int outputX, int outputY) {
        this.activity = activity;
        this.fragment = fragment;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void takePhoto() {
        // The camera writes into this new file in the image directory; the file exists only once
        // the camera app has saved it.
        cameraFile = new File(getImageDir(), ImageUtils.generatePhotoName() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT has the camera app save the full image to cameraFile instead of returning a
        // small one in the Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * @return true when the result was one of this picker's requests
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the caller pass every result here and handle its own codes when false comes back.
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO) {
            return false;
        }
        // A cancelled or failed request still belongs to this picker, so true is returned and
        // nothing is delivered.
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }
        File file = null;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            file = cameraFile;
        } else if (data != null && data.getData() != null) {
            file = fileFromUri(data.getData());
        }
        // Covers a camera file that was never written and a gallery item that could not be
        // resolved or copied.
        if (file == null || !file.exists()) {
            Logger.e(TAG, "no image file");
            return true;
        }
        // For example, with 300 x 300 a 4000 x 3000 photo becomes a new centre-cut 300 x 300 file,
        // and the original file is left as it is.
        if (outputX > 0 && outputY > 0) {
            file = scaleToOutput(file);
        }
        // scaleToOutput returns null when decoding or writing fails, and then nothing is
        // delivered.
        if (file != null && listener != null) {
            listener.onImageSelected(data, file);
        }
        return true;
    }

    private void startForResult(Intent intent, int requestCode) {
        // Starting through the fragment sends the result to the fragment's onActivityResult;
        // starting through the activity sends it to the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private File getImageDir() {
        File dir = StorageUtils.getOwnCacheDirectory(activity, StoragePaths.IMAGE_DIR);
        // Created when absent, before any file is put into it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file behind a gallery uri: its path in the media store, else a copy of its content.
     */
    private File fileFromUri(Uri uri) {
        // file: uris already name a path on disk.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = null;
        try {
            // Asks the media store for the item's DATA column, its path on disk; the path is used
            // only if it is not null and the file exists.
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                File file = new File(cursor.getString(0));
                if (file.exists()) {
                    return file;
                }
            }
        } catch (Exception e) {
            // A failed query is logged, and the code falls through to copying.
            Logger.e(TAG, "query " + uri + ": " + e.getMessage());
        } finally {
            // Closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Fallback for content with no usable path: its bytes are copied into a new file in the
        // image directory.
        File copy = new File(getImageDir(), ImageUtils.generatePhotoName() + ".jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // openInputStream can return null, and then there is no file to hand over.
            if (in == null) {
                return null;
            }
            FileUtils.copy(in, copy);
            return copy;
        } catch (IOException e) {
            Logger.e(TAG, "copy " + uri + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A JPEG of the image cut to the output aspect and scaled to the output size.
     */
    private File scaleToOutput(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // Doubles the sample while the halved size still covers the output. For a 4000 x 3000
        // image and 300 x 300, it goes 2, 4, 8 and stops there, because 4000/16 = 250 < 300; the
        // decode is then about 500 x 375.
        while (options.outWidth / (sample * 2) >= outputX && options.outHeight / (sample * 2) >= outputY) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (source == null) {
            Logger.e(TAG, "cannot decode " + file);
            return null;
        }
        // extractThumbnail cuts the centre to the output aspect and scales it to outputX x
        // outputY; OPTIONS_RECYCLE_INPUT frees the decoded source.
        Bitmap output = ThumbnailUtils.extractThumbnail(source, outputX, outputY, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        File result = new File(getImageDir(), ImageUtils.generatePhotoName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(result);
            try {
                // JPEG at quality 90; the stream is closed even if compress throws.
                output.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger.e(TAG, "write " + result + ": " + e.getMessage());
            return null;
        } finally {
            // The scaled bitmap is freed whether or not the write succeeded.
            output.recycle();
        }
        return result;
    }
}
