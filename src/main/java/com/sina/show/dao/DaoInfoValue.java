/*
 * Persists payment order records in the infovalue table and rebuilds them as InfoValue beans. save
 * binds fourteen bean fields to a parameterised insert, delete clears every order, getAll reads
 * all rows back, and isHaveData tells whether any order is stored. While reading, three text
 * columns are normalised so callers get a trimmed string or an empty string rather than null.
 * Every method opens and closes its own handle, leaving the table as the only shared state.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoValue;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

/**
 * 支付订单相关数据dao层
 */
public class DaoInfoValue {
	private static final String TAG = DaoInfoValue.class.getSimpleName();
	private DBOpenHelper dbOpenHelper;

	public DaoInfoValue(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}

	/**
	 * 添加支付订单
	 * @param bean
	 */
	public void save(InfoValue bean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Fourteen columns and placeholders are listed, and each one is bound to a value below.
		String sql = "insert into infovalue(p_order_id,user_id,money,point,pay_type,insert_time,pay_order_id,agentid,agent_type,state,pay_time,remark,hall_id,cp_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		UtilLog.log(TAG, sql);
		// The bean's id goes into p_order_id and getAgentId into agentid; getAll reads these
		// columns back into the same setters, so a field renamed on one side must be renamed on
		// both.
		db.execSQL(sql, new Object[] { 
				bean.getId(),
				bean.getUser_id(),
				bean.getMoney(),
				bean.getPoint(),
				bean.getPay_type(),
				bean.getInsert_time(),
				bean.getPay_order_id(),
				bean.getAgentId(),
		 bean.getAgent_type(),
		 bean.getState(),
		 bean.getPay_time(),
		 bean.getRemark(),
		 bean.getHall_Id(),
		 bean.getCp_id()
				});
		db.close();

	}
	/**
	 * 清空支付订单表
	 */
	public void delete(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		String sql = "delete from infovalue";
		UtilLog.log(TAG, sql);
		db.execSQL(sql);
		db.close();
	}
	/**
	 * 获取支付订单表中数据
	 * @return
	 */
	public ArrayList<InfoValue> getAll(){
		ArrayList<InfoValue> list = new ArrayList<InfoValue>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		String sql ="select * from infovalue";
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			InfoValue info = new InfoValue();
			// p_order_id is read as a string into the bean's id, matching how save wrote it from
			// getId.
			info.setId(cursor.getString(cursor.getColumnIndex("p_order_id")));
			info.setUser_id(cursor.getLong(cursor.getColumnIndex("user_id")));
			info.setMoney(cursor.getInt(cursor.getColumnIndex("money")));
			info.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
			// A null pay_type becomes an empty string, and a present one is trimmed, so a stored "
			// 2 " comes back as "2".
			String payType = cursor.getString(cursor.getColumnIndex("pay_type"));
			if (payType!=null) {
				info.setPay_type(cursor.getString(cursor.getColumnIndex("pay_type")).trim());
			}else {
				info.setPay_type("");
			}
			info.setInsert_time(cursor.getString(cursor.getColumnIndex("insert_time")));
			info.setPay_order_id(cursor.getString(cursor.getColumnIndex("pay_order_id")));
			info.setAgentId(cursor.getLong(cursor.getColumnIndex("agentid")));
			info.setAgent_type(cursor.getInt(cursor.getColumnIndex("agent_type")));
			// state gets the same handling: null turns into an empty string, and any other value
			// is trimmed.
			String state = cursor.getString(cursor.getColumnIndex("state"));
			if (state!=null) {
				info.setState(cursor.getString(cursor.getColumnIndex("state")).trim());
			}else {
				info.setState("");
			}
			// pay_time, remark and insert_time are passed on as read, so these can still be null
			// when the column is empty.
			info.setPay_time(cursor.getString(cursor.getColumnIndex("pay_time")));
			info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
			info.setHall_Id(cursor.getInt(cursor.getColumnIndex("hall_id")));
			// cp_id follows the same null-to-empty and trim rule as pay_type and state.
			String cpid = cursor.getString(cursor.getColumnIndex("cp_id"));
			if (cpid!=null) {
				info.setCp_id(cursor.getString(cursor.getColumnIndex("cp_id")).trim());
			}else {
				info.setCp_id("");
			}

			list.add(info);
		}
		cursor.close();
		db.close();
		return list;
	}

    /**
     * 支付订单表中是否有数据
     * @return
     */
    public boolean isHaveData(){
        boolean bl = false;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Counts all orders with no filter; any single row makes the method return true.
        String sql ="select count(*) from infovalue";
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
