/*
 * Creates and upgrades the local SQLite database user.db, which the DAO classes share. onCreate
 * builds every table with CREATE TABLE IF NOT EXISTS, and this lets onUpgrade finish by calling it
 * again. Tables added since the old version get created, while existing tables keep their rows and
 * columns. The anchor-class table takes its name and columns from InfoAnchorClass constants, so
 * DaoAnchorClass and this schema agree only through those constants.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.show.info.InfoAnchorClass;

/**
 * Sqlite 数据库的帮助与管理类
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices with a lower stored version,
	 * passing that version as oldVersion.
	 */
	private static final int DB_VERSION = 9;

	public DBOpenHelper(Context context) {
		// Each DAO builds its own helper on this same file name, so all of them work on one
		// database; null selects the default cursor factory.
		super(context, "user.db", null, DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this when the file is first created, and onUpgrade calls it too,
	 * which is why every statement uses IF NOT EXISTS.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 登录用户信息数据表
		db.execSQL("CREATE TABLE IF NOT EXISTS user (_id integer primary key autoincrement, apszNickName varchar(50), aiUserId varchar(50), ausPhotoNumber integer , password varchar(30), loginTime integer, email varchar(40), flat number(1))");
		// 最新登录房间信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS lateroom (_id integer primary key autoincrement, userid varchar(50), roomid varchar(50), roomname varchar(50),picurl varchar(50),maxuser integer,cur_user integer,loginTime integer,lock number(1),column1 varchar(50),column2 varchar(50))");
		// 房间主题信息
		db.execSQL("CREATE TABLE IF NOT EXISTS roomtheme ( disp_order integer, father_id integer, has_son integer, if_hide integer, node_id integer, node_level integer, node_name varchar(50), pic_url varchar(150), root_id integer, allUser integer)");
		// 财产类信息。用于保存用户的金额积分信息。
		db.execSQL("CREATE TABLE IF NOT EXISTS infovalue ( p_order_id varchar(50), user_id integer, money integer, point integer, pay_type varchar(50), insert_time varchar(50), pay_order_id varchar(50), agentid integer, agent_type integer, state varchar(50), pay_time varchar(50), remark varchar(50), hall_id integer, cp_id varchar(50))");
		// 本地用户资料存储表。
		db.execSQL("CREATE TABLE IF NOT EXISTS infolocaluser ( aiUserId integer, apszNickName varchar(50), ausPhotoNumber integer, mbSex boolean, mlTotalOnlineTime integer, mwBirthdayYear integer, mbyBirthdayMonth integer, mbyBirthdayDay integer, mbyCountry integer, macProvince varchar(50), macCity varchar(50), macUserIntro varchar(50), macUserEmotion varchar(50), macUserBloodType varchar(50))");

		// This form already includes pic, the column that onUpgrade adds with ALTER for databases
		// at version 3 or lower.
		db.execSQL("CREATE TABLE IF NOT EXISTS infoactivity ( id integer, name varchar(50), isShowed number(1), url varchar(200), pic varchar(200))");
		// 广告图片表存储图片的MD5
		db.execSQL("CREATE TABLE IF NOT EXISTS advertising ( logourl varchar(50), updatetime varchar(50), siteUrlMd5 varchar(50))");
		// 最新查看主播信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS lateanchor ( userid varchar(50), anchor_id varchar(50), anchor_name varchar(50), room_id varchar(50), anchor_picurl varchar(50), anchor_micindex integer, anchor_user_num integer, loginTime integer)");

		//常用礼物
		db.execSQL("CREATE TABLE IF NOT EXISTS gift_used ( gift_id integer, gift_time integer)");
		
		// The table and column names come from InfoAnchorClass, the same constants DaoAnchorClass
		// queries with.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + InfoAnchorClass.TABLE_NAME + " ( "
				+ InfoAnchorClass.VAR_CLASS_ID + " integer, " + InfoAnchorClass.VAR_CLASS_SORT + " integer, "
				+ InfoAnchorClass.VAR_CLASS_NUM + " integer, " + InfoAnchorClass.VAR_CLASS_NAME + " varchar(50))");
	}
	
	/**
	 * From version 3, the first block creates any missing tables, the ALTER adds pic, and onCreate
	 * then does nothing for tables that exist. From version 5, only onCreate runs, adding the
	 * tables absent from the old file. The only change made to an existing table is that one
	 * column.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Recreates any missing table; its infoactivity has no pic column and a shorter url, which
		// leaves pic to the ALTER below.
		if (oldVersion <= 3) {
			db.execSQL("CREATE TABLE IF NOT EXISTS lateroom (_id integer primary key autoincrement, userid varchar(50), roomid varchar(50), roomname varchar(50),picurl varchar(50),maxuser integer,cur_user integer,loginTime integer,lock number(1),column1 varchar(50),column2 varchar(50))");
			db.execSQL("CREATE TABLE IF NOT EXISTS roomtheme ( disp_order integer, father_id integer, has_son integer, if_hide integer, node_id integer, node_level integer, node_name varchar(50), pic_url varchar(150), root_id integer, allUser integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS infovalue ( p_order_id varchar(50), user_id integer, money integer, point integer, pay_type varchar(50), insert_time varchar(50), pay_order_id varchar(50), agentid integer, agent_type integer, state varchar(50), pay_time varchar(50), remark varchar(50), hall_id integer, cp_id varchar(50))");
			db.execSQL("CREATE TABLE IF NOT EXISTS infolocaluser ( aiUserId integer, apszNickName varchar(50), ausPhotoNumber integer, mbSex boolean, mlTotalOnlineTime integer, mwBirthdayYear integer, mbyBirthdayMonth integer, mbyBirthdayDay integer, mbyCountry integer, macProvince varchar(50), macCity varchar(50), macUserIntro varchar(50), macUserEmotion varchar(50), macUserBloodType varchar(50))");
			db.execSQL("CREATE TABLE IF NOT EXISTS infoactivity ( id integer, name varchar(50), isShowed number(1), url varchar(50))");
			db.execSQL("CREATE TABLE IF NOT EXISTS advertising ( logourl varchar(50), updatetime varchar(50), siteUrlMd5 varchar(50))");
			db.execSQL("CREATE TABLE IF NOT EXISTS lateanchor ( userid varchar(50), anchor_id varchar(50), anchor_name varchar(50), room_id varchar(50),anchor_picurl varchar(50),anchor_micindex integer, anchor_user_num integer, loginTime integer)");
			db.execSQL("CREATE TABLE IF NOT EXISTS gift_used ( gift_id integer, gift_time integer)");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS " + InfoAnchorClass.TABLE_NAME + " ( "
					+ InfoAnchorClass.VAR_CLASS_ID + " integer, " + InfoAnchorClass.VAR_CLASS_SORT + " integer, "
					+ InfoAnchorClass.VAR_CLASS_NUM + " integer, " + InfoAnchorClass.VAR_CLASS_NAME + " varchar(50))");
		}
		
		if (oldVersion < 4) {
			// Runs for versions below 4 only; version 4 tables already have pic, which would make
			// this ALTER throw.
			String sql = "ALTER TABLE  infoactivity ADD COLUMN pic varchar(200)";
			db.execSQL(sql);
		}
		// Creates the tables introduced after the old version; IF NOT EXISTS leaves current tables
		// and their data untouched.
		onCreate(db);
	}
}
