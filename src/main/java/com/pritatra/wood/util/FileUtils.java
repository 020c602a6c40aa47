package com.pritatra.wood.util;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes the file or folder at path; a folder's contents go too when recursive is true.
	 */
	public static void deleteFile(String path, boolean recursive) {
		File file = new File(path);
		if (recursive && file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child.getAbsolutePath(), true);
				}
			}
		}
		file.delete();
	}

	/**
	 * Bytes of the file, or of every file below the folder.
	 */
	public static long getFileDirSize(String path) {
		File file = new File(path);
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileDirSize(child.getAbsolutePath());
			}
		}
		return size;
	}
}
