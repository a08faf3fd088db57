/*
 * Receives room-session events from the room SDK through IBaseProcess, logs each one with its
 * parameters, and passes some of them to whichever RoomMsgCallback or UserLoginRoomCallback the
 * app has stored in the public fields. Login outcomes go to the login callback; chat, flowers,
 * broadcasts, user leave, management results, user lists and state changes go to the room message
 * callback; several events, such as visitor info, background image, blacklists, lost rate and week
 * star, are only logged. On login success it first writes the token and the chat and flower
 * permissions, decoded from the room-state bit mask, into AppKernelManager.localUserInfo's room
 * info, and only then notifies. One shared instance comes from getInstance, callbacks are attached
 * by assigning its fields, and any event that arrives while the matching field is null is logged
 * and then dropped.
 */
package com.sina.show.sroom;

import com.sina.show.callback.RoomMsgCallback;
import com.sina.show.callback.UserLoginRoomCallback;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilLog;

import java.io.UnsupportedEncodingException;

import norvitec.info.UserInfo;
import norvitec.iroom.IBaseProcess;

public class BaseProcess implements IBaseProcess{
	private final static String TAG = BaseProcess.class.getSimpleName();
	/**
	 * Created on first call to getInstance and shared by every caller after that.
	 */
	private static BaseProcess baseProcess = null;

	/**
	 * Private, so instances can only be obtained through getInstance.
	 */
	private BaseProcess(){
	}
	
	/**
	 * Synchronized so that two threads calling at first use cannot each see null and end up
	 * holding different instances.
	 */
	public synchronized static BaseProcess getInstance(){
		if( baseProcess == null ){
			baseProcess = new BaseProcess();
		}
		return baseProcess;
	}
	
	/**
	 * Receives in-room events; there is no setter, so callers assign it directly, and while it is
	 * null those events are only logged.
	 */
	public RoomMsgCallback _roomMsgCallback;
	/**
	 * Receives login outcomes; only onLoginFailed and onLoginSucc read it.
	 */
	public UserLoginRoomCallback _userLoginRoomCallback;
	
	
    /**
     * 	该接口是由于网络变化，引起的SDK主动断线后通知客户重新连接
     */
	@Override
	public void onConnetAborted() {
		if( _roomMsgCallback != null ){
			UtilLog.log(TAG, "***********重新连接************");
			_roomMsgCallback.onConnetAborted();
		}
	}

	
	/**
	 * 登录失败
	 * @param byError（返回错误码），3 时提示房间人数已满
	 * @param pszError
	 */
	@Override
	public void onLoginFailed(byte byError, String pszError) {
		UtilLog.log(TAG, "登录失败[Method]BaseProcess.onLoginFailed,  params[byError=" + byError + ",pszError=" + pszError + "]");
		// Error code 3 replaces the SDK's text with a fixed full-room message: byError 3 always
		// delivers that text whatever pszError held, while byError 1, for example, passes pszError
		// through unchanged.
		if( byError == 0x03 ){
			pszError = "人数已满，无法进入该房间，开通秀星或贵族可以优先进入房间！";
		}
		if( _userLoginRoomCallback != null ){
			_userLoginRoomCallback.onLoginFailed(pszError);
		}
	}

	@Override
	@Deprecated
	public void onUserEnter(Object pUser){
		// Only logs; nothing is forwarded, and the string concatenation requires pUser to be a
		// UserInfo or null for the cast to succeed.
		UtilLog.log(TAG, "用户进入[Method]BaseProcess.onUserEnter,  params[" + (UserInfo)pUser + "]");
	}

