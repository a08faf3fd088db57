/*
 * Tracks recently used gifts in gift_used as a gift id plus a millisecond timestamp, and mirrors
 * them into the shared Constant.infoUsedGifts list through the current room's gift map. save
 * refreshes the time of a known gift, or else evicts the oldest once the table holds more than
 * COUNT rows and inserts the new one. getAll rebuilds the shared list from the table. getAll, and
 * getByID when a row matches, dereference AppKernelManager.localUserInfo.getInfoRoom(), so both
 * expect a current room.
 */
package com.sina.show.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoGift;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.List;

public class DaoGiftUsed {
	private static final String TAG = "DaoGiftUsed";
	private DBOpenHelper dbOpenHelper;
	
	/**
	 * Eviction runs only when the count exceeds 20, so the table settles at 21 rows. For example,
	 * with 21 rows the oldest is deleted and the insert brings the count back to 21.
	 */
	private static final int COUNT = 20;

	public DaoGiftUsed(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	//插入常用礼物
	public synchronized void save(InfoGift info) {
		if (getByID(info.getGift_id()) != null) {
			update(info);
		} else {

			if (getCount()>COUNT) {
				//删除最老的
				deleteOld();
			}
			
			if (AppKernelManager.localUserInfo.getInfoRoom() != null) {
				// The list is stored under key 10000 in getGiftGifMap_new; this is skipped when no
				// room is set, and the row is still inserted.
				Constant.infoUsedGifts.add((InfoGift) AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(info.getGift_id()+""));
				AppKernelManager.localUserInfo.getInfoRoom().getGiftGifMap_new().put(10000, Constant.infoUsedGifts);
			}
			
			SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("gift_id",info.getGift_id());
			values.put("gift_time",System.currentTimeMillis());
			db.insert("gift_used",null, values);
			db.close();
		}
	}

	public List<InfoGift> getAll(){
		SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
		Cursor cursor=db.query("gift_used",null,null, null, null, null,null);
		// Clears and refills the shared list, so the list returned is Constant.infoUsedGifts
		// itself; ids missing from the room's gift map are skipped.
		Constant.infoUsedGifts.clear();
		while(cursor.moveToNext()){
			long id = cursor.getLong(cursor.getColumnIndex("gift_id"));
			UtilLog.log(TAG, "常用礼物id： " + id);
			UtilLog.log(TAG, "常用礼物房间id： " + AppKernelManager.localUserInfo.getInfoRoom().getId());
			UtilLog.log(TAG, "常用礼物getGiftMap： " + AppKernelManager.localUserInfo.getInfoRoom().getGiftMap());
			if (AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null) {
				InfoGift gift = (InfoGift) AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(id+"");
				UtilLog.log(TAG, "常用礼物gift： " + gift);
				if (gift != null) {
					Constant.infoUsedGifts.add(gift);
				}
			}
		}
		cursor.close();
		db.close();
		UtilLog.log(TAG, "常用礼物个数：" + Constant.infoUsedGifts.size());
		return Constant.infoUsedGifts;
	}

	public synchronized InfoGift getByID(long giftID){
		SQLiteDatabase db=dbOpenHelper.getReadableDatabase();
		String sql="select * from gift_used where gift_id = ?";
		UtilLog.log(TAG, sql);
		Cursor cursor=db.rawQuery(sql,new String[]{giftID+""});
		InfoGift infoGift=null;
		// Returns null when no row matches. On a match it returns the room's gift-map entry for
		// that id, or a blank InfoGift when the room has no gift map.
		if (cursor.moveToNext()) {
			infoGift = new InfoGift();
			if (AppKernelManager.localUserInfo.getInfoRoom().getGiftMap() != null) {
				long id = cursor.getLong(cursor.getColumnIndex("gift_id"));
				infoGift = (InfoGift) AppKernelManager.localUserInfo.getInfoRoom().getGiftMap().get(id+"");
			}
		}
		cursor.close();
		db.close();
		return infoGift;
	}


	public void update(InfoGift info){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "update gift_used set gift_time = ? where gift_id = ?";
		UtilLog.log(TAG, sql);
		// A fresh time moves this gift away from the next deleteOld eviction.
		db.execSQL(sql, new Object[] { System.currentTimeMillis(), info.getGift_id() });
		db.close();
	}

	public void deleteOld() {
		SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
		// Deletes every row sharing the smallest timestamp, so a tie removes more than one row.
		String sql="delete from gift_used where gift_time in (select min(gift_time) from gift_used)";
		UtilLog.log(TAG, sql);
		db.execSQL(sql);
		db.close();
	}
	
	private int getCount() {
		SQLiteDatabase db=dbOpenHelper.getReadableDatabase();
		String sql="select * from gift_used";
		UtilLog.log(TAG, sql);
		Cursor rawQuery = db.rawQuery(sql, null);
		int count = rawQuery.getCount();
		rawQuery.close();
		db.close();
		return count;
	}
}
