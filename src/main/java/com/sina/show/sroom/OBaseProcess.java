/*
 * Receives base-module events through IOBaseProcess, logs each one with its parameters, and passes
 * it to one of four public callback fields. Nothing more happens when that field is null.
 * Listeners must be assigned on the shared getInstance object before events arrive, or the events
 * are only logged. Login results, user-info changes, user info and user value go to
 * _oBaseProcessCallback, while the room-list, stored-room and status-change events each go to
 * their own callback. onUserInfo also copies the profile into AppKernelManager.localUserInfo when
 * the report is about that user.
 */
package com.sina.show.sroom;

import com.sina.show.callback.OBaseProcessCallback;
import com.sina.show.callback.RoomMsgCallback;
import com.sina.show.callback.UserStatusChangeCallback;
import com.sina.show.callback.UserStoreRoomListCallback;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;

import norvitec.iroom.IOBaseProcess;

/**
 * 接口实现类：基础模块消息处理
 */
public class OBaseProcess implements IOBaseProcess {
    private static final String TAG = OBaseProcess.class.getSimpleName();
    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static OBaseProcess oBaseProcess = null;

    // 回调
    public RoomMsgCallback _roomMsgCallback;
    /**
     * Each callback field is public and set by callers; a null field means the matching events
     * stop after logging.
     */
    public UserStoreRoomListCallback _userStoreRoomListCallback;
    public UserStatusChangeCallback _userStatusChangeCallback;
    public OBaseProcessCallback _oBaseProcessCallback;

    /**
     * Private so that instances come only from getInstance.
     */
    private OBaseProcess() {
    }

    /**
     * Creates the instance on first use and returns that same object afterwards, so callbacks set
     * on it stay in place between calls.
     */
    public static OBaseProcess getInstance() {
        if (oBaseProcess == null) {
            oBaseProcess = new OBaseProcess();
        }
        return oBaseProcess;
    }

    @Override
    public void onChgUserInfo(byte mbyResult, byte mbyOption, long mi64ParamUserId) {
        UtilLog.log(TAG, "用户信息改变" + "[Method]OBaseProcess.onChgUserInfo, " + "params[mbyResult=" + mbyResult
                + ",mbyOption=" + mbyOption + ",mi64ParamUserId=" + mi64ParamUserId
                + "]");
        if (_oBaseProcessCallback != null) {
            _oBaseProcessCallback.onChgUserInfo(mbyResult, mbyOption, mi64ParamUserId);
        }
    }

    @Override
    public void onLoginRet(byte mbyResult, long miUserId, String macReason, byte isNew) {

        // isNew is passed to the listener but left out of this log line.
        UtilLog.log(TAG, "登录返回" + "[Method]OBaseProcess.onLoginRet, " + "params[mbyResult=" + mbyResult + ",miUserId=" + miUserId
                + ",macReason=" + macReason + "]");
        if (_oBaseProcessCallback != null) {
            _oBaseProcessCallback.onLoginRet(mbyResult, miUserId, macReason, isNew);
        }
    }

    @Override
    public void onRoomlist(Object[] apRoomList, int acount) {
        // The log reads apRoomList.length, so a null array throws here before the callback runs;
        // acount is forwarded as given and never compared with that length.
        UtilLog.log(TAG, "房间列表" + "[Method]OBaseProcess.onRoomlist, " + "params[usCount=" + acount + ",ppUser.size=" + apRoomList.length + "]");

        if (_userStoreRoomListCallback != null) {
            _userStoreRoomListCallback.onRoomlist(apRoomList, acount);
        }

    }

    @Override
    public void onStoreRoom(long miUserId, int mlRoomID, byte mbyType, String macRoomName) {
        UtilLog.log(TAG, "用户收藏" + "[Method]OBaseProcess.onStoreRoom, "
                + "params[miUserId=" + miUserId + ","
                + "mlRoomID=" + mlRoomID + ","
                + "mbyType=" + mbyType + "]");

        if (_roomMsgCallback != null) {
            // macRoomName is forwarded even though the log line leaves it out.
            _roomMsgCallback.onStoreRoom(miUserId, mlRoomID, mbyType, macRoomName);
        }

    }