	/**
	 * 退出房间通知
	 * @param ai64UserID
	 * @param byLeaveType 退出原因
	 * @param pszReason
	 */
	@Override
	public void onUserLeave(long ai64UserID, byte byLeaveType, String pszReason){
		UtilLog.log(TAG, "用户离开[Method]BaseProcess.onUserLeave,  params[ai64UserID=" + ai64UserID + ",byLeaveType=" + byLeaveType + ",pszReason=" + pszReason + "]");
		try {
			// Each of these four lines re-encodes the reason in one charset and decodes it in
			// another, so the log holds four readings of the same text; if a charset is
			// unsupported, the catch skips the remaining lines, but forwarding below still runs.
			UtilLog.log(TAG, "踢人原因：" + new String(pszReason.getBytes("GBK"),"UTF-8"));
			UtilLog.log(TAG, "踢人原因：" + new String(pszReason.getBytes("GB2312"),"UTF-8"));
			UtilLog.log(TAG, "踢人原因：" + new String(pszReason.getBytes("UTF-8"),"UTF-8"));
			UtilLog.log(TAG, "踢人原因：" + new String(pszReason.getBytes("GB2312"),"GB2312"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The listener receives the original pszReason, not any of the re-decoded forms logged
		// above.
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onUserLeave(ai64UserID, byLeaveType, pszReason);
		}
	}

	
	/**
	 * 返回用户列表
	 * @param ppUser
	 * @param usCount
	 */
	@Override
	@Deprecated
	public void onUserList(Object[] ppUser, short usCount){
		UtilLog.log(TAG, "用户列表[Method]BaseProcess.onUserList,params[usCount=" + usCount + ",ppUser.size=" + ppUser.length + "]");
	}

	/**
	 * 贡花通知
	 * @param ai64From-> 贡花人ID
	 * @param ai64To-> 被贡花人ID
	 * @param alFlowerIndex
	 */
	@Override
	public void onFlower(long ai64From,long ai64To, int alFlowerIndex){
		UtilLog.log(TAG, "献花[Method]BaseProcess.onFlower,  params[ai64From=" + ai64From + ",ai64To=" + ai64To + ",alFlowerIndex=" + alFlowerIndex + "]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onFlower(ai64From, ai64To, alFlowerIndex);
		}
	}

	/**
	 * 登录成功
	 * @param ulToken->身份信息
	 * @param alRoomState->房间的状态信息
	 *     enum   房间状态 定义
     *        RS_CHATROOM_ALLOW_FLOWER			= 0x0001,	// 房间是否允许贡花
     *        RS_CHATROOM_ALLOW_CHAT			= 0x0002,	// 房间是否允许聊天
	 * @param pszTopic->房间主题
	 * @param pszSalutatory->房间问候语
	 */
	@Override
	public void onLoginSucc(int ulToken, int alRoomState, long i64RoomProperty, String pszTopic, String pszSalutatory, String pszRoomPsw) {
		// The room password is written as *** so its value never reaches the log.
		UtilLog.log(TAG, "登录成功[Method]BaseProcess.onLoginSucc,  params[ulToken="+ulToken+",alRoomState="+alRoomState+",i64RoomProperty="+i64RoomProperty
				+",pszTopic="+pszTopic+",pszSalutatory="+pszSalutatory+",pszRoomPsw=***]");
		// If either object is missing, the method returns before storing the token and before
		// calling onLoginSucc, so the login listener never learns that the login succeeded.
		if( AppKernelManager.localUserInfo == null
				|| AppKernelManager.localUserInfo.getInfoRoom() == null) return;
		// Token and permissions are stored before the callback fires, so a listener reading the
		// room info inside onLoginSucc already sees the new values.
		AppKernelManager.localUserInfo.getInfoRoom().setUlToken(ulToken);
		// Index 0 tests bit 0x0002 (chat) and index 1 tests bit 0x0001 (flower); for example,
		// alRoomState 3 makes both true, 1 gives chat false and flower true, and 2 gives chat true
		// and flower false.
		AppKernelManager.localUserInfo.getInfoRoom().setRoomCanChat( getRoomState(alRoomState, 0) );
		AppKernelManager.localUserInfo.getInfoRoom().setRoomCanFlower( getRoomState(alRoomState, 1) );
		if( _userLoginRoomCallback != null ){
			_userLoginRoomCallback.onLoginSucc();
		}
	}
	
	/**获取房间状态信息
	 * @param roomState
	 * @param index 0     RS_CHATROOM_ALLOW_CHAT = 0x0002   房间是否允许聊天
	 * @param index 1     RS_CHATROOM_ALLOW_FLOWER-> 0x0001 房间是否允许贡花
	 * @return
	 */
	private static boolean getRoomState(int roomState, int state){
		// For any index other than 0 or 1, value stays 0, so the method returns false.
		int value = 0;
		switch (state){
		case 0:
			value = roomState & 0x0002;
			break;
		case 1:
			value = roomState & 0x0001;
			break;
		}
		// The masked result is either 0 or the single bit value, so any nonzero result means the
		// permission is set.
		return value != 0;
	}

	/**
	 * 群聊/私聊 接收
	 * @param byChatType-> 类型
	 * @param ai64From-> 源用户ID
	 * @param ai64To-> 目的用户ID
	 * @param apszMood-> 心情
	 * @param apszContrl
	 * @param apszContent-> 内容
	 */
	@Override
	public void onChatMessage(byte byChatType, long ai64From, long ai64To, String apszMood, String apszContrl, String apszContent){
		UtilLog.log(TAG, "聊天信息[Method]BaseProcess.onChatMessage,  params[byChatType="+byChatType
				+",ai64From="+ai64From+",ai64To="+ai64To+",apszMood="+apszMood+",apszContrl="+apszContrl+",apszContent="+apszContent+"]");
		// All six arguments are forwarded unchanged; the chat type is not interpreted here.
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onChatMessage(byChatType, ai64From, ai64To, apszMood, apszContrl, apszContent);
		}
	}

	
	/**
	 * 广播消息
	 * @param ai64UserID-> 广播发送者ID
	 * @param apsCastContent-> 消息内容
	 */
	@Override
	public void onBroadCast(long ai64UserID,String apsCastContent){
		UtilLog.log(TAG, "广播[Method]BaseProcess.onBroadCast,  params[ai64UserID="+ai64UserID+",apsCastContent="+apsCastContent+"]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onBroadCast(ai64UserID, apsCastContent);
		}
	}
	
	
	/**
	 * 游客登录上墙通知
	 * @param ai64VisitorID
	 * @param apszNickName
	 * @param ausPhotoNumber
	 */
	@Override
	public void onVisitorUserInfo(long ai64VisitorID, String apszNickName, short ausPhotoNumber){
		// Only logged; visitor notifications reach no callback.
		UtilLog.log(TAG, "游客登录[Method]BaseProcess.onVisitorUserInfo,  params[ai64VisitorID="+ai64VisitorID
				+",apszNickName="+apszNickName+",ausPhotoNumber="+ausPhotoNumber+"]");
	}

	
	/**
	 * 用户被处理通知
	 * @param ai64ManagerID
	 * @param ai64UserID
	 * @param byOpType
	 * @param apszDescribe
	 */
	@Override
	public void onUserBeOperatedNotify(long ai64ManagerID, long ai64UserID, byte byOpType, String apszDescribe){
		UtilLog.log(TAG, "用户被处理通知[Method]BaseProcess.onUserBeOperatedNotify, params[ai64ManagerID="+ai64ManagerID
				+",ai64UserID="+ai64UserID+",byOpType="+byOpType+",apszDescribe="+apszDescribe+"]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onUserBeOperatedNotify(ai64ManagerID, ai64UserID, byOpType, apszDescribe);
		}
	}
	
	/**
	 * 聊天室主题等属性修改通知  
	 * @param ai64ManagerID
	 * @param apszTopic
	 * @param apszSalutatory
	 * @param apszExtPassWord
	 * @param abExtLocked
	 * @param abExtEnabled
	 */
	@Override
	public void onRoomPropertyChangedNotify(long ai64ManagerID, String apszTopic, String apszSalutatory,
			String apszExtPassWord, boolean abExtLocked, boolean abExtEnabled){
		// The extension password is masked in the log; this event is not forwarded, so topic and
		// salutatory changes reach no callback.
		UtilLog.log(TAG, "聊天室主题等属性修改通知[Method]BaseProcess.onRoomPropertyChangedNotify, params[ai64ManagerID="+ai64ManagerID
				+",apszTopic="+apszTopic+",apszSalutatory="+apszSalutatory+",apszExtPassWord=***"
				+",abExtLocked="+abExtLocked+",abExtEnabled="+abExtEnabled+"]");
	}
	
	/**
	 * 房间背景图片
	 * @param apszBmp -空串-没有背景
	 */
	@Override
	public void onRoomBackGroundBmp(String apszBmp){
		UtilLog.log(TAG, "房间背景[Method]BaseProcess.onRoomBackGroundBmp, params[apszBmp="+apszBmp+"]");
	}

	/**
	 * 黑名单列表
	 * @param ausCount
	 * @param apBlackList
	 */
	@Override
	public void onBlackList(int ausCount, Object[] apBlackList){
		// The SDK's count and the actual array length are logged separately, since they need not
		// agree; the list itself is not forwarded.
		UtilLog.log(TAG, "黑名单列表[Method]BaseProcess.onUserList, params[ausCount="+ausCount+",apBlackList.size="+apBlackList.length+"]");
	}

	/**
	 * 黑IP列表
	 * @param ausCount
	 * @param apBlackIPList
	 */
	@Override
	public void onBlackIPList(int ausCount, Object[] apBlackIPList){
		UtilLog.log(TAG, "黑IP列表[Method]BaseProcess.onUserList, params[ausCount="+ausCount+",apBlackIPList.size="+apBlackIPList.length+"]");
	}

	
	/**
	 * 房间状态修改通知
	 * @param ai64ManagerID
	 * @param ausPropType -- 1:房间是否允许贡花    2:房间是否允许聊天
	 * @param abValue
	 */
	@Override
	public void onRoomStateChangedNotify(long ai64ManagerID, int ausPropType, boolean abValue){
		// ausPropType is forwarded as received; its documented values 1 (flower) and 2 (chat)
		// match the bit values in getRoomState, not that method's 0/1 index.
		UtilLog.log(TAG, "房间状态修改通知[Method]BaseProcess.onRoomStateChangedNotify, params[ai64ManagerID="+ai64ManagerID+"ausPropType="+ausPropType+"abValue="+abValue+"]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onRoomStateChangedNotify(ai64ManagerID, ausPropType, abValue);
		}
	}

	
	/**
	 * 用户隐身状态改变通知
	 * @param ai64UserID
	 * @param abHermit-> 是否隐身
	 */
	@Override
	public void onUserHermitStateChanged(long ai64UserID, boolean abHermit){
		UtilLog.log(TAG, "用户隐身状态改变通知[Method]BaseProcess.onUserHermitStateChanged, params[ai64UserID="+ai64UserID+" abHermit="+abHermit+"]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onUserHermitStateChanged(ai64UserID, abHermit);
		}
	}

	
	/**
	 * 用户信息修改通知
	 * @param apMdInfo
	 */
	@Override
	public void onUserInfoChanged(Object apMdInfo){
		// Only logged; user info changes reach no callback.
		UtilLog.log(TAG, "用户信息修改通知[Method]BaseProcess.onUserInfoChanged,  params[apMdInfo="+apMdInfo+"]");
	}

	
	/**
	 * 用户一般信息 服务器透明转发
	 * @param ai64UserID
	 * @param ausType
	 */
	@Override
	public void onUserGeneralInfo(long ai64UserID, int ausType){
		UtilLog.log(TAG, "用户一般信息 服务器透明转发[Method]BaseProcess.onUserGeneralInfo,  params[ai64UserID="+ai64UserID+",ausType="+ausType+"]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onUserGeneralInfo(ai64UserID, ausType);
		}
	}

	
	/**
	 * 丢包率应答
	 * @param ai64UserID
	 * @param aiLostRate
	 */
	@Override
	public void onLostRateRs(long ai64UserID, int aiLostRate){
		// Only logged; lost-rate replies reach no callback.
		UtilLog.log(TAG, "丢包率应答[Method]BaseProcess.onLostRateRs,  params[ai64UserID="+ai64UserID+",aiLostRate="+aiLostRate+"]");
	}

	/**
	 * 周星通知
	 * @param ai64UserID
	 * @param aiGiftID
	 * @param aiCount
	 * @param bNewUser
	 * @param abEnd
	 */
	@Override
	public void onWeekStarNotify(long ai64UserID, int aiGiftID, int aiCount, boolean bNewUser, boolean abEnd){
		// Only logged; week-star notifications reach no callback.
		UtilLog.log(TAG, "周星通知[Method]BaseProcess.onWeekStarNotify,  params[ai64UserID="+ai64UserID+",aiGiftID="+aiGiftID+"aiCount="+aiCount+",bNewUser="+bNewUser+",abEnd="+abEnd+"]");
	}

	/**
	 * 贵族通知
	 * @param ai64UserID --用户ID
	 * @param aiPeerLevel --贵族等级
	 * @param bNewUser
	 */
	@Override
	@Deprecated
	public void onPeerNotify(long ai64UserID, int aiPeerLevel, boolean bNewUser){
		UtilLog.log(TAG, "贵族通知[Method]BaseProcess.onPeerNotify,  params[ai64UserID="+ai64UserID+",aiPeerLevel="+aiPeerLevel+",bNewUser="+bNewUser+"]");
	}

	/**
	 * 官方销售通知
	 * @param ai64UserID
	 * @param abNewUser
	 */
	@Override
	public void onSellerNotify(long ai64UserID, boolean abNewUser) {
		UtilLog.log(TAG, "官方销售[Method]BaseProcess.onSellerNotify,  params[ai64UserID="+ai64UserID+",bNewUser="+abNewUser+"]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onSellerNotify(ai64UserID, abNewUser);
		}
	}

	/**
	 * 聊天室验证码
	 * @param apszURL 验证码的URL图片链接
	 */
	@Override
	public void onChatVerifyCode(String apszURL) {
		UtilLog.log(TAG, "新增　聊天室验证码[Method]BaseProcess.onChatVerifyCode,  params[apszURL="+apszURL+"]");
	}

	/**
	 * 房管操作用户返回结果
	 * @param ai64UserID
	 * @param aiOpType
	 * @param aiResult
	 * @param pszDescription
	 */
	@Override
	public void onManageUserResult(long ai64UserID, byte aiOpType, byte aiResult, String pszDescription){
		UtilLog.log(TAG, "[Method]BaseProcess.onManageUserResult,  params[ai64UserID="+ai64UserID+"aiOpType="+aiOpType+"aiResult="+aiResult+"pszDescription="+pszDescription+"]");
		// The operation type and result bytes are forwarded unchanged; this class does not
		// interpret them.
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onManageUserResult(ai64UserID, aiOpType, aiResult, pszDescription);
		}
	}

