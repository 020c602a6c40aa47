package com.pritatra.wood.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.wood.global.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUtils {

	/**
	 * PNG bytes of the bitmap (as WeChat takes a thumbnail); the bitmap is recycled when asked.
	 */
	public static byte[] convertBmp2Bytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * A file name (without extension) made from the current time, e.g. IMG_20160512_102030_123.
	 */
	public static String generatePhotoName() {
		return "IMG_" + DateUtils.format(new Date(), "yyyyMMdd_HHmmss_SSS");
	}

	/**
	 * Saves the bitmap as a JPEG named fileName in the app's save folder and tells the media
	 * scanner, so it shows in the gallery.
	 */
	public static void savePic(Context context, Bitmap bitmap, String fileName) throws IOException {
		File dir = StorageUtils.getOwnCacheDirectory(context, StoragePaths.SAVE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
	}

	/**
	 * Decodes the image at path, sampled down to about width pixels wide and at most maxPixels
	 * pixels, and turned by its orientation (degrees).
	 */
	public static Bitmap decodeFile(String path, int orientation, int width, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, width, maxPixels);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return rotate(bitmap, orientation);
	}

	/**
	 * Writes a JPEG copy of the image at path, scaled to at most maxPixels pixels and side pixels
	 * on its shorter edge, into the app's image cache; returns that copy's path, or path itself if
	 * it cannot be decoded.
	 */
	public static String getSmallImg(Context context, String path, int maxPixels, int side) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int w = options.outWidth;
		int h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return path;
		}
		options.inSampleSize = computeSampleSize(w, h, -1, maxPixels * 4);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return path;
		}
		float scale = Math.min(1f, Math.min((float) side / Math.min(w, h), (float) Math.sqrt((double) maxPixels / ((double) w * h))));
		int dstW = Math.max(1, Math.round(w * scale));
		int dstH = Math.max(1, Math.round(h * scale));
		if (dstW != bitmap.getWidth() || dstH != bitmap.getHeight()) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		File dir = StorageUtils.getOwnCacheDirectory(context, StoragePaths.IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, generatePhotoName() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.e("ImageUtils", "getSmallImg: " + e.getMessage());
			return path;
		} finally {
			bitmap.recycle();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Largest power of two that keeps the image at least reqWidth wide (when reqWidth > 0) and
	 * brings it under maxPixels (when maxPixels > 0).
	 */
	private static int computeSampleSize(int w, int h, int reqWidth, int maxPixels) {
		int sample = 1;
		if (w <= 0 || h <= 0) {
			return sample;
		}
		if (reqWidth > 0) {
			while (w / (sample * 2) >= reqWidth) {
				sample *= 2;
			}
		}
		if (maxPixels > 0) {
			while ((long) (w / sample) * (h / sample) > maxPixels) {
				sample *= 2;
			}
		}
		return sample;
	}

	private static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
