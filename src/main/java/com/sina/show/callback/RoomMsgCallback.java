/*
 * Callback contract for events inside a room: media frames, raw messages, connection loss, user
 * and mic lists, gifts, chat, management results and balance changes. The first three methods
 * return an int and carry raw data (pixel ints, audio bytes, message bytes) with explicit sizes,
 * while all the others are void. Most list events pass an untyped Object[] plus a separate count
 * argument, so implementers have to cast the elements themselves.
 */
package com.sina.show.callback;

public interface RoomMsgCallback {
	/**
	 * Receives one frame as int pixels sized by lWidth and lHeight, tagged with a short id and an
	 * index.
	 */
	public abstract int video_data_cb(short sTeacherId, int[] pixels, int lWidth, int lHeight, int lIndex);

	/**
	 * The byte count comes in size, separately from the array.
	 */
	public abstract int audio_data_cb(short sTeacherId, byte[] audioData, int size);

	/**
	 * msg is a short code, and the payload length comes in iMsgLen beside szMsg.
	 */
	public abstract int message_cb(short msg, short sTeacherId, byte[] szMsg, int iMsgLen);

	public abstract void onConnetAborted();

	public abstract void onUserListEx(Object[] userList, short TeaNum, byte UserType);

	/**
	 * Takes the same parameters as onUserListEx: untyped entries, a short count and a byte user
	 * type.
	 */
	public abstract void onUserDataExList(Object[] userList, short TeaNum, byte UserType);

	public abstract void onUserLeave(long userID, byte reason, String userName);

	public abstract void onSendGiftResult(byte cRet, long toWhom, int giftid, String giftname, int giftNum);

	public abstract void onFlower(long userID, long sendToID, int flows);

	public abstract void onGiftNotifyEx(long whoGiveGift, long whoAccGift, int giftID, String giftName, int giftNum,
			int Role, int showCount, int userLevel, int reserve1, String whoGiveGiftURL, String whoAccGiftURL,
			byte showType, String notifyCont);

	/**
	 * Counterpart of onGiftNotifyEx with its own fields, among them showLabel and promptCount.
	 */
	public abstract void onGiftNotifyJson(long fromId, long toId, int giftId, String giftName, int count, int type,
			int aVoteNum, int flag, int role, String from, String to, byte showType, String showLabel,
			int promptCount);

	public abstract void onRoomStateChangedNotify(long RoomID, int CurState, boolean showDialog);

	public abstract void onSellerNotify(long uid, boolean isSeller);

	public abstract void onSpeakerList(Object[] InfoList, int Num);

	public abstract void onManageUserResult(long destID, byte result, byte whichOperation, String optName);

	public abstract void onMicTimeChanged(long userID, byte MicTime, byte MicFlag);

	public abstract void onUserGeneralInfo(long dwID, int iLevel);

	public abstract void onMicOrderList(long[] ids, int iCount);

	public abstract void onLoudSpeakerNotify_2011(Object infoLoudSpeaker);

	public abstract void onMicList(Object[] InfoList, int Num);

	public abstract void onBigGiftNotifyEx(Object InfoBigGiftNotifyEx);

	public abstract void onAwardPropNotify(int propId, long userid, String userName, int propCount, int activity_id,
			int prizeOrderId, Object[] infoList);

	/**
	 * Takes exactly the parameter list of onAwardPropNotify.
	 */
	public abstract void onAwardPropInfo(int propId, long userid, String userName, int propCount, int activity_id,
			int prizeOrderId, Object[] infoList);

	public abstract void onFireWorksNotifyEx(long fromID, String fromName, int fireworksType, int curFlowerNum,
			long lSendToID, String sendToName);

	public abstract void onChatMessage(byte cType, long DwIDSrc, long DwIDDst, String SzNickNameSrc,
			String SzNickNameDst, String chatContent);

	/**
	 * Adds paging fields (total pages, current page, total item count) to the onMicList shape.
	 */
	public abstract void onMicListJson(Object[] infoList, int Num, int Total_page, int Curr_page, int Item_all_count);

	public abstract void onStoreRoom(long cUserId, int wRoomID, byte cRet, String acRoomName);

	public abstract void onUserHermitStateChanged(long dwID, boolean isHermit);

	public abstract void onViewerApplyWatchRQ(long destId, long srcId);

	public abstract void onApplyMicRs(byte cResult);

	public abstract void onVipActorOperateID(long destId, byte flag, byte result);

	public abstract void onVipCancleWatching(long DstUserID, long ReqUserID);

	public abstract void onUserBeOperatedNotify(long dwOperatedID, long dwOperatorID, byte cRole, String szOperatorName);

	public abstract void onApplyWatchVipRS(long destId, long srcId, byte cResult, byte cVIPTypeID);

	public abstract void onBroadCast(long DwSrcID, String roomName);

	/**
	 * Delivers avsList with an index and a video id but without a separate count, unlike the other
	 * list callbacks.
	 */
	public abstract void onAVSChanged(int sIndex, int nVideoID, Object[] avsList);

	public abstract void onBroadCastNewID(int DwSrcID, String roomName, int TheType);

	public abstract void onBalanceNotify(long price);
}
