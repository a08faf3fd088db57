/*
 * Stores and reads the home-page slide rows of the infoactivity table through a DBOpenHelper built
 * from the caller's Context. Each method opens its own database handle, runs one statement and
 * closes the handle before returning, so the methods share no open connection and need no call
 * order. save appends one row, delete empties the table, getAll maps every row back to an
 * InfoActivity, and isHaveData checks whether one id is present.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoActivity;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

/**
 * 首页广告数据的数据库操作（DAO层）
 */
public class DaoInfoActivity {
	private static final String TAG = DaoInfoActivity.class.getSimpleName();
	/**
	 * Asked for a fresh handle in every method; each method closes that handle before returning.
	 */
	private DBOpenHelper dbOpenHelper;

	public DaoInfoActivity(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 保存首页幻灯片数据
	 * @param bean
	 */
	public void save(InfoActivity bean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "insert into infoactivity(id,name,isShowed,url,pic) values(?,?,?,?,?)";
		UtilLog.log(TAG, sql);
		// The values bind in the order of the column list, so getPicUrl lands in the pic column;
		// isShowed is a Java boolean here, and getAll counts only a stored 1 as true.
		db.execSQL(sql, new Object[] { 
				bean.getId(),
				bean.getName(),
				bean.isShowed(),
				bean.getUrl(),
				bean.getPicUrl()
				});
		UtilLog.log(TAG, sql);
		db.close();

	}
	public void delete(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "delete from infoactivity";
		UtilLog.log(TAG, sql);
		db.execSQL(sql);
		db.close();
	}
	public ArrayList<InfoActivity> getAll(){
		ArrayList<InfoActivity> list = new ArrayList<InfoActivity>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql ="select * from infoactivity";
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		// The cursor starts before the first row, so an empty table gives an empty list, never
		// null.
		while(cursor.moveToNext()){
			InfoActivity bean = new InfoActivity();
			bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			bean.setShowed(cursor.getInt(cursor.getColumnIndex("isShowed")) == 1);
			bean.setPicUrl(cursor.getString(cursor.getColumnIndex("pic")));
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

    /**
     * 是否有幻灯片数据
     * @param id
     */
    public boolean isHaveData(int id){
        boolean bl = false;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // count(*) always yields exactly one row, so moveToFirst and getLong(0) read a number even
        // with no match; for id 5 with no row the count is 0 and the result is false.
        String sql ="select count(*) from infoactivity" + " where id = " + id;
        UtilLog.log(TAG, sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        if(cursor.getLong(0)>0){
            bl = true;
        }
        cursor.close();
        db.close();
        return bl;
    }
}
