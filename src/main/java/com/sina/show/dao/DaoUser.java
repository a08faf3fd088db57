/*
 * Stores profile records in the infolocaluser table and reads them back as InfoLocalUser objects.
 * save inserts one row per call, delete empties the whole table, getAll returns every row in
 * whatever order SQLite yields (there is no ORDER BY), and isHaveData reports whether any row
 * exists. Each call opens its own database through DBOpenHelper, logs its statement through
 * UtilLog and closes the database before returning.
 */
package com.sina.show.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sina.show.info.InfoLocalUser;
import com.sina.show.util.UtilLog;

import java.util.ArrayList;

public class DaoUser {
    private static final String TAG = DaoUser.class.getSimpleName();
    
    private DBOpenHelper dbOpenHelper;

    // 构造方法，SQLite文件使用默认的
    public DaoUser(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
    }

    public void save(InfoLocalUser bean) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The fourteen column names and the fourteen values below must stay in the same order; a
        // new column needs both a placeholder and a matching value.
        String sql = "insert into infolocaluser(aiUserId,apszNickName,ausPhotoNumber,mbSex,mlTotalOnlineTime,mwBirthdayYear,mbyBirthdayMonth,"
                + "mbyBirthdayDay,mbyCountry,macProvince,macCity,macUserIntro,macUserEmotion,macUserBloodType) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        UtilLog.log(TAG, sql);
        // The trailing comma after the last value is allowed by Java and adds no element.
        db.execSQL(sql, new Object[] { bean.getAiUserId(), bean.getApszNickName(), bean.getAusPhotoNumber(), bean.isMbSex(), bean.getMlTotalOnlineTime(),
                bean.getMwBirthdayYear(), bean.getMbyBirthdayMonth(), bean.getMbyBirthdayDay(), bean.getMbyCountry(), bean.getMacProvince(),
                bean.getMacCity(), bean.getMacUserIntro(), bean.getMacUserEmotion(), bean.getMacUserBloodType(), });
        db.close();
    }

    public void delete() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // No WHERE clause: every stored profile is removed.
        String sql = "delete from infolocaluser";
        UtilLog.log(TAG, sql);
        db.execSQL(sql);
        db.close();
    }

    public ArrayList<InfoLocalUser> getAll() {
        ArrayList<InfoLocalUser> list = new ArrayList<InfoLocalUser>();

        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "select * from infolocaluser";
        UtilLog.log(TAG, sql);
        Cursor cursor = db.rawQuery(sql,null);
        
        while (cursor.moveToNext()) {
            InfoLocalUser info = new InfoLocalUser();
            
            // mbSex is written on save as 1 or 0 and read back here as a boolean.
            info.setAiUserId(cursor.getLong(cursor.getColumnIndex("aiUserId")));
            info.setApszNickName(cursor.getString(cursor.getColumnIndex("apszNickName")));
            info.setAusPhotoNumber(cursor.getInt(cursor.getColumnIndex("ausPhotoNumber")));
            info.setMbSex(cursor.getInt(cursor.getColumnIndex("mbSex")) != 0);
            // Read back as an int, so a stored value outside int range would not come back intact.
            info.setMlTotalOnlineTime(cursor.getInt(cursor.getColumnIndex("mlTotalOnlineTime")));
            info.setMwBirthdayYear(cursor.getInt(cursor.getColumnIndex("mwBirthdayYear")));
            // Month, day and country are narrowed to byte, so a stored value outside -128..127
            // wraps; for example 200 comes back as -56.
            info.setMbyBirthdayMonth((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayMonth")));            
            info.setMbyBirthdayDay((byte) cursor.getInt(cursor.getColumnIndex("mbyBirthdayDay")));
            info.setMbyCountry((byte) cursor.getInt(cursor.getColumnIndex("mbyCountry")));
            info.setMacProvince(cursor.getString(cursor.getColumnIndex("macProvince")));
            info.setMacCity(cursor.getString(cursor.getColumnIndex("macCity")));
            info.setMacUserIntro(cursor.getString(cursor.getColumnIndex("macUserIntro")));
            info.setMacUserEmotion(cursor.getString(cursor.getColumnIndex("macUserEmotion")));
            info.setMacUserBloodType(cursor.getString(cursor.getColumnIndex("macUserBloodType")));
            
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }
    
    public boolean isHaveData() {
        boolean result = false;
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        String sql = "select count(*) from infolocaluser";
        UtilLog.log(TAG, sql);
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        // Any row makes this true, an empty table gives false; count(*) always returns one row, so
        // moveToFirst above always succeeds.
        if (cursor.getLong(0) > 0) {
            result = true;
        }
        cursor.close();
        db.close();
        return result;
    }
}
