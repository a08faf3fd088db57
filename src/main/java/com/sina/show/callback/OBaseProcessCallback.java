/*
 * Callback contract with six methods: login result, user info in two overloads (no arguments, or a
 * full profile), user value, MPS notices and the result of a user-info change. Ids arrive as long
 * and small codes as byte.
 */
package com.sina.show.callback;

public interface OBaseProcessCallback {

	public abstract void onLoginRet(byte cRet, long userid, String nickName, byte cState);

	public abstract void onUserInfo();

	public abstract void onUserValue(long UId, int DValue, Object[] DInfoList, int Num);

	public abstract void onUserInfo(long userID, String userName, int photoNum, boolean sex, int OnlineTime,
			int birthdayYear, byte birthdayMonth, byte birthdayDay, byte country, String province, String city,
			String sign, String job, String bloodType);

	public abstract void onMpsNotify(byte alertType, String alertInfo);

	public abstract void onChgUserInfo(byte operationInfo, byte Result, long DstID);

}
