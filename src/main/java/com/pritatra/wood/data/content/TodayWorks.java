/*
 * ORMLite entity stored in the TodayWorks table, one row per item holding a title, contents, an
 * int type, a time string and an image directory string.
 */
package com.pritatra.wood.data.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TodayWorks")
public class TodayWorks {
	/**
	 * Generated by the database on insert, so rowId stays 0 until the object is saved; getId and
	 * setId read and write it.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	private int rowId;
	/**
	 * Columns are named b to f, so ORMLite where clauses and any raw SQL must use those names, not
	 * the field names.
	 */
	@DatabaseField(columnName = "b")
	private String title;
	@DatabaseField(columnName = "c")
	private String contents;
	@DatabaseField(columnName = "d")
	private int worksType;
	@DatabaseField(columnName = "e")
	private String time;
	@DatabaseField(columnName = "f")
	private String imgDir;

	public String getContents() {
		return contents;
	}

	public int getId() {
		return rowId;
	}

	public String getImgDir() {
		return imgDir;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public int getWorksType() {
		return worksType;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setId(int rowId) {
		this.rowId = rowId;
	}

	public void setImgDir(String imgDir) {
		this.imgDir = imgDir;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWorksType(int type) {
		this.worksType = type;
	}

}
