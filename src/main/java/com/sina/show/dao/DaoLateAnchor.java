/*
 * Keeps a per-account history of recently visited anchors in the lateanchor table and mirrors it
 * in shared in-memory collections on Constant. Most methods resolve the account from
 * AppKernelManager.localUserInfo, but use GUEST_ID when Constant.isGuest() is true, so all guest
 * visits share one history. save inserts a visit stamped with the current time and also updates
 * Constant.mLatestInfoAnchorList and Constant.mAnchorLateMap, while getAll reloads those
 * collections from the table, newest first. isHaveData reports when an account has reached COUNT
 * rows, and deleteOld removes its earliest visit, which together give a caller what it needs to
 * cap the history.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoAnchor;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;
import java.util.Date;

/**
 * 最近访问的主播相关数据dao层
 */
public class DaoLateAnchor {
	private static final String TAG = DaoLateAnchor.class.getSimpleName();
	private DBOpenHelper dbOpenHelper;
	/**
	 * Per-account row limit checked by isHaveData.
	 */
	private final static int COUNT = 20; 
	public final static int GUEST_ID = 3; //游客账号
	
	public DaoLateAnchor(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
	}
	
	/**
	 * 该账号下的最近访问主播信息是否已达到上限
	 * @return
	 */
	public boolean isHaveData(){
		boolean bl = false;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// getAll is the only method here that takes the account id as a parameter; every other
		// method repeats this lookup with the guest substitution.
		long id = AppKernelManager.localUserInfo.getAiUserId(); 
		if (Constant.isGuest()) {
			id = GUEST_ID;
		}
		String sql ="select count(*) from lateanchor where userid = " + id;
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		System.out.println("cursor.getLong(0): "+cursor.getLong(0));
		// With COUNT at 20, the test is count > 19, so 20 or more rows give true and 19 gives
		// false.
		if(cursor.getLong(0)>COUNT-1){
			bl = true;
		}
		cursor.close();
		db.close();
		return bl;
	}

	/**
	 * 插入最近访问主播信息
	 * @param bean
	 */
	public void save(InfoAnchor bean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId(); 
		if (Constant.isGuest()) {
			id = GUEST_ID;
		}
		String sql = "insert into lateanchor(userid,anchor_id,room_id,anchor_picurl,anchor_name,anchor_micindex,anchor_user_num,loginTime) values(?,?,?,?,?,?,?,?)";
		
		UtilLog.log(TAG, sql);
		// Milliseconds since the epoch; the same value is written to the row and to the bean, so
		// the in-memory copy and the table agree on this visit's order.
		long time = new Date().getTime();
		db.execSQL(sql, new Object[] { 
				id,
				bean.getM_i64AnchorID(),
				bean.getmRoomID(),
				bean.getmPhotoUrl(),
				bean.getmNickName(),
				bean.getmMicIndex(),
				bean.getmAudienceNum(),
				time
				});
		bean.setmLoginTime(time);
		//当列表中存在当前选中主播时，删除列表中的，重新添加
		//防止重复添加
		if(Constant.mLatestInfoAnchorList.contains(bean)){
			Constant.mLatestInfoAnchorList.remove(bean);
		}
		Constant.mLatestInfoAnchorList.add(bean);
		//添加到主播map中
		Constant.mAnchorLateMap.put(String.valueOf(bean.getM_i64AnchorID()), bean);
		db.close();
	}
	/**
	 * 删除对应账号下指定主播的最近访问信息
	 * @param bean
	 */
	public void delete(InfoAnchor bean){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId(); 
		if (Constant.isGuest()) {
			id = GUEST_ID;
		}
		// Every row for this anchor under the current account is removed, not just one.
		String sql = "delete from lateanchor where anchor_id = ? and userid = " + id;
		UtilLog.log(TAG, sql);
		db.execSQL(sql, new Object[] { 
				bean.getM_i64AnchorID()
				 });
		db.close();
	}
	
	/**
	 * 根据userId删除数据
	 */
	public void deleteByUserId(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId(); 
		if (Constant.isGuest()) {
			id = GUEST_ID;
		}
		String sql = "delete from lateanchor where userid = " + id;
		UtilLog.log(TAG, sql);
		db.execSQL(sql); 
		db.close();
	}
	
