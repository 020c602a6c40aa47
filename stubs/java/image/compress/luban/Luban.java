/*
 * Stands for the Luban image compressor fork (image.compress.luban), which no repository serves.
 * Single-file form: Luban.compress(context, file).setMaxSize(kb).putGear(gear).launch(listener)
 * scales the image down and lowers the JPEG quality until it fits, writing the result to the
 * app's cache directory, and reports on the calling thread.
 */
package image.compress.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinoria.xrichtext.compress.OnCompressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    public static SingleCompress compress(Context context, File file) {
        return new SingleCompress(context, file);
    }

    public static class SingleCompress {
        private final Context context;
        private final File file;
        private int maxSize;
        private int gear = 3;

        private SingleCompress(Context context, File file) {
            this.context = context;
            this.file = file;
        }

        /**
         * Largest output in KB; 0 keeps the first quality tried.
         */
        public SingleCompress setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * 3 limits the longer side to 1280 px, any other gear to 1920 px.
         */
        public SingleCompress putGear(int gear) {
            this.gear = gear;
            return this;
        }

        public void launch(OnCompressListener listener) {
            File out;
            try {
                out = compressFile();
            } catch (IOException | RuntimeException e) {
                listener.onError(e);
                return;
            }
            listener.onSuccess(out);
        }

        private File compressFile() throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            int limit = gear == 3 ? 1280 : 1920;
            options.inSampleSize = 1;
            while (longSide / options.inSampleSize > limit) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + file);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            while (maxSize > 0 && stream.size() / 1024 > maxSize && quality > 10) {
                quality -= 10;
                stream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            }
            bitmap.recycle();
            File dir = new File(context.getCacheDir(), "luban");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + file.getName());
            FileOutputStream fos = new FileOutputStream(out);
            try {
                stream.writeTo(fos);
            } finally {
                fos.close();
            }
            return out;
        }
    }
}
