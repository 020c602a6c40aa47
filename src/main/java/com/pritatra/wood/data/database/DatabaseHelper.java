/*
 * Owns the SQLite file for the app's ORMLite entities: onCreate builds all five tables on a fresh
 * install, and onUpgrade migrates an existing file step by step to the current schema version.
 * Each migration block runs when oldVersion is below its threshold, so a single upgrade runs every
 * later block in order; e.g. from version 5, the blocks for 6, 7, 8 and 9 all run.
 */
package com.pritatra.wood.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pritatra.wood.data.content.TodayWorks;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.data.entity.general.MessageInfo;
import com.pritatra.wood.data.entity.store.StoreListInfo;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "wood.db";

	/**
	 * Raising this value makes Android call onUpgrade with the old stored version; the matching
	 * migration block goes at the end of onUpgrade.
	 */
	private static final int DATABASE_VERSION = 9;

	private Context mContext;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Existing tables are left untouched; a failure is wrapped in RuntimeException so the
			// error propagates out of database creation.
			TableUtils.createTableIfNotExists(connectionSource, UserInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, CityInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, MessageInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, StoreListInfo.class);
			TableUtils.createTableIfNotExists(connectionSource, TodayWorks.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// The steps below 4 each clear all CityInfo rows, so starting from version 1 empties
			// the table three times with the same result.
			database.delete("CityInfo", null, null);
		}
		if (oldVersion < 3) {
			database.delete("CityInfo", null, null);
		}
		if (oldVersion < 4) {
			database.delete("CityInfo", null, null);
			database.execSQL("alter table Msg add column userId text");
			database.execSQL("alter table Msg add column msgtype text");
			database.execSQL("alter table Msg add column opertype text");
			// Backfills the new userId column with the first UserInfo row's userId, or the empty
			// string if that table has no rows; the cursor is closed in finally even if reading
			// fails.
			String userId = "";
			Cursor cursor = database.rawQuery("select userId from UserInfo", null);
			try {
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						userId = cursor.getString(cursor.getColumnIndex("userId"));
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// No where clause, so every existing Msg row gets the same values.
			database.execSQL("update Msg set userId = ?", new String[] { userId });
			database.execSQL("update Msg set msgtype = ?", new String[] { "1" });
			database.execSQL("update Msg set opertype = ?", new String[] { "0" });
		}

		if (oldVersion < 5) {
			database.execSQL("alter table UserInfo add column isauth text");
			database.execSQL("alter table UserInfo add column businessarea text");
		}
		if (oldVersion < 6) {
			database.execSQL("alter table Msg add column hasInfo text");
			database.execSQL("update Msg set hasInfo = ?", new String[] { "2" });
		}
		if (oldVersion < 7) {
			database.execSQL("alter table UserInfo add column hasDirectNunber text");
			database.execSQL("alter table UserInfo add column directNunberId text");
			database.execSQL("alter table UserInfo add column directNunberName text");
			database.execSQL("alter table UserInfo add column hasLivePerm text");
			database.execSQL("alter table UserInfo add column liveAccessToken text");
		}
		// Logged between steps 7 and 8 on every upgrade.
		Log.i("onUpgrade", "onUpgrade+" + oldVersion + "-" + newVersion);
		if (oldVersion < 8) {
			database.execSQL("alter table UserInfo add column credit text");
			// Existing users get "0" for credit and creditTake rather than null.
			database.execSQL("update UserInfo set credit = ?", new String[] { "0" });
			database.execSQL("alter table UserInfo add column creditTake text");
			database.execSQL("update UserInfo set creditTake = ?", new String[] { "0" });
		}
		if (oldVersion < 9) {
			try {
				// Files older than version 9 lack this table; a failure here is only printed,
				// unlike in onCreate.
				TableUtils.createTableIfNotExists(connectionSource, TodayWorks.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
