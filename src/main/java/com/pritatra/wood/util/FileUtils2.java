package com.pritatra.wood.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class FileUtils2 {

	/**
	 * The folder relPath under external storage when it is mounted and writable by the app, else
	 * under the app's cache folder; created if missing.
	 */
	public static File getOwnCacheDirectory(Context context, String relPath) {
		return StorageUtils.getOwnCacheDirectory(context, relPath);
	}
}