	/***
	 * 用户基本信息列表（用户进入房间回调或者要求用户列表回调）
	 * @param ppUser
	 * @param usCount
	 * @param bflag
	 */
	@Override
	public void onUserListEx(Object[] ppUser, short usCount, byte bflag) {
		// Logs both the SDK's count and the real array length, then forwards the array, count and
		// bflag untouched.
		UtilLog.log(TAG, "用户基本信息列表[Method]BaseProcess.OnUserListEx,params[usCount="+ usCount + ",ppUser.size="+ ppUser.length + "]");
		UtilLog.log(TAG, "onUserListEx");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onUserListEx(ppUser, usCount, bflag);
		}
	}

	@Override
	public void onUserDataExList(Object[] ppUser, short usCount, byte bflag) {
		// The extended user data list follows the same path as onUserListEx: it is logged and then
		// forwarded with its flag unchanged.
		UtilLog.log(TAG, "用户扩展信息列表[Method]BaseProcess.OnUserDataExList,params[usCount="+ usCount + ",ppUser.size="+ ppUser.length + "]");
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onUserDataExList(ppUser, usCount, bflag);
		}
	}

	@Override
	public void onBroadCastNewID(int muLocationID, String muContent, int muTemplateID) {
		UtilLog.log(TAG, "zc onBroadCastNewID回调，" + muContent);
		// The location, content and template ID are forwarded as received; without a callback the
		// broadcast is only logged.
		if (_roomMsgCallback != null) {
			_roomMsgCallback.onBroadCastNewID(muLocationID, muContent, muTemplateID);
		}
	}


}
