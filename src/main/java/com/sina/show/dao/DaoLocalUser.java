/*
 * Caches accounts that have logged in on this device in the user table, with lookups by aiUserId
 * or email. Every method opens a database through its own DBOpenHelper and closes it before
 * returning. loginTime drives ordering: getAll sorts by it descending, getLastLoginUser picks the
 * maximum, and the no-argument delete removes the minimum. isHaveData only reports the row count;
 * trimming is a separate call to delete(), so nothing here limits inserts.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoLoginUserCache;

import java.util.ArrayList;

/**
 *  本地登录用户缓存
 * */
public class DaoLocalUser {
	private DBOpenHelper dbOpenHelper;

	// 构造方法，SQLite文件使用默认的
	public DaoLocalUser(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 判断表中记录是否已超过4条
	 * 
	 * @return true 已超过,false 未超过
	 */
	public boolean isHaveData() {
		boolean result = false;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql = "select count(*) from user";
		Cursor cursor = db.rawQuery(sql, null);
		// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
		// where the count is 0.
		cursor.moveToFirst();
		// True from the fifth row on: 4 rows gives false, 5 gives true.
		if (cursor.getLong(0) > 4) {
			result = true;
		}
		cursor.close();
		db.close();
		return result;
	}

	public void save(InfoLoginUserCache bean) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The insert does no lookup first; changing an account that is already stored goes through
		// update instead.
		db.execSQL("insert into user(apszNickName,aiUserId,ausPhotoNumber,password,loginTime,email,flat) values(?,?,?,?,?,?,?)", new Object[] {
				bean.getApszNickName(), bean.getAiUserId(), bean.getAusPhotoNumber(), bean.getPassword(), bean.getLoginTime(), bean.getEmail(), bean.getFlat() });
		db.close();

	}

	public void delete(InfoLoginUserCache bean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Removes every row carrying this user's id; delete(long) does the same from a bare id.
		db.execSQL("delete from user where aiUserId=?", new Object[] { bean.getAiUserId() });
		db.close();
	}
	
	public void delete(long id) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.execSQL("delete from user where aiUserId=?", new Object[] { id });
        db.close();
    }

	public void delete() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Drops the row or rows holding the earliest loginTime; equal timestamps mean more than
		// one account can go. On an empty table the subquery yields NULL and nothing matches.
		db.execSQL("delete from user where loginTime in (select min(loginTime) from user)", new Object[] {});
		db.close();
	}

	public InfoLoginUserCache getLastLoginUser() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		InfoLoginUserCache info = null;
		// Keeps only the first row with the latest loginTime, or returns null on an empty table.
		// loginTime itself is not copied into the result, here or in the other readers.
		Cursor cursor = db.rawQuery("select * from user where loginTime in (select max(loginTime) from user)", null);
		if (cursor.moveToNext()) { // 有下一组
			info = new InfoLoginUserCache();
			info.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			info.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			info.setAusPhotoNumber((cursor.getInt(cursor.getColumnIndex("ausPhotoNumber"))));
			info.setPassword((cursor.getString(cursor.getColumnIndex("password"))));
			info.setEmail((cursor.getString(cursor.getColumnIndex("email"))));
			info.setFlat((cursor.getInt(cursor.getColumnIndex("flat"))));
		}
		cursor.close();
		db.close();

		return info;
	}

	public ArrayList<InfoLoginUserCache> getAll() {
		ArrayList<InfoLoginUserCache> list = new ArrayList<InfoLoginUserCache>();

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Newest login first; an empty table gives an empty list, never null.
		Cursor cursor = db.rawQuery("select * from user order by loginTime desc", null);
		while (cursor.moveToNext()) { // 有下一组
			InfoLoginUserCache info = new InfoLoginUserCache();
			info.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			info.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			info.setAusPhotoNumber((cursor.getInt(cursor.getColumnIndex("ausPhotoNumber"))));
			info.setPassword((cursor.getString(cursor.getColumnIndex("password"))));
			info.setEmail((cursor.getString(cursor.getColumnIndex("email"))));
			info.setFlat((cursor.getInt(cursor.getColumnIndex("flat"))));
			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 根据id获取用户信息
	 * 
	 * @param userId
	 *            用户id
	 * @return InfoLoginUserCache 没有则返回null
	 */

	public InfoLoginUserCache getById(long userId) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		InfoLoginUserCache info = null;
		// If several rows share this id, only the first one the cursor returns is used; null when
		// none match.
		Cursor cursor = db.rawQuery("select * from user where aiuserid = ?", new String[] { userId + "" });
		if (cursor.moveToNext()) { // 有下一组
			info = new InfoLoginUserCache();
			info.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			info.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			info.setAusPhotoNumber((cursor.getInt(cursor.getColumnIndex("ausPhotoNumber"))));
			info.setPassword((cursor.getString(cursor.getColumnIndex("password"))));
			info.setEmail((cursor.getString(cursor.getColumnIndex("email"))));
			info.setFlat((cursor.getInt(cursor.getColumnIndex("flat"))));
		}
		cursor.close();
		db.close();
		return info;
	}

	public InfoLoginUserCache getByEmail(String email) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		InfoLoginUserCache info = null;
		// Same first-match rule as getById, matching the email text exactly as stored.
		Cursor cursor = db.rawQuery("select * from user where email = ?", new String[] { email });
		if (cursor.moveToNext()) { // 有下一组
			info = new InfoLoginUserCache();
			info.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
			info.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
			info.setAusPhotoNumber((cursor.getInt(cursor.getColumnIndex("ausPhotoNumber"))));
			info.setPassword((cursor.getString(cursor.getColumnIndex("password"))));
			info.setEmail((cursor.getString(cursor.getColumnIndex("email"))));
			info.setFlat((cursor.getInt(cursor.getColumnIndex("flat"))));
		}
		cursor.close();
		db.close();
		return info;
	}

	public void update(InfoLoginUserCache bean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Rewrites every stored field, password and loginTime included, for the matching aiuserid;
		// a missing row is not created.
		db.execSQL(
				"update user set apszNickName = ? ,ausPhotoNumber = ?,password = ?,loginTime = ?,email = ?,flat = ? where aiuserid = ?",
				new Object[] {
						bean.getApszNickName(),
						bean.getAusPhotoNumber(),
						bean.getPassword(),
						bean.getLoginTime(),
						bean.getEmail(),
						bean.getFlat(),
						bean.getAiUserId() });
		db.close();
	}

}
