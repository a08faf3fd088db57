package com.sina.show.sroom;

import com.sina.show.callback.RoomMsgCallback;
import com.sina.show.util.UtilLog;

import norvitec.iroom.IMediaProcess;

/**
 * Singleton that forwards microphone and video events. Several handlers are empty, and those
 * events are dropped even when a callback is set.
 */
public class MediaProcess implements IMediaProcess{
	private final static String TAG = MediaProcess.class.getSimpleName();
	private static MediaProcess mediaProcess = null;

	private MediaProcess(){
	}

	public static MediaProcess getInstance(){
		if( mediaProcess == null ){
			mediaProcess = new MediaProcess();
		}
		return mediaProcess;
	}

	public RoomMsgCallback _roomMsgCallback;

	/**
	 * 麦序变动列表
	 * @param ai64UserIDu64Times --ID+抢麦时间
	 * @param usCount
	 */
	@Override
	public void onMicOrderList(long[] ai64UserIDu64Times, int usCount) {
		// The array is passed through as-is; its layout of IDs and grab times and its agreement
		// with usCount are left to the callback.
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onMicOrderList(ai64UserIDu64Times, usCount);
		}
	}

	/**
	 * 麦位列表
	 * @param apMicList
	 * @param usCount
	 */
	@Override
	public void onMicList(Object[] apMicList, int usCount) {
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onMicList(apMicList, usCount);
		}
	}

	/**
	 * 扬声器列表
	 * @param apSpeakerList
	 * @param usCount
	 */
	@Override
	public void onSpeakerList(Object[] apSpeakerList, int usCount) {
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onSpeakerList(apSpeakerList, usCount);
		}
	}

	/**
	 * 申请话筒结果
	 * @param abyMicIndex
	 * 0～N：配置麦位申请顺利通过，允许抱麦上麦
	 * -1：不允许申请Mic
	 * -2：距离上一次抱麦或下麦时间太短，不能申请麦克
	 * -3：未登录成功上麦申请，或已经抱麦成功
	 * -4：非麦序模式下，申请的麦位已经被占用
	 * -5：超出麦的最大数
	 */
	@Override
	public void onApplyMicRs(byte abyMicIndex) {
		// The callback gets the raw result, where 0 or more is a granted mic index and negative
		// values are rejections.
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onApplyMicRs(abyMicIndex);
		}
	}

	/**
	 * 开始说话回复
	 * @param abyMicIndex -麦号，-1 ：已经下麦 -2：该麦被占用
	 */
	@Override
	public void onBeginSpeak(byte abyMicIndex) {
	}

	/**
	 * 麦上用户语音聊天请求
	 * @param ai64UserID
	 **/
	@Override
	public void onVoiceChatRQ(long ai64UserID) {
	}

	/**
	 * 语音聊天应答
	 * @param abyResult -1：索要方下麦(0：频道内容或者房间相同,1：只是频道相同)
	 * 					2：索要方断线,3:索要方未在麦序中,4:对方不可控,5：对方非麦上
	 * @param ai64SrcUserID
	 * @param ai64DestUserID
	 */
	@Override
	public void onVoiceChatRS(byte abyResult, long ai64SrcUserID, long ai64DestUserID) {
	}

	/**
	 * 停止语音聊天通知
	 * @param ai64UserID
	 */
	@Override
	public void onVoiceChatStop(long ai64UserID) {
	}

	/**
	 * 广播插麦信息
	 * @param ai64ManagerID --操作者的ID
	 * @param ai64DestUserID --被插麦（抱麦）者的ID
	 * @param abyIndex --麦号
	 */
	@Override
	public void onInsertMicNotify(long ai64ManagerID, long ai64DestUserID, byte abyIndex) {
	}

	/**
	 * 赠送麦通知
	 * @param ai64ManagerID 操作者的ID
	 * @param aiUserID 被赠送麦者的ID
	 */
	@Override
	public void onGiveMic(long ai64ManagerID, long aiUserID) {
	}
	
	/**
	 * 麦上时长修改通知
	 */
	@Override
	public void onMicTimeChanged(long ai64ManagerID,byte abyIndex,byte abyMinute) {
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onMicTimeChanged(ai64ManagerID, abyIndex, abyMinute);
		}		
	}
	
	/**
	 * 获取用户是否在可用麦上
	 * @param ai64UserID 用户ID
	 * @param alState 是否可抢麦
	 *      enum 用户是否可以抢麦 定义
	 *      根据*   1:可以抢麦   0:不可以抢麦 2:被限制麦序 和房间属性按位与放回
	 */
	@Override
	public void onUserStateRS(long ai64UserID, int alState) {
	}

	/**
	 *  管理员管麦通知
	 * @param ai64ManagerID
	 * @param abyIndex
	 * @param abyOpType
	 * @param abState
	 */
	@Override
	public void onManageMicStateNotify(long ai64ManagerID, byte abyIndex,
			byte abyOpType, boolean abState){
		// Only logged; mic management notices are never forwarded.
		UtilLog.log(TAG, "管理员管麦通知[Method]MediaProcess.onManageMicStateNotify, params[ai64ManagerID="+ai64ManagerID
				+",abyIndex="+abyIndex+",abyOpType="+abyOpType+",abState="+abState+"]");
	}

	/**
	 * 麦上用户语音状态变化回调
	 * @param ai64UserID
	 * @param abyState -麦上用户语音状态
		enum MICVOICESTATE  {
			VOICE_OPENED_STATE = 0, // 语音打开
			VOICE_MULTED_STATE = 1, // 语音被禁
		
			VOICE_CLOSED_STATE = 2  // 未开声音 
	    };
	 */
	@Override
	public void onUserVocieStateChanged(long ai64UserID, byte abyState) {
	}

	/*****************************************************************
	 *	函数名：void onAVSChanged(int aiType,int ausCount,Object[] pAvsList)
	 *	输入参数： aiType -- 视频变化类型
                   ausCount -- 视频个数
                   pAvsList -- 可用的视频通道个数（比如说当前支持3个视频窗口，则，pAvsList[0~3] == 1:可用，0:不可用）
	 *  输出参数：
	 *	函数返回值：
	 *	说明：视频通道变化通知
	 **************************************************************/
	@Override
	public void onAVSChanged(int aiType, int ausCount, Object[] pAvsList){
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onAVSChanged(aiType, ausCount, pAvsList);
		}
	}
	
	
	/*****************************************************************
	 *	函数名：void onMicListJson(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp)
	 *	输入参数： apMicList -- 麦序列表
                   usCount -- 麦位个数
	 *  输出参数：
	 *	函数返回值：
	 *	说明：麦序变化通知
	 **************************************************************/
	@Override
	public void onMicListJson(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp){
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onMicListJson(apMicList, usCount, mbSupportSplit, mwMicSplitType, miVipExp);
		}
	}

	/**
	 * 序麦位or大模板麦位列表，与 onMicListJson 交给同一个回调处理
	 */
	@Override
	public void onMicListJson2015(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp){
		// Routed to the same onMicListJson callback, so listeners cannot tell which of the two SDK
		// events produced a list.
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onMicListJson(apMicList, usCount, mbSupportSplit, mwMicSplitType, miVipExp);
		}
	}
	
	/**
	 * Empty: this event is ignored.
	 */
	@Override
	public void onVipActorOperateID(long ai64UserID, byte abyIndex, byte abyType){
		
	}
	
	
	/**
	 * 申请观看VIP的结果
	 */
	@Override
	public void onApplyWatchVipRS(long ai64UserID, long ai64DestUserID,
			byte abyIndex, byte abyRes) {
		UtilLog.log(TAG, "zc 2015.8.15onApplyWatchVipRS回调，ai64UserID:"+ai64UserID+",ai64DestUserID:"+ai64DestUserID+",abyIndex:"+abyIndex+",abyRes:"+abyRes);
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onApplyWatchVipRS(ai64UserID, ai64DestUserID, abyIndex, abyRes);
		}
	}

	//麦上, 主播处理申请观看VIP，观看名次列表
	@Override
	public void onViewerApplyWatchRQ(long ai64UserID, long ai64DestUserID) {
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onViewerApplyWatchRQ(ai64UserID, ai64DestUserID);
		}
	}

	//主播取消VIP用户观看
	@Override
	public void onVipCancleWatching(long ai64UserID, long ai64DestUserID) {
		if( _roomMsgCallback != null ){
			_roomMsgCallback.onVipCancleWatching(ai64UserID, ai64DestUserID);
		}
	}
}
