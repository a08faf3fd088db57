/*
 * Keeps a per-user history of recently entered rooms in the lateroom SQLite table and mirrors it
 * into the shared Constant.mLatestInfoRoomList. Every method except getAll works out the owner
 * itself from AppKernelManager.localUserInfo, switching to GUEST_ID when Constant.isGuest() is
 * true, so all guest sessions share one history. Each call opens its own database through
 * DBOpenHelper and closes it before returning, so no connection stays open between calls.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 最近登录房间，按用户保存
 * 
 * */
public class DaoLateRoom {
	private static final String TAG = DaoLateRoom.class.getSimpleName();
	private DBOpenHelper dbOpenHelper;
	/**
	 * Row cap checked by isHaveData; a user reaches it at 20 rows.
	 */
	private static final int COUNT = 20;
	// 游客ID
	public static final int GUEST_ID = 3;

	// 构造方法，SQLite文件使用默认的
	public DaoLateRoom(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 判断当前用户的记录是否已达到COUNT条
	 * 
	 * @return true 已达到,false 未达到
	 */
	public boolean isHaveData() {
		boolean result = false;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId();
        if(Constant.isGuest()){
            id = GUEST_ID;
        }
		String sql = "select count(*) from lateroom where userid = " + id;
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		System.out.println("cursor.getLong(0): " + cursor.getLong(0));
		// Comparing with COUNT - 1 makes the result true at 20 or more rows: 19 rows gives false,
		// 20 gives true.
		if (cursor.getLong(0) > COUNT - 1) {
			result = true;
		}
		cursor.close();
		db.close();
		return result;
	}

	public void save(InfoRoom bean) {
		UtilLog.log(TAG, "save---------" + bean.toString());
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId();
        if(Constant.isGuest()){
            id = GUEST_ID;
        }
		String sql = "insert into lateroom(userid,roomid,roomname,picurl,maxuser,cur_user,lock,loginTime) values(?,?,?,?,?,?,?,?)";
		UtilLog.log(TAG, sql);
		// Milliseconds since the epoch; the same value goes into loginTime and onto the bean, so
		// the stored row and the object agree.
		long time = new Date().getTime();
		db.execSQL(
				sql,
				new Object[] {
						id,
						bean.getId(),
						bean.getName(),
						bean.getPicUrl(),
						bean.getMaxUser(),
						bean.getCur_user(),
						bean.getLock(),
						time });
		
		bean.setmLoginTime(time);
		
		// Removing an equal entry (as InfoRoom.equals decides) before appending moves a room
		// already in the list to the end instead of listing it twice.
		if(Constant.mLatestInfoRoomList.contains(bean)){
			Constant.mLatestInfoRoomList.remove(bean);
		}
		Constant.mLatestInfoRoomList.add(bean);
		db.close();

	}

	public void delete(InfoRoom bean) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId();
        if(Constant.isGuest()){
            id = GUEST_ID;
        }
		// Only the current user's row for this room is removed; other users' rows for the same
		// room stay.
		String sql = "delete from lateroom where roomid = ? and userid = " + id;
		UtilLog.log(TAG, sql);
		db.execSQL(sql, new Object[] { bean.getId() });
		db.close();
	}
    
	public void deleteByUserId() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        long id = AppKernelManager.localUserInfo.getAiUserId();
        if(Constant.isGuest()){
            id = GUEST_ID;
        }
        // Clears the whole history of the current user, or of all guests when a guest is logged
        // in.
        String sql = "delete from lateroom where userid = " + id;
        UtilLog.log(TAG, sql);
        db.execSQL(sql);
        db.close();
    }

	public void deleteOld() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId();
		if(Constant.isGuest()){
			id = GUEST_ID;
		}
		// Removes the current user's rows whose loginTime matches the minimum from the subquery;
		// equal timestamps mean more than one row can go.
		String sql = "delete from lateroom where loginTime in (select min(loginTime) from lateroom) and userid = " + id;
		UtilLog.log(TAG, sql);
		db.execSQL(sql, new Object[] {});
		db.close();
	}

	/**
	 * Unlike the other methods this takes the owner from the caller, so guest callers must pass
	 * GUEST_ID themselves. Rows come newest first.
	 */
	public ArrayList<InfoRoom> getAll(long userId) {
		ArrayList<InfoRoom> list = new ArrayList<InfoRoom>();

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql = "select * from lateroom  where userid = " + userId + " order by loginTime desc";
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		// The shared room list is cleared first so it ends holding just these rows, in the same
		// newest-first order as the returned list.
		Constant.mLatestInfoRoomList.clear();
		while (cursor.moveToNext()) {
			InfoRoom info = new InfoRoom();
			info.setId(cursor.getLong(cursor.getColumnIndex("roomid")));
			info.setName(cursor.getString(cursor.getColumnIndex("roomname")));
			info.setPicUrl((cursor.getString(cursor.getColumnIndex("picurl"))));
			info.setMaxUser((cursor.getInt(cursor.getColumnIndex("maxuser"))));
			info.setCur_user((cursor.getInt(cursor.getColumnIndex("cur_user"))));
			info.setLock((cursor.getInt(cursor.getColumnIndex("lock"))));
			info.setmLoginTime((cursor.getLong(cursor.getColumnIndex("loginTime"))));
			
			list.add(info);
			
			Constant.mLatestInfoList.add(info);
			Constant.mLatestInfoRoomList.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Returns the first row for this room and the current user, or null when there is none.
	 */
	public InfoRoom getById(long roomId){
		InfoRoom info = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId();
        if(Constant.isGuest()){
            id = GUEST_ID;
        }
		String sql = "select * from lateroom where roomid = ? and userid = " + id ;
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, new String[] {roomId + "" });
		if (cursor.moveToNext()) {
			info = new InfoRoom();
			info.setId(cursor.getLong(cursor.getColumnIndex("roomid")));
			info.setName(cursor.getString(cursor.getColumnIndex("roomname")));
			info.setPicUrl((cursor.getString(cursor.getColumnIndex("picurl"))));
			info.setMaxUser((cursor.getInt(cursor.getColumnIndex("maxuser"))));
			info.setCur_user((cursor.getInt(cursor.getColumnIndex("cur_user"))));
			info.setLock((cursor.getInt(cursor.getColumnIndex("lock"))));
			info.setmLoginTime((cursor.getLong(cursor.getColumnIndex("loginTime"))));
		}
		cursor.close();
		db.close();
		

		return info;
	}

	public void update(InfoRoom info) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId();
        if(Constant.isGuest()){
            id = GUEST_ID;
        }
		// Only maxuser, cur_user, lock and loginTime change; roomname and picurl keep their
		// inserted values. loginTime becomes now, so the room sorts first in getAll.
		String sql = "update lateroom set maxuser = ? , cur_user = ? , lock = ? , loginTime = ? where roomid = ? and userid = " + id;
		UtilLog.log(TAG, sql);
		db.execSQL(sql, new Object[] { info.getMaxUser(), info.getCur_user(), info.getLock(), new Date().getTime(), info.getId() });
		db.close();
	}

}
