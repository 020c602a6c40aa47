package com.pritatra.wood.util;

import android.content.Context;

import java.io.File;

public class CacheUtils {

	/**
	 * Same folder as FileUtils2.getOwnCacheDirectory.
	 */
	public static File getOwnCacheDirectory(Context context, String relPath) {
		return FileUtils2.getOwnCacheDirectory(context, relPath);
	}
}
