package norvitec.jroom;

/**
 * Every request method here is native, so its body lives in the loaded native library, and a Java
 * signature change must be matched there or the call fails at run time with UnsatisfiedLinkError.
 */
public class JBaseKernel {

	/**
	 * The instance holds no Java state; it only serves as the receiver for the native calls.
	 */
	public JBaseKernel(){};

	/**
	 * 获取黑名单列表
	 */
    public native void getBlackList();

    /**
     * 获取屏蔽IP列表
     */
    public native void getBlackIPList();
    
    /**
     * 房间登录请求
     * @param roomNum
     * @param strPwd
     * @param type
     * @param nickName
     * @param realService
     */
    public native void loginRoom(int roomNum, String strPwd, int type, String nickName, String realService);

    /**
     *	房间登出
     */
    public native void logOut(int type);

    
    /**
     * 房主踢某人出房间或者禁言
     * @param lKickType
     * @param dwNewMasterUserID
     * @param dwRoomID
     * @param operateType
     */
    public native void manageUser(long lKickType, byte dwNewMasterUserID, int dwRoomID, String operateType);

    /**
     *	点亮发言器
     */
    public native void sendBroadCast(String type);

    /**
     *	  发送聊天请求
     * @param actID
     * @param dwUserID
     * @param content
     * @param strForbidBegin
     */
    public native void sendChat(byte actID, long dwUserID, String content, String strForbidBegin, String em_before);

    
    /**
     * 送花请求,只送给麦上人
     * @param dwUserID
     * @param dwNum
     */
    public native void sendFlower(long dwUserID, byte dwNum);
    
    /**
     *
     * @param type
     * @param text
     */
    public native void modifyRoomStateRQ(short type, boolean text);
    
    /**
     * 屏蔽坏人
     */
    public native void changeHermitState(boolean state);

    /**
     * Sends a short status code to the user given by dwTargetID; the code carries no comment on
     * what the values mean, so keep the types exact for the native side.
     */
    public native void sendGeneralInfo(long dwTargetID , short usStatus);

    /**
     * 
     * @param texts
     * @param DWORDs
     */
    public native void modifyUserInfo(Object[] texts, byte DWORDs);

    /**
     * 
     * @param val
     * @param text
     * @param pwd
     * @param type
     */
    public native void modifyRoomProperty(boolean val, String text, String pwd, String type);
    
}
