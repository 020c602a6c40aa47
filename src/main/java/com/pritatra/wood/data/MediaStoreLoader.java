/*
 * Reads image data from the Android MediaStore into lists of plain info objects: buckets with
 * their image counts, full image records, and thumbnail records. The photo and thumbnail loaders
 * run the same projection against the external and then the internal content URI and append both
 * result sets to one list. Each cursor is closed before the next query. Private fill helpers copy
 * each cursor row by column position, so their reads must stay in step with the projection arrays.
 */
package com.pritatra.wood.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;

import com.pritatra.wood.data.entity.image.ImageBucketInfo;
import com.pritatra.wood.data.entity.image.ImageMediaInfo;
import com.pritatra.wood.data.entity.image.ImageThumbnailInfo;
import com.pritatra.wood.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaStoreLoader {
	
	public static List<ImageBucketInfo> loadImageBucketList(Context context) {
		// The third column is read as the per-bucket image count, which depends on the grouping
		// added through the selection below.
		String[] projection = new String[] {
				Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, "count(*)"};

		List<ImageBucketInfo> bucketList = new ArrayList<ImageBucketInfo>();
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// Closes the WHERE clause early so the rows are grouped by bucket_id
			String selection = "1=1) group by bucket_id -- (";
			cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
			// From the cursor's initial position, moveToNext lands on the first row, so an empty
			// result skips the loop and returns an empty list.
			if (cursor != null && cursor.moveToNext()) {
                do {
                    Logger.d("Image", "id = " + cursor.getString(0) + ", " + cursor.getString(1)+ ", count = " + cursor.getString(2));
                    String bucketId = cursor.getString(0);
                    String bucketName = cursor.getString(1);
                    int count = cursor.getInt(2);
                    ImageBucketInfo bucketInfo = new ImageBucketInfo();
                    bucketInfo.setBuckedId(bucketId);
                    bucketInfo.setBuckedDisplayName(bucketName);
                    bucketInfo.setCount(count);
                    bucketList.add(bucketInfo);
                } while (cursor.moveToNext());
            }
		} catch (Exception e) {
			// Unlike the other loaders, any failure here is caught, and the buckets gathered so
			// far are returned.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bucketList;
	}
	
	public static List<ImageMediaInfo> loadPhotoList(Context context) {
		List<ImageMediaInfo> photoList = new ArrayList<ImageMediaInfo>();
		String[] projection = new String[]{Images.Media._ID, Images.Media.DATA, Images.Media.MIME_TYPE, Images.Media.DATE_ADDED, Images.Media.DATE_MODIFIED,
				Images.Media.ORIENTATION, Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME};
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			// There is no catch block, so a failing query propagates to the caller; the finally
			// block still closes the cursor.
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					fillMediaInfo(cursor, photoList);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			// The cursor variable is reused after the external cursor was closed above, and
			// internal rows are appended after the external ones.
			cursor = cr.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					fillMediaInfo(cursor, photoList);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photoList;
	}
	
	/**
	 * Column indexes 0 to 7 follow the projection order in loadPhotoList.
	 */
	private static void fillMediaInfo(Cursor cursor, List<ImageMediaInfo> photoList) {
		String id = cursor.getString(0);
		String file = cursor.getString(1);
		String mimeType = cursor.getString(2);
		long dateAdded = cursor.getLong(3);
		long dataModified = cursor.getLong(4);
		String orientationStr = cursor.getString(5);
		int orientation = 0;
		try {
			// A null or non-numeric orientation makes Integer.valueOf throw NumberFormatException,
			// so the orientation stays 0.
			orientation = Integer.valueOf(orientationStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String buckedId = cursor.getString(6);
		String buckedDisplayName = cursor.getString(7);
		ImageMediaInfo mediaInfo = new ImageMediaInfo();
		mediaInfo.setId(id);
		mediaInfo.setFile(file);
		mediaInfo.setMimeType(mimeType);
		mediaInfo.setDateAdded(dateAdded);
		mediaInfo.setDateModified(dataModified);
		mediaInfo.setOrientation(orientation);
		mediaInfo.setBucketId(buckedId);
		mediaInfo.setBuckedDisplayName(buckedDisplayName);
		photoList.add(mediaInfo);
	}
	
	public static List<ImageThumbnailInfo> loadThubnailList(Context context) {
		String[] projection = new String[]{Thumbnails._ID, Thumbnails.DATA, Thumbnails.IMAGE_ID, Thumbnails.KIND, Thumbnails.WIDTH, Thumbnails.HEIGHT};
		ContentResolver cr = context.getContentResolver();
		List<ImageThumbnailInfo> thumbnailList = new ArrayList<ImageThumbnailInfo>();
		Cursor cursor = null;
		try {
			cursor = cr.query(Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					fillThumbnailInfo(cursor, thumbnailList);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			// As in loadPhotoList, internal thumbnails follow the external ones in the same list.
			cursor = cr.query(Thumbnails.INTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					fillThumbnailInfo(cursor, thumbnailList);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return thumbnailList;
	}
	
	/**
	 * Reads only columns 0 to 2 (id, file path, image id) by position from the loadThubnailList
	 * projection.
	 */
	private static void fillThumbnailInfo(Cursor cursor, List<ImageThumbnailInfo> thumbnailList) {
		String id = cursor.getString(0);
		String file = cursor.getString(1);
		String imageId = cursor.getString(2);
		ImageThumbnailInfo info = new ImageThumbnailInfo();
		info.setId(id);
		info.setFile(file);
		info.setImageId(imageId);
		thumbnailList.add(info);
	}

}
