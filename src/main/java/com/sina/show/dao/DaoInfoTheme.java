/*
 * Keeps the home-page theme rows of the roomtheme table, using the same open, run one statement,
 * close pattern as the other DAO classes. save writes one InfoRoomTheme as a row, delete clears
 * the whole table, getAll rebuilds beans from every row in the order the query returns them, and
 * isHaveData reports whether the table holds any row at all. No state lives in this class beyond
 * the helper, so the table is the only thing its calls share.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoRoomTheme;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

/**
 * 首页主题数据dao层
 */
public class DaoInfoTheme {
	private static final String TAG = DaoInfoTheme.class.getSimpleName();
	private DBOpenHelper dbOpenHelper;

	public DaoInfoTheme(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 插入首页主题数据表
	 * @param bean
	 */
	public void save(InfoRoomTheme bean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "insert into roomtheme(disp_order,father_id,if_hide,node_id,node_level,node_name,pic_url,root_id,allUser) values(?,?,?,?,?,?,?,?,?)";
		UtilLog.log(TAG, sql);
		// Nine placeholders bind positionally; the value from getNodeLecel fills node_level, and
		// getAllUser goes last into allUser, so the array order must follow the column list
		// exactly.
		db.execSQL(sql, new Object[] { 
				bean.getDispOrder(),
				bean.getFatherId(),
				bean.getIfHide(),
				bean.getNodeId(),
				bean.getNodeLecel(),
				bean.getNodeName(),
				bean.getPicUrl(),
				bean.getRootId(),
				bean.getAllUser()
				});
		db.close();

	}
	/**
	 * 清空首页主题数据表
	 */
	public void delete(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "delete from roomtheme";
		UtilLog.log(TAG, sql);
		db.execSQL(sql);
		db.close();
	}
	/**
	 * 获取首页主题数据表
	 * @return
	 */
	public ArrayList<InfoRoomTheme> getAll(){
		ArrayList<InfoRoomTheme> list = new ArrayList<InfoRoomTheme>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql ="select * from roomtheme";
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		// Columns are looked up by name, so the column order that select * returns does not
		// matter; allUser is read as a long while the other numeric columns are read as ints.
		while(cursor.moveToNext()){
			InfoRoomTheme bean = new InfoRoomTheme();
			bean.setDispOrder(cursor.getInt(cursor.getColumnIndex("disp_order")));
			bean.setFatherId(cursor.getInt(cursor.getColumnIndex("father_id")));
			bean.setIfHide(cursor.getInt(cursor.getColumnIndex("if_hide")));
			bean.setNodeId(cursor.getInt(cursor.getColumnIndex("node_id")));
			bean.setNodeLecel(cursor.getInt(cursor.getColumnIndex("node_level")));
			bean.setNodeName(cursor.getString(cursor.getColumnIndex("node_name")));
			bean.setPicUrl(cursor.getString(cursor.getColumnIndex("pic_url")));
			bean.setRootId(cursor.getInt(cursor.getColumnIndex("root_id")));
			bean.setAllUser(cursor.getLong(cursor.getColumnIndex("allUser")));
			
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

    /**
     * 首页主题数据表中是否有数据
     * @return
     */
    public boolean isHaveData(){
        boolean bl = false;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // No id filter here, unlike the slide table: a single row of any kind makes the result
        // true, and an empty table gives a count of 0 and false.
        String sql ="select count(*) from roomtheme" ;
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
