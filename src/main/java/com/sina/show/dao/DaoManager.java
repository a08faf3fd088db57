/*
 * Holds one shared instance of each table-access class, all built from one Context by initManager.
 */
package com.sina.show.dao;

import android.content.Context;

public class DaoManager {
    private static DaoManager _manager;
    
    private DaoManager() {
        
    }
    
	/**
	 * These fields stay null until initManager runs, so getInstance alone is not enough before
	 * using them.
	 */
	public DaoInfoActivity _daoInfoActivity;
	public DaoInfoTheme _daoInfoTheme;
	public DaoInfoValue _daoInfoValue;
	public DaoLateRoom _daoLateRoom;
	public DaoLocalUser _daoLocalUser;
	public DaoUser _daoUser;
	public DaoAdvertising _dAdvertising;
	public DaoLateAnchor _daoLateAnchor;
	public DaoGiftUsed _daoGiftUsed;
	public DaoAnchorClass _anchorClass;
	
	public static DaoManager getInstance(){
	    if(_manager == null){
	        _manager = new DaoManager();
	    }
	    return _manager;
	}
	
	/**
	 * Each call builds fresh objects for every field, replacing any from an earlier call.
	 */
	public void initManager(Context context){
	    _daoInfoActivity = new DaoInfoActivity(context);
        _daoInfoTheme = new DaoInfoTheme(context);
        _daoInfoValue = new DaoInfoValue(context);
        _daoLateRoom = new DaoLateRoom(context);
        _daoLocalUser = new DaoLocalUser(context);
        _daoUser =  new DaoUser(context);
        _dAdvertising =  new DaoAdvertising(context);
        _daoLateAnchor = new DaoLateAnchor(context);
        _daoGiftUsed = new DaoGiftUsed(context);
        _anchorClass = new DaoAnchorClass(context);
	}
}
