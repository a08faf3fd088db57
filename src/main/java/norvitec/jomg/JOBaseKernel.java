package norvitec.jomg;

/**
 * 大厅基础请求，方法体在 OMGKernel 库中；回答经 JOMGKernel.initOMGProcess 传入的 IOBaseProcess 送达。
 */
public class JOBaseKernel {

	/**
	 * 实例不带Java状态，只作为native调用的接收者
	 */
	public JOBaseKernel(){};

	/**
	 * 大厅登录请求
	 * 回应：IOBaseProcess.onLoginRet(结果 0 成功，1 密码错误，2 账号不存在, 用户ID, 说明, 是否新用户)，
	 * 成功时随后 onUserInfo 与 onUserValue
	 * @param strAccount 账号(用户名或用户ID)
	 * @param strPwd 密码
	 */
	public native void Login(String strAccount, String strPwd);

	/**
	 * 大厅登出
	 */
	public native void LogOut();

	/**
	 * 获取收藏房间列表，回应 IOBaseProcess.onRoomlist
	 */
	public native void GetRoomList();

	/**
	 * 收藏/取消收藏房间，回应 IOBaseProcess.onStoreRoom
	 * @param byType 1 收藏，2 取消收藏
	 * @param nRoomID 房间ID
	 * @param strReserve 保留
	 */
	public native void StoreRoom(byte byType, int nRoomID, String strReserve);

	/**
	 * 加密字符串
	 * @param strSrc 原文
	 * @return 密文
	 */
	public native String Encrypt(String strSrc);
}
