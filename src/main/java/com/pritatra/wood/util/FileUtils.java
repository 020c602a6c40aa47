package com.pritatra.wood.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		return !StringUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * Copies the file into the folder destDir under its own name, and tells the media scanner.
	 */
	public static void copyFile(Context context, String srcPath, String destDir) throws IOException {
		File src = new File(srcPath);
		File dest = new File(destDir, src.getName());
		copy(new FileInputStream(src), dest);
		MediaScannerConnection.scanFile(context, new String[]{dest.getAbsolutePath()}, null, null);
	}

	/**
	 * Writes what the stream holds into dest, and closes the stream.
	 */
	public static void copy(InputStream in, File dest) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
