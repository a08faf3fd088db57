package norvitec.jroom;

/**
 * Gift and loudspeaker requests go straight to native code, so the parameter types here must stay
 * in step with the native functions.
 */
public class JValueAddedKernel {

	/**
	 * There is no Java state to set up; the object exists only so the native methods can be
	 * called.
	 */
	public JValueAddedKernel(){};

    /**
     * 发送礼物请求
     * @param lToUserID    所要送礼物给的人
     * @param actID        动作ID
     * @param strGiftName  礼物名称
     * @param lGiftNumber  礼物数量
     */
    public native void sendGift(long lToUserID, int actID, String strGiftName, int lGiftNumber);

    /**
     * 增强版的发送礼物请求
     * @param lToUserID
     * @param actID      动作ID
     * @param strGiftID  礼物名称(ID)
     * @param lGiftNumber
     * @param to_userCode
     * @param strGiftName
     */
    public native void sendGiftEx(long lToUserID, int actID, String strGiftID,
    		int lGiftNumber, byte to_userCode, String strGiftName);

    /**
     * 调用发言器
     * @param lToUserID
     * @param strRoomNumber
     * @param strMessage
     */
    public native void sendLoudSpeaker(byte lToUserID, String strRoomNumber, String strMessage);
}
