/*
 * Saves single Java-serialized objects as named files in the app's internal files directory, and
 * reads or deletes them by name. Every public method holds one static lock, shared across all
 * instances, so a read, write or delete never overlaps another in the same process. Exceptions
 * during reading or writing are printed, not thrown.
 */
package com.pritatra.wood.data.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ObjectFileStore {

	private Context context;
	/**
	 * Static, so two stores built from different Contexts still wait on each other.
	 */
	private static final Object LOCK = new Object();

	public ObjectFileStore(Context context) {
		this.context = context;
	}

	public boolean deleteCacheFile(String fileName) {
		synchronized (LOCK) {
			File file = new File(context.getFilesDir(), fileName);
			if (file.exists()) {
				// Returns false both for a missing file and for a failed delete.
				return file.delete();
			}
			return false;
		}
	}

	public Object readObject(String fileName) {
		synchronized (LOCK) {
			File file = new File(context.getFilesDir(), fileName);
			Object object = null;
			if (file.exists()) {
				InputStream fileInputStream = null;
				ObjectInputStream objectInputStream = null;
				try {
					fileInputStream = new FileInputStream(file);
					objectInputStream = new ObjectInputStream(fileInputStream);
					// The result is null for a missing file, an I/O error or a class that cannot
					// be resolved; the caller must cast it.
					object = objectInputStream.readObject();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (objectInputStream != null)
							objectInputStream.close();
						if (fileInputStream != null)
							fileInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return object;
		}
	}

	public boolean save(String fileName, Object object) {
		synchronized (LOCK) {
			String path = context.getFilesDir()+"/";
			File filePath = new File(path);
			filePath.mkdirs();
			File file = new File(filePath, fileName);
			// The old file is removed first, so saving null clears the stored entry and still
			// reports true.
			if (file.exists()) {
				file.delete();
			}
			if (object != null) {

				OutputStream fileOutputStream = null;
				ObjectOutputStream objectOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file);
					objectOutputStream = new ObjectOutputStream(fileOutputStream);
					objectOutputStream.writeObject(object);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					try {
						if (objectOutputStream != null)
							objectOutputStream.close();
						if (fileOutputStream != null)
							fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return true;
			} else {
				return true;
			}
		}
	}
}
