/*
 * Serves content URIs under the media authority from an in-memory SQLite database with an images
 * table and a thumbnails table. Each row is tagged with the volume taken from the URI's first path
 * segment. install() registers the provider, which runs onCreate and opens a fresh database.
 * addImage then writes a real JPEG and inserts its row through the content resolver, so it must
 * run after install(). Queries are limited to the URI's volume and pass the caller's projection,
 * selection, arguments and sort order to SQLite; delete and update change nothing and return 0.
 */
package com.pritatra.wood.photo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Test support: the device's media store (content://media), images and thumbnails per volume in an
 * SQLite table, queried as the platform's provider does (the caller's selection in parentheses).
 */
public class MediaStoreStandIn extends ContentProvider {

    /** One store a test: the next test's store closes the last one. */
    private static SQLiteDatabase db;

    /** Registers the media store for this test. */
    public static void install() {
        // setupContentProvider creates the provider and calls onCreate, so each install opens a
        // new database and closes the previous one.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Writes a real JPEG of w x h into the folder and adds it to the store, as the media scanner does;
     * returns its content uri. */
    public static Uri addImage(String folder, String name, int w, int h, long modified) throws Exception {
        // Files go under DCIM/<folder> in the app's external files dir; the same directory path
        // also feeds BUCKET_ID, so images in one folder share a bucket.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        // The fill colour comes from the low 24 bits of the name's hash.
        g.setColor(new Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, w, h);
        g.dispose();
        // ImageIO writes a real w x h JPEG, so code that decodes the file sees those sizes, e.g.
        // 4000 x 3000 for the compression test.
        ImageIO.write(img, "jpg", file);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // modified is stored as both the added and the modified time; tests pass rising values to
        // fix the newest-first order.
        v.put(MediaStore.Images.Media.DATE_ADDED, modified);
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        v.put(MediaStore.Images.Media.ORIENTATION, 0);
        // The bucket id is the directory path's hash as a string, so every image in a folder
        // shares it.
        v.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getAbsolutePath().hashCode()));
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
        // The resolver routes to insert() below, which adds the volume and returns this URI with
        // the new row id appended.
        return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        // The field is static, so a database left by an earlier instance is closed before being
        // replaced.
        if (db != null) {
            db.close();
        }
        // create(null) makes an in-memory database whose data is lost when it is closed.
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key, volume text, _data text, mime_type text, date_added integer,"
                + " date_modified integer, orientation integer, bucket_id text, bucket_display_name text)");
        db.execSQL("create table thumbnails (_id integer primary key, volume text, _data text, image_id integer, kind integer,"
                + " width integer, height integer)");
        return true;
    }

    /** content://media/<volume>/images/<media|thumbnails>[/id] */
    private static String table(Uri uri) {
        // Path segment 2 follows the volume and "images"; anything other than thumbnails maps to
        // the images table, and a URI with fewer than three segments throws.
        return "thumbnails".equals(uri.getPathSegments().get(2)) ? "thumbnails" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        qb.appendWhere("volume=");
        // The volume is quoted as a literal; SQLiteQueryBuilder puts the caller's selection in
        // parentheses and ANDs it with this clause.
        qb.appendWhereEscapeString(uri.getPathSegments().get(0));
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copying keeps the added volume column out of the caller's ContentValues.
        ContentValues v = new ContentValues(values);
        v.put("volume", uri.getPathSegments().get(0));
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, v));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
