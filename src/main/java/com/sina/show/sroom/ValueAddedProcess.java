/*
 * Receives value-added events through IValueAddedProcess, such as gifts, balance, loudspeaker
 * messages, award props and fireworks. It relays them to one public listener, _roomMsgCallback,
 * after checking that it is non-null. The single shared instance comes from getInstance, so that
 * listener must be set on it before events arrive. Not every event reaches the listener:
 * onBigGiftNotify, onLoudSpeakerResult and onLoudSpeakerNotify have empty bodies, and onGiftNotify
 * and onFireWorksNotify only log. Their Ex, _2011 or Json variants are the ones forwarded, and
 * only a few handlers log; the rest forward silently.
 */
package com.sina.show.sroom;

import com.sina.show.callback.RoomMsgCallback;
import com.sina.show.util.UtilLog;

import norvitec.iroom.IValueAddedProcess;

/**
 * 接口实现类：增值业务消息处理
 */
public class ValueAddedProcess implements IValueAddedProcess {

    private static final String TAG = ValueAddedProcess.class.getSimpleName();
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ValueAddedProcess valueAddedProcess = null;

    /**
     * Sole listener for every forwarded event here; when it is null, events are dropped, with a
     * log entry only in the handlers that log first.
     */
    public RoomMsgCallback _roomMsgCallback;

    /**
     * Private so that instances come only from getInstance.
     */
    private ValueAddedProcess() {
    }

    /**
     * Returns the same object after the first call, keeping the listener assigned to it.
     */
    public static ValueAddedProcess getInstance() {
        if (valueAddedProcess == null) {
            valueAddedProcess = new ValueAddedProcess();
        }
        return valueAddedProcess;
    }

    /**
     * Body is empty; big-gift events reach the listener through onBigGiftNotifyEx instead.
     */
    @Deprecated
    @Override
    public void onBigGiftNotify(Object apBigGiftNotify) {

    }

