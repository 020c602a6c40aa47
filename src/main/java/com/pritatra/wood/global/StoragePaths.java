/*
 * Paths under a common TimberHub root, joined with the platform separator; they are relative, so
 * they need a base directory to resolve against.
 */
package com.pritatra.wood.global;

import java.io.File;

public class StoragePaths {
	public static final String CACHE_DIR = "TimberHub" + File.separator + "cache";
	public static final String IMAGE_DIR = CACHE_DIR + File.separator + "image";
	public static final String HUASEHUIBUYER_DIR = "TimberHub" + File.separator + "huasehuibuyer";
	public static final String SAVE_DIR = "TimberHub" + File.separator + "save";
}
