/*
 * Callbacks the room kernel delivers for the mic queue, the mic and speaker lists, voice chat, mic
 * management, VIP viewing and the video server list. Requests made through JMediaKernel are
 * answered here, applyMic by onApplyMicRs and applyWatchVipRQ by onApplyWatchVipRS. List callbacks
 * pass untyped Object arrays with a separate count, so an implementation casts each element and
 * uses the count it is given.
 */
package norvitec.iroom;

/**
 * 麦序、麦上用户与视讯服务器相关的回调
 */
public interface IMediaProcess {
	/**
	 * 麦序变动列表
	 */
	public void onMicOrderList(long[] ai64UserIDu64Times, int usCount);

	/**
	 * 麦列表
	 */
	public void onMicList(Object[] apMicList, int usCount);

	/**
	 * 麦上发言人列表
	 */
	public void onSpeakerList(Object[] apSpeakerList, int usCount);

	/**
	 * 申请上麦回应
	 */
	public void onApplyMicRs(byte abyMicIndex);

	public void onBeginSpeak(byte abyMicIndex);

	public void onVoiceChatRQ(long ai64UserID);

	public void onVoiceChatRS(byte abyResult, long ai64SrcUserID, long ai64DestUserID);

	public void onVoiceChatStop(long ai64UserID);

	public void onInsertMicNotify(long ai64ManagerID, long ai64DestUserID, byte abyIndex);

	public void onGiveMic(long ai64ManagerID, long aiUserID);

	/**
	 * 麦时变化
	 */
	public void onMicTimeChanged(long ai64ManagerID, byte abyIndex, byte abyMinute);

	public void onUserStateRS(long ai64UserID, int alState);

	public void onManageMicStateNotify(long ai64ManagerID, byte abyIndex, byte abyOpType, boolean abState);

	public void onUserVocieStateChanged(long ai64UserID, byte abyState);

	/**
	 * 视讯服务器列表变化
	 */
	public void onAVSChanged(int aiType, int ausCount, Object[] pAvsList);

	/**
	 * Same array-and-count shape as onMicList, with the split-support flag, split type and VIP
	 * experience value passed alongside.
	 */
	public void onMicListJson(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp);

	public void onMicListJson2015(Object[] apMicList, int usCount, int mbSupportSplit, int mwMicSplitType, int miVipExp);

	public void onVipActorOperateID(long ai64UserID, byte abyIndex, byte abyType);

	/**
	 * 申请观看VIP视频的回应
	 */
	public void onApplyWatchVipRS(long ai64UserID, long ai64DestUserID, byte abyIndex, byte abyRes);

	public void onViewerApplyWatchRQ(long ai64UserID, long ai64DestUserID);

	public void onVipCancleWatching(long ai64UserID, long ai64DestUserID);
}
