/*
 * Runs compressOne over the files in list order on one new thread, then posts a single result to
 * the main thread: onSuccess with the outputs in input order, or onError with the first failure,
 * after which later files are skipped and outputs already written stay in the folder. Each output
 * is named from the current time in milliseconds, the input name without its extension, and the
 * extension of the chosen format. The single-listener launch passes on the first output only.
 */
package image.compress.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.brinoria.xrichtext.compress.OnCompressListener;
import com.brinoria.xrichtext.compress.OnMultiCompressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Small replacement for the Luban image-compression fork the app was built with (not published):
 * it scales each image down and re-encodes it into the target folder, on a worker thread, and
 * reports on the main thread. Gear 3 keeps the longer side within 1280 px, other gears within
 * 1920 px; setMaxSize (KiB) lowers the quality until the file fits.
 */
public class Luban {

    private static final int THIRD_GEAR = 3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<File> files;
    private final File cacheDir;
    private int gear = THIRD_GEAR;
    private int maxSize;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    private Luban(List<File> files, File cacheDir) {
        this.files = files;
        this.cacheDir = cacheDir;
    }

    public static Luban compress(List<File> files, File cacheDir) {
        return new Luban(files, cacheDir);
    }

    /**
     * One image, into the app's cache folder "luban".
     */
    public static Luban compress(Context context, File file) {
        File cacheDir = new File(context.getCacheDir(), "luban");
        cacheDir.mkdirs();
        return new Luban(Collections.singletonList(file), cacheDir);
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    /**
     * @param maxSize largest output in KiB; 0 means no limit
     */
    public Luban setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public Luban setCompressFormat(Bitmap.CompressFormat format) {
        this.format = format;
        return this;
    }

    public void launch(final OnMultiCompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> result = new ArrayList<File>();
                try {
                    for (File file : files) {
                        result.add(compressOne(file));
                    }
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
        }, "Luban").start();
    }

    public void launch(final OnCompressListener listener) {
        launch(new OnMultiCompressListener() {
            @Override
            public void onSuccess(List<File> result) {
                listener.onSuccess(result.get(0));
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }
        });
    }

    private File compressOne(File file) throws IOException {
        int maxSide = gear == THIRD_GEAR ? 1280 : 1920;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + file);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + file);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > maxSide) {
            float scale = (float) maxSide / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize * 1024 && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(format, quality, bytes);
        }
        bitmap.recycle();
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.WEBP ? ".webp" : ".jpg";
        File out = new File(cacheDir, System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ext);
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bytes.writeTo(stream);
        } finally {
            stream.close();
        }
        return out;
    }
}