    @Override
    public void onBalanceNotify(long ai64Balance) {
        // The balance is passed through unchanged and not logged.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBalanceNotify(ai64Balance);
        }
    }

    /**
     * Result code and reason are discarded.
     */
    @Override
    public void onLoudSpeakerResult(byte abyResult, String apszReason) {

    }

    /**
     * Body is empty; listeners receive loudspeaker messages only through onLoudSpeakerNotify_2011.
     */
    @Override
    public void onLoudSpeakerNotify(Object speakerNotifyInfo) {

    }

    @Override
    public void onLoudSpeakerNotify_2011(Object speakerNotifyInfo) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onLoudSpeakerNotify_2011(speakerNotifyInfo);
        }
    }

    @Override
    public void onSendGiftResult(byte abyResult, long ai64UserID, int aiGiftID,
            String apszGiftName, int aiUseCount) {
        // abyResult is not interpreted here; the listener gets it together with the other values
        // unchanged.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onSendGiftResult(abyResult, ai64UserID, aiGiftID, apszGiftName, aiUseCount);
        }
    }

    @Deprecated
    @Override
    public void onGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID,
            String apszGiftName, int aiUseCount, int aiPackMark,
            int aiPackBeginNum, int aiPackUseNum, int aiRecvCount) {
        // Only logs and forwards nothing, so listeners see gifts through onGiftNotifyEx or
        // onGiftNotifyJson.
        UtilLog.log(TAG, "礼物广播" + "[Method]ValueAddedProcess.onGiftNotify, " + "params["
                + "ai64UserFrom=" + ai64UserFrom + "," + "ai64UserTo="
                + ai64UserTo + "," + "aiGiftID=" + aiGiftID + ","
                + "apszGiftName=" + apszGiftName + "," + "aiUseCount="
                + aiUseCount + "," + "aiPackMark=" + aiPackMark + ","
                + "aiPackBeginNum=" + aiPackBeginNum + "," + "aiPackUseNum="
                + aiPackUseNum + "," + "aiRecvCount=" + aiRecvCount + "]");

    }

    @Override
    public void onAwardPropNotify(int aiPackMark, long ai64UserID,
            String apszUserName, int aiGiftID, int aiMaxTimes,
            int aiExtraDataCount, Object[] apExtraDataArray) {

        UtilLog.log(TAG, "幸运道具通知"
                + "[Method]ValueAddedProcess.onAwardPropNotify, " + "params["
                + "aiPackMark=" + aiPackMark
                + "," + "ai64UserID=" + ai64UserID
                + "," + "apszUserName=" + apszUserName
                + "," + "aiGiftID=" + aiGiftID
                + "," + "aiMaxTimes=" + aiMaxTimes
                + "aiExtraDataCount=" + aiExtraDataCount
                + "," + "apExtraDataArray=" + apExtraDataArray
                + "]"
                );
        // aiExtraDataCount travels with apExtraDataArray and is not checked against the array's
        // length.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onAwardPropNotify(aiPackMark, ai64UserID,
                    apszUserName, aiGiftID, aiMaxTimes, aiExtraDataCount, apExtraDataArray);
        }
    }

    @Override
    public void onAwardPropInfo(int aiPackMark, long ai64UserID,
            String apszUserName, int aiGiftID, int aiMaxTimes,
            int aiExtraDataCount, Object[] apExtraDataArray) {
        UtilLog.log(TAG, "幸运道具统计"
                + "[Method]ValueAddedProcess.onAwardPropInfo, " + "params["
                + "aiPackMark=" + aiPackMark
                + "," + "ai64UserID=" + ai64UserID
                + "," + "apszUserName=" + apszUserName
                + "," + "aiGiftID=" + aiGiftID
                + "," + "aiMaxTimes=" + aiMaxTimes
                + "," + "aiExtraDataCount=" + aiExtraDataCount
                + "," + "apExtraDataArray=" + apExtraDataArray
                + "]");
        // Same parameters as onAwardPropNotify but delivered to the listener's separate
        // onAwardPropInfo method.
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onAwardPropInfo(aiPackMark, ai64UserID,
                    apszUserName, aiGiftID, aiMaxTimes, aiExtraDataCount, apExtraDataArray);
        }
    }

    @Deprecated
    @Override
    public void onFireWorksNotify(long ai64UserID, String apszUserName,
            int aiGiftID, int aiUseCount, long ai64GainPoint) {
        // Only logs; fireworks reach the listener through onFireWorksNotifyEx, which also carries
        // a greeting.
        UtilLog.log(TAG, "烟花通知"
                + "[Method]ValueAddedProcess.OnFireWorksNotify, " + "params["
                + "ai64UserID=" + ai64UserID + "," + "apszUserName="
                + apszUserName + "," + "aiGiftID=" + aiGiftID + ","
                + "aiUseCount=" + aiUseCount + "," + "ai64GainPoint="
                + ai64GainPoint + "]");
    }

    @Override
    public void onBigGiftNotifyEx(Object apBigGiftNotify) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBigGiftNotifyEx(apBigGiftNotify);
        }
    }

    @Override
    public void onGiftNotifyEx(long ai64UserFrom, long ai64UserTo, int aiGiftID,
            String apszGiftName, int aiUseCount, int aiPackMark,
            int aiPackBeginNum, int aiPackUseNum, int aiRecvCount, String aszUserName, String aszDestName, byte abySecret,
            String aszGreetings) {

        if (_roomMsgCallback != null) {
            // Adds sender and receiver names, the secret flag and a greeting to the onGiftNotify
            // parameters; all thirteen go on in the same order.
            _roomMsgCallback.onGiftNotifyEx(ai64UserFrom, ai64UserTo, aiGiftID,
                    apszGiftName, aiUseCount, aiPackMark, aiPackBeginNum, aiPackUseNum, aiRecvCount, aszUserName, aszDestName, abySecret, aszGreetings);
        }
    }

    @Override
    public void onFireWorksNotifyEx(long ai64UserID, String apszUserName,
            int aiGiftID, int aiUseCount, long ai64GainPoint, String apszGreetings) {
        if (_roomMsgCallback != null) {
            // Same values as onFireWorksNotify plus apszGreetings, forwarded in order.
            _roomMsgCallback.onFireWorksNotifyEx(ai64UserID, apszUserName, aiGiftID, aiUseCount, ai64GainPoint, apszGreetings);
        }
    }

    @Override
    public void onGiftNotifyJson(long ai64UserFrom, long ai64UserTo, int aiGiftID,
            String apszGiftName, int aiUseCount, int aiPackMark,
            int aiPackBeginNum, int aiPackUseNum, int aiRecvCount, String aszUserName, String aszDestName,
            byte abySecret, String aszGreetings, int aiPackType) {
        // The log records only a fixed marker, not the parameters.
        UtilLog.log(TAG, "zc onGiftNotifyJson"+"回调");
        if (_roomMsgCallback != null) {
            // aiPackType is the one parameter beyond those of onGiftNotifyEx; all fourteen are
            // forwarded in order.
            _roomMsgCallback.onGiftNotifyJson(ai64UserFrom, ai64UserTo, aiGiftID, apszGiftName, aiUseCount,
                    aiPackMark, aiPackBeginNum, aiPackUseNum, aiRecvCount, aszUserName, aszDestName, abySecret,
                    aszGreetings, aiPackType);
        }

    }

}