	/**
	 * 删除最久播主信息
	 */
	public void deleteOld(){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId(); 
		if (Constant.isGuest()) {
			id = GUEST_ID;
		}
		// The subquery finds this account's smallest loginTime, and the outer delete removes each
		// row of the account with that time, so ties all go; with times 100, 100 and 250 both 100
		// rows are deleted. An account with no rows gives a NULL minimum, which matches nothing.
		String sql = "delete from lateanchor where loginTime in (select min(loginTime) from lateanchor where userid = " + id + ") and userid = " + id;
		UtilLog.log(TAG, sql);
		db.execSQL(sql,new Object[] {  });
		db.close();
	}
	
	/**
	 * 获取对应账号下的所有最近访问主播信息列表
	 * @return
	 */
	public ArrayList<InfoAnchor> getAll(long userId){
		ArrayList<InfoAnchor> list = new ArrayList<InfoAnchor>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Newest visits come first because of the descending loginTime order.
		String sql ="select * from lateanchor  where userid = " + userId  +" order by loginTime desc";
		UtilLog.log(TAG, sql);
		Cursor cursor = db.rawQuery(sql, null);
		// Only mLatestInfoAnchorList is cleared before the refill; mAnchorLateMap and
		// mLatestInfoList keep their earlier entries and receive these rows on top.
		Constant.mLatestInfoAnchorList.clear();
		while(cursor.moveToNext()){
			InfoAnchor bean = new InfoAnchor();
			bean.setM_i64AnchorID(cursor.getLong(cursor.getColumnIndex("anchor_id")));
			bean.setmRoomID(cursor.getInt(cursor.getColumnIndex("room_id")));
			bean.setmNickName(cursor.getString(cursor.getColumnIndex("anchor_name")));
			bean.setmMicIndex(cursor.getInt(cursor.getColumnIndex("anchor_micindex")));
			bean.setmPhotoUrl(cursor.getString(cursor.getColumnIndex("anchor_picurl")));
			bean.setmAudienceNum(cursor.getInt(cursor.getColumnIndex("anchor_user_num")));
			bean.setmLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
			//添加到主播map中
			Constant.mAnchorLateMap.put(String.valueOf(bean.getM_i64AnchorID()), bean);
			Constant.mLatestInfoList.add(bean);
			Constant.mLatestInfoAnchorList.add(bean);
			UtilLog.log(TAG, "获取主播最近访问：" + bean.toString());
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 *
	 * DB:根据主播ID获取数据表
	 * @param anchorId
	 * @return
	 */
	public InfoAnchor getById(long anchorId){
		InfoAnchor bean = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		long id = AppKernelManager.localUserInfo.getAiUserId(); 
		if (Constant.isGuest()) {
			id = GUEST_ID;
		}
		String sql ="select * from lateanchor where anchor_id = ? and userid = " + id;
		UtilLog.log(TAG, sql);
		// The anchor id is bound as a string argument; only the first matching row is read, and
		// null comes back when the account has no row for that anchor.
		Cursor cursor = db.rawQuery(sql, new String[] {anchorId + ""});
		if(cursor.moveToNext()){
			bean = new InfoAnchor();
			bean.setM_i64AnchorID(cursor.getLong(cursor.getColumnIndex("anchor_id")));
			bean.setmRoomID(cursor.getInt(cursor.getColumnIndex("room_id")));
			bean.setmNickName(cursor.getString(cursor.getColumnIndex("anchor_name")));
			bean.setmMicIndex(cursor.getInt(cursor.getColumnIndex("anchor_micindex")));
			bean.setmPhotoUrl(cursor.getString(cursor.getColumnIndex("anchor_picurl")));
			bean.setmAudienceNum(cursor.getInt(cursor.getColumnIndex("anchor_user_num")));
			bean.setmLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
		}
		
		cursor.close();
		db.close();
		return bean;
	}
	/**
	 * 更新最近访问的主播信息
	 * @param info
	 */
	public void update(InfoAnchor info) {
		
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		
		long id = AppKernelManager.localUserInfo.getAiUserId(); 
		if (Constant.isGuest()) {
			id = GUEST_ID;
		}
		// room_id and anchor_picurl are left unchanged; loginTime is reset to now, which makes
		// this anchor the newest in getAll order and stops it being deleteOld's next target. The
		// in-memory collections on Constant are not touched here.
		String sql = "update lateanchor set anchor_name = ? , anchor_micindex = ? , loginTime = ? , anchor_user_num = ? where anchor_id = ? and userid = " + id;
		UtilLog.log(TAG, sql);
		db.execSQL(sql,new Object[] 
				{
				info.getmNickName(),
				info.getmMicIndex(),
				new Date().getTime(),
				info.getmAudienceNum(),
				info.getM_i64AnchorID()
				
				
				});
		db.close();
		
	}

}
