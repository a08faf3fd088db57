package norvitec.iroom;

/**
 * Callbacks for the stage before entering a room: login, room list, room session, and user profile
 * replies.
 */
public interface IOBaseProcess {
	/**
	 * 登录的时候的返回值
	 * @param ret 登录出错的错误码
	 * @param lUserBaseID 登录成功后的Uid
	 * @param szIappSessionID Iapp中的SessionID，不为空则使用它去拉一次取房的接口。
	 * @param byRoomTypeID 房间类型
	 */
	public void onLoginRet(byte ret,long lUserBaseID,String szIappSessionID,byte byRoomTypeID);
	
	/**
	 * 点击房间的时候回调
	 * @param lRoomSessionID 用来登录chatroom的SessionID
	 * @param wChatPort 服务器端口号
	 * @param szServerIP 服务器IP
	 * @param byType //0 low 1 mid 2 high
	 * 
	 */
	public void onStoreRoom(long lRoomSessionID,int wChatPort,byte byType,String szServerIP);
	
	/**
	 * 点击LOGIN前获取房间列表的回调
	 * @param pSrcRoomData
	 * @param nCount
	 */
	public void onRoomlist(Object[] pSrcRoomData,int nCount);
	
	/**
	 * 状态改变的时候调用
	 * @param userid 用户ID
	 * @param byStatus  0:Leave 1:Back
	 */
	public void onStatusChg(long userid, byte byStatus);
	
	/**
	 * 修改头像或者昵称
	 * @param byType 0 Chat是用的头像 1Chat时用的昵称
	 * @param ByResult 0 succeed 1:faild 
	 */
	public void onChgUserInfo(byte byType,byte ByResult,long userid);
	
	
	/**
	 * nIsFirstLoginIapp and npsdswitch arrive as bytes, not booleans. headpic matches the int
	 * photo number stored in UserInfo.
	 */
	public void onUserInfo(long  nUID,String nick,int headpic,boolean chguserinfoATSmsSvr, int state, 
			int lifestep, byte byVoiceState,byte nIsFirstLoginIapp, byte npsdswitch, String locDescribe, 
			String bthDescribe, String emailAddr, String szPicOBSUrl, 
			String szWebUrl);
	/**
	 * 用户收到的礼物列表 带数量
	 * @param nUserID  用户ID 
	 * @param strValues  列表
	 * @param nCount 数量
	 */
	public void onUserValue(long nUserID, int nUserDataType,Object[] strValues, int nCount);
}
