/*
 * Stores advertising image records (logourl, updatetime, siteUrlMd5) in the advertising table.
 * Each method opens a database through the DBOpenHelper held by this object, runs one statement
 * and closes it, so no connection stays open between calls.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoAdvertisingImag;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

/**
 * 广告图片MD5本地表
 */
public class DaoAdvertising {
	private final static String TAG = DaoAdvertising.class.getSimpleName();
	private DBOpenHelper dbOpenHelper;

	public DaoAdvertising(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	
	/**
	 * 保存广告图片信息
	 * 
	 * @param infoAdvImg
	 */
	public void save(InfoAdvertisingImag infoAdvImg) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "insert into advertising(logourl,updatetime,siteUrlMd5) values(?,?,?)";
		UtilLog.log(TAG, sql);
		// The values bind to the placeholders in column order; there is no duplicate check, so
		// saving one record twice adds two rows.
		db.execSQL(sql, new Object[] { infoAdvImg.getLogourl(), infoAdvImg.getUpdatetime(), infoAdvImg.getSiteUrlMd5() });
		db.close();
	}

	/**
	 * 删除所有广告图片信息
	 */
	public void delete() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Has no WHERE clause, so every row is removed.
		String sql = "delete from advertising";
		UtilLog.log(TAG, sql);
		db.execSQL(sql);
		db.close();
	}

	/**
	 * 获取所有的广告图片信息
	 * 
	 * @return
	 */
	public ArrayList<InfoAdvertisingImag> getAll() {
		// 创建集合，用于保存所有查询到的数据
		ArrayList<InfoAdvertisingImag> list = new ArrayList<InfoAdvertisingImag>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql = "select * from advertising";
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		InfoAdvertisingImag info = null;
		// An empty table yields an empty list, not null, and columns are read by name, so table
		// column order does not matter.
		while (cursor.moveToNext()) {
			info = new InfoAdvertisingImag();
			info.setLogourl(cursor.getString(cursor.getColumnIndex("logourl")));
			info.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
			info.setSiteUrlMd5(cursor.getString(cursor.getColumnIndex("siteUrlMd5")));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 判断是否存在广告图片信息
	 * 
	 * @return
	 */
	public boolean isHaveData() {
		boolean result = false;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql = "select count(*) from advertising";
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) always returns one row, so moveToFirst succeeds even on an empty table, where
		// getLong(0) reads 0 and the result stays false.
		cursor.moveToFirst();
		if (cursor.getLong(0) > 0) {
			result = true;
		}
		cursor.close();
		db.close();
		return result;
	}
}