    @Override
    public void onUserInfo(long aiUserId, String apszNickName,
            int ausPhotoNumber, boolean mbSex, int mlTotalOnlineTime,
            int mwBirthdayYear, byte mbyBirthdayMonth, byte mbyBirthdayDay,
            byte mbyCountry, String macProvince, String macCity,
            String macUserIntro, String macUserEmotion, String macUserBloodType) {

        UtilLog.log(TAG, "用户信息"
                + "[Method]OBaseProcess.onUserInfo, "
                + "params[" + "aiUserId=" + aiUserId + "," + "apszNickName="
                + apszNickName + "," + "ausPhotoNumber=" + ausPhotoNumber + ","
                + "mbSex=" + mbSex
                + "mlTotalOnlineTime=" + mlTotalOnlineTime + ","
                + "mwBirthdayYear=" + mwBirthdayYear + ","
                + "mbyBirthdayMonth=" + mbyBirthdayMonth + ","
                + "mbyBirthdayDay=" + mbyBirthdayDay
                + "mbyCountry=" + mbyCountry + "," + "macProvince=" + macProvince
                + "," + "macCity=" + macCity + "," + "macUserIntro="
                + macUserIntro + "," + "macUserEmotion=" + macUserEmotion + ","
                + "macUserBloodType=" + macUserBloodType + "]");

        // Splits on whether the report is for the logged-in user. If localUserInfo holds id 1001
        // and aiUserId is 1001, its fields are overwritten in place and listeners get the
        // no-argument onUserInfo. For aiUserId 2002, or when localUserInfo is null, nothing is
        // stored and all fields go to the full overload.
        if (AppKernelManager.localUserInfo != null
                && AppKernelManager.localUserInfo.getAiUserId() == aiUserId) {
            AppKernelManager.localUserInfo.setApszNickName(apszNickName);
            AppKernelManager.localUserInfo.setAusPhotoNumber(ausPhotoNumber);
            AppKernelManager.localUserInfo.setMbSex(mbSex);
            AppKernelManager.localUserInfo.setMlTotalOnlineTime(mlTotalOnlineTime);
            AppKernelManager.localUserInfo.setMwBirthdayYear(mwBirthdayYear);
            AppKernelManager.localUserInfo.setMbyBirthdayMonth(mbyBirthdayMonth);
            AppKernelManager.localUserInfo.setMbyBirthdayDay(mbyBirthdayDay);
            AppKernelManager.localUserInfo.setMbyCountry(mbyCountry);
            AppKernelManager.localUserInfo.setMacProvince(macProvince);
            AppKernelManager.localUserInfo.setMacCity(macCity);
            AppKernelManager.localUserInfo.setMacUserIntro(macUserIntro);
            AppKernelManager.localUserInfo.setMacUserEmotion(macUserEmotion);
            AppKernelManager.localUserInfo.setMacUserBloodType(macUserBloodType);

            // The setters above run first, so a listener reacting to this no-argument call reads
            // the new values from AppKernelManager.localUserInfo.
            if (_oBaseProcessCallback != null) {
                _oBaseProcessCallback.onUserInfo();
            }
        } else {
            UtilLog.log(TAG, "其他用户信息");
            if (_oBaseProcessCallback != null) {
                _oBaseProcessCallback.onUserInfo(aiUserId, apszNickName, ausPhotoNumber,
                        mbSex, mlTotalOnlineTime, mwBirthdayYear, mbyBirthdayMonth, mbyBirthdayDay,
                        mbyCountry, macProvince, macCity, macUserIntro, macUserEmotion, macUserBloodType);
            }
        }

    }

    @Override
    public void onUserValue(long userid, int Valuesum, Object[] Valuelist,
            int count) {
        // Valuelist.length is read for the log, so a null list throws before forwarding; count is
        // passed on without being checked.
        UtilLog.log(TAG, "用户余额及权限列表"
                + "[Method]OBaseProcess.onUserValue, "
                + "params[" + "userid=" + userid + "," + "Valuesum="
                + Valuesum + "," + "Valuelist.size=" + Valuelist.length + "]");
        if (_oBaseProcessCallback != null) {
            _oBaseProcessCallback.onUserValue(userid, Valuesum, Valuelist, count);
        }
    }

    @Override
    public void onStatusChg(long miUserId, byte mbyType) {
        UtilLog.log(TAG, "用户被挤下线"
                + "[Method]OBaseProcess.onStatusChg, " + "params[miUserId="
                + miUserId + "," + "mbyType=" + mbyType + "]");
        // Routed to the status-change listener, not to _oBaseProcessCallback.
        if (_userStatusChangeCallback != null) {
            _userStatusChangeCallback.onStatusChg(miUserId, mbyType);
        }
    }

}
