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

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * Copies the file into destDir under its own name and tells the media scanner about the copy.
	 */
	public static void copyFile(android.content.Context context, String srcFile, String destDir) throws java.io.IOException {
		File src = new File(srcFile);
		File dest = new File(destDir, src.getName());
		java.io.InputStream in = new java.io.FileInputStream(src);
		try {
			java.io.OutputStream out = new java.io.FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		context.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				android.net.Uri.fromFile(dest)));
	}
}
