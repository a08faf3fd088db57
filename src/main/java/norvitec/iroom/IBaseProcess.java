package norvitec.iroom;

/**
 * Callback interface for chat-room events. A listener must implement every method, including those
 * whose events it does not use.
 */
public interface IBaseProcess {
	/**
	* 登入聊天室出错回调
	*
	* @param logRet 登入回应
	* @param pszMsg
	* 说明
	*/
	public void onLoginFailed(byte logRet, String pszMsg);

	/**
	* 登入聊天室成功回调
	*
	* @param nRoomid
	* 登入的roomid
	* @param nBaseuserid
	* baseuserid
	* @param dwStateBitFlag
	* 状态标志位
	* @param szNickName
	* 昵称
	* @param szPhotoUrl
	* szPhotoUrl
	* @param pid
	* pid
	*/
	public void onLoginSucc(int nRoomid, int nBaseuserid, long dwStateBitFlag, String szNickName, String szPhotoUrl, String pid);

	/**
	* 登入聊天室关闭回调
	*/
	public void onConnetAborted();

	/**
	* 登入聊天室聊天验证码回调
	*
	* @param szChatVerifyCode
	* szChatVerifyCode
	*/
	public void onChatVerifyCode(String szChatVerifyCode);

	/**
	* 用户原始数据用户列表获取
	*
	* @param vUserBaseData
	* list
	* @param wCount
	* 数目
	*/
	public void onUserList(Object[] vUserBaseData, short wCount);

	/**
	* 用户扩展数据用户列表获取
	*
	* @param vUserBaseData
	* list
	* @param wCount
	* 数目
	* @param sFlag
	* falg
	*/
	public void onUserListEx(Object[] vUserBaseData, short wCount, byte sFlag);

	/**
	* 保留字段
	*
	* @param vDataEx
	* vDataEx
	* @param wCount
	* wCount
	* @param sFlag
	* sflag
	*/
	public void onUserDataExList(Object[] vDataEx, short wCount, byte sFlag);

	/**
	* 进入用户回调
	*
	* @param objUserInfo
	* 用户原始数据
	*/
	public void onUserEnter(Object objUserInfo);

	/**
	* 用户离开
	*
	* @param i64leaveID
	* i64leaveID
	* @param byReason
	* 原因
	* @param pszReason
	* 说明
	*/
	public void onUserLeave(long i64leaveID, byte byReason, String pszReason);

	/**
	* 用户信息修改回调
	*
	* @param objUserInfo
	* userInfo
	*/
	public void onUserInfoChanged(Object objUserInfo);

	/**
	* 聊天消息回调
	*
	* @param byBroad
	* 标志位
	* @param i64fromUserID
	* 来源ID
	* @param i64toUserID
	* 目标ID
	* @param szFromNick
	* 来源nick
	* @param szToNick
	* 目标nick
	* @param szContent
	* 聊天说明
	*/
	public void onChatMessage(byte byBroad, long i64fromUserID, long i64toUserID, String szFromNick, String szToNick, String szContent);

	/**
	* 聊天室中管理员管理用户后获得信息
	*
	* @param destUserID
	* 目标ID
	* @param sManageType
	* 管理类型
	* @param sManageReason
	* 说明
	* @param sManagePara
	* sManagePara
	*/
	public void onManageUserResult(long destUserID, byte sManageType, byte sManageReason, String sManagePara);

	/**
	* 聊天室中点赞回应
	*
	* @param dwSrcUid
	* 来源ID
	* @param dwDstUid
	* 目标ID
	* @param nMagicNum
	* nMagicNum.
	*/
	public void onFlower(long dwSrcUid, long dwDstUid, int nMagicNum);

	/**
	* 聊天室中点赞排行榜
	*
	* @param dwDstUid
	* dwDstUid
	* @param nFlowers
	* nFlowers.
	*/
	public void onLostRateRs(long dwDstUid, int nFlowers);

	/**
	* 用户被操作通知可以用来被禁言等
	*
	* @param srcUserID
	* 来源ID
	* @param destUserID
	* 目标ID
	* @param sOperate
	* sOperate.
	* @param sReason
	* sReason
	*/
	public void onUserBeOperatedNotify(long srcUserID, long destUserID, byte sOperate, String sReason);

	/**
	* 房间属性已变化通知
	*
	* @param lMaskValue
	* 掩码
	* @param szName
	* 名字
	* @param szMedalGroupName
	* 宝贝名字
	* @param szWelcomeWords
	* 欢迎words
	* @param dwMedalHot
	* 宝贝火爆度.
	* @param dwConOfflineMedalNum
	* ConOfflineMedalNum.
	*/
	public void onRoomPropertyChangedNotify(long lMaskValue, String szName, String szMedalGroupName, String szWelcomeWords, boolean dwMedalHot, boolean dwConOfflineMedalNum);

	/**
	* 房间状态已变化通知
	*/
	public void onRoomStateChangedNotify(long lRoomID, int nStateType, boolean bEnable);

	/**
	 * Despite its name, the second parameter is a boolean flag, not a room ID.
	 */
	public void onSellerNotify(long i64userid, boolean i64roomid);

	/**
	 * nCount is passed separately from arrRet; this interface does not state how the two relate,
	 * so the count should not be assumed to equal the array length.
	 */
	public void onBlackIPList(int nCount, Object[] arrRet);

	public void onRoomBackGroundBmp(String szUrl);

	/**
	 * Same shape as onBlackIPList: a count followed by an untyped array whose element type is not
	 * declared here.
	 */
	public void onBlackList(int nCount, Object[] arrRet);

	/**
	 * bIsAdd tells whether the peer relationship for userId is being added or removed, and iType
	 * gives its kind.
	 */
	public void onPeerNotify(long userId, int iType, boolean bIsAdd);

    /**
     * isPublic is an int while isSolo and isAgain are booleans, so isPublic may carry more than
     * two states.
     */
    public void onWeekStarNotify(long userId, int starLevel, int isPublic, boolean isSolo, boolean isAgain);

    /** 公共广播(广播全聊天室推送广播)
    * @param superRoomId
            房间ID
    * @param pszContent
            广播内容
    */
    public void onBroadCast(long superRoomId, String pszContent);
    
    
    /**
     * 用户通用信息
     * @param sType
     * @param nValue
     */
    public void onUserGeneralInfo(long sType,int nValue);
    
    /**
     * 用户隐私状态改变的广播
     * @param userid
     * @param enablePrivacy
     */
    public void onUserHermitStateChanged(long userid,boolean enablePrivacy);
    
    
    /**
     * 游客登陆后，获取该游客的昵称和头像信息
     * @param lUserID
     * @param pszNickName
     * @param wPhotoNum
     * 
     */
    public void onVisitorUserInfo( long lUserID, String pszNickName, short wPhotoNum);
    
    
   /**
    *  新式广播，带有类型
    */
    public void onBroadCastNewID(int type,String content,int length);
}
