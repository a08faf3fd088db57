/*
 * Keeps anchor class rows (id, sort, count, name) in the table named by InfoAnchorClass. save
 * upserts by calling getByID and then either update or insert, so one class id keeps one row. Each
 * method opens and closes its own database handle, so a single save takes two open-close cycles.
 * getAll also clears the shared Constant.infoUsedGifts list, which DaoGiftUsed fills.
 */
package com.sina.show.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoAnchorClass;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoAnchorClass {
	private static final String TAG = "DaoAnchorClass";
	private DBOpenHelper dbOpenHelper;

	public DaoAnchorClass(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * Runs the single-item upsert for each item in list order; an empty list does nothing, and a
	 * null list throws on iteration.
	 */
	public void save(List<InfoAnchorClass> infoList) {
		for (InfoAnchorClass info : infoList) {
			UtilLog.log(TAG, "save================" + info);
			save(info);
		}
	}

	public void save(InfoAnchorClass info) {
		// An existing row for this class id is updated in place rather than a second row being
		// added.
		if (getByID(info.getmClassID()) != null) {
			update(info);
		} else {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(InfoAnchorClass.VAR_CLASS_ID, info.getmClassID());
			values.put(InfoAnchorClass.VAR_CLASS_SORT, info.getSort());
			values.put(InfoAnchorClass.VAR_CLASS_NUM, info.getmClassNum());
			values.put(InfoAnchorClass.VAR_CLASS_NAME, info.getmClassName());

			db.insert(InfoAnchorClass.TABLE_NAME, null, values);
			db.close();
		}

	}

	public Map<Integer, InfoAnchorClass> getAll() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		
		// The null arguments select every column and every row, with no ordering.
		Cursor cursor = db.query(InfoAnchorClass.TABLE_NAME, null, null, null, null, null, null);
		InfoAnchorClass anchorClass = null;
		Map<Integer, InfoAnchorClass> map = new HashMap<Integer, InfoAnchorClass>();
		// As a side effect, this empties the shared used-gift list, whatever DaoGiftUsed last put
		// in it.
		Constant.infoUsedGifts.clear();
		while (cursor.moveToNext()) {
			anchorClass = new InfoAnchorClass();
			int class_id = cursor.getInt(cursor.getColumnIndex(InfoAnchorClass.VAR_CLASS_ID));
			anchorClass.setmClassID(class_id);
			anchorClass.setSort(cursor.getInt(cursor.getColumnIndex(InfoAnchorClass.VAR_CLASS_SORT)));
			anchorClass.setmClassNum(cursor.getInt(cursor.getColumnIndex(InfoAnchorClass.VAR_CLASS_NUM)));
			anchorClass.setmClassName(cursor.getString(cursor.getColumnIndex(InfoAnchorClass.VAR_CLASS_NAME)));

			// Rows sharing a class id would collapse into one entry, and the last row read wins.
			map.put(class_id, anchorClass);
		}

		cursor.close();
		db.close();
		return map;
	}

	public InfoAnchorClass getByID(int class_id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql = "select * from " + InfoAnchorClass.TABLE_NAME + " where " + InfoAnchorClass.VAR_CLASS_ID + " = ?";
		// The id is bound as a string; only the first match is read, and null is returned when
		// nothing matches. The id field is set from the argument, not from the cursor.
		Cursor cursor = db.rawQuery(sql, new String[] { class_id + "" });

		InfoAnchorClass anchorClass = null;
		if (cursor.moveToNext()) {
			anchorClass = new InfoAnchorClass();
			anchorClass.setmClassID(class_id);
			anchorClass.setSort(cursor.getInt(cursor.getColumnIndex(InfoAnchorClass.VAR_CLASS_SORT)));
			anchorClass.setmClassNum(cursor.getInt(cursor.getColumnIndex(InfoAnchorClass.VAR_CLASS_NUM)));
			anchorClass.setmClassName(cursor.getString(cursor.getColumnIndex(InfoAnchorClass.VAR_CLASS_NAME)));
		}

		cursor.close();
		db.close();
		return anchorClass;
	}

	public void update(InfoAnchorClass info) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(InfoAnchorClass.VAR_CLASS_ID, info.getmClassID());
		values.put(InfoAnchorClass.VAR_CLASS_SORT, info.getSort());
		values.put(InfoAnchorClass.VAR_CLASS_NUM, info.getmClassNum());
		values.put(InfoAnchorClass.VAR_CLASS_NAME, info.getmClassName());

		// Matches by class id and rewrites the id column with the same value, so the row's
		// identity stays the same.
		db.update(InfoAnchorClass.TABLE_NAME, values, InfoAnchorClass.VAR_CLASS_ID + " = ?",
				new String[] { info.getmClassID() + "" });
		db.close();
	}

	public int getCount() {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Counts by loading every row into a cursor instead of using count(*).
		String sql = "select * from " + InfoAnchorClass.TABLE_NAME;
		Cursor rawQuery = db.rawQuery(sql, null);
		// Returns the table's row count; the cursor and database are closed before returning.
		int count = rawQuery.getCount();
		rawQuery.close();
		db.close();
		return count;
	}
}
