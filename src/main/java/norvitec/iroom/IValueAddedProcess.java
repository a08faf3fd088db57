/*
 * Declares callbacks that deliver gift sending results, notices of gifts, fireworks, awarded props
 * and loudspeaker messages, and balance updates to an implementer. The interface keeps no state
 * and sets no order in which its methods are called.
 */
package norvitec.iroom;

public interface IValueAddedProcess {
	
	
	
	/**
	 * byResult 为 0 成功，1 失败
	 * @param byResult
	 */
	public void onSendGiftResult(byte byResult,long nUserID,int nGiftID,String szGiftName,int wNumber);
	
	/**
	 * 礼物通知消息
	 */
	public void onGiftNotify(long i64fromID,long i64toID,int wGiftID,
														String szGiftName,int wSilverNum,int LucklyValue,int WishGiftCnt,
														int drawCount,int wFlag);
	
	/**
	 * Takes every parameter of onGiftNotify in the same order, then adds the sender and receiver
	 * nicknames, a byte flag and the countable gift number as a string.
	 */
	public void onGiftNotifyEx(long i64fromID,long i64toID,int wGiftID,
			String szGiftName,int wSilverNum,int LucklyValue,int WishGiftCnt,
						int drawCount,int wFlag,String szSrcNickName,String szDstNickName,
						byte by7toBit,String szCountableGiftNum);

	/**
	 * Takes exactly the parameter list of onGiftNotifyEx and adds one trailing int, nExtra. Every
	 * value arrives as a typed argument.
	 */
	public void onGiftNotifyJson(long i64fromID,long i64toID,int wGiftID,
			String szGiftName,int wSilverNum,int LucklyValue,int WishGiftCnt,
						int drawCount,int wFlag,String szSrcNickName,String szDstNickName,
						byte by7toBit,String szCountableGiftNum,int nExtra);

	/**
	 * 烟花通知消息
	 */
	public void onFireWorksNotify(long i64fromID,String szSrcNickName,int wGiftID,int wNumber,long i64roomID);
	
	/**
	 * Takes the same parameters as onFireWorksNotify and adds szNums as a final string argument.
	 */
	public void onFireWorksNotifyEx(long i64fromID,String szSrcNickName,int wGiftID,int wNumber,long i64roomID,String szNums);
	/**
	 * 个人属性通知消息
	 */
	public void onAwardPropNotify(int dwFlags,long i64UserID,String szSrcNickName,int wNumber,int dwPropsID,int byIndex,
															Object[] pObjOfExData);
	
	/**
	 * 个人属性回应消息
	 */
	public void onAwardPropInfo(int dwFlags,long i64UserID,String szSrcNickName,int wNumber,int dwPropsID,int byIndex,
														 Object[] pObjOfExData);
	
	
	/**
	 * byResult 0 成功，1 失败
	 * 发送扬声器回调
	 * @param byResult
	 * @param szDescribe 错误信息
	 */
	public void onLoudSpeakerResult(byte byResult,String szDescribe);
	
	/**
	 * 扬声器消息
	 */
	public void onLoudSpeakerNotify(Object pSpeakerMsg);
	
	/**
	 * 新版的扬声器消息
	 */
	public void onLoudSpeakerNotify_2011(Object pSpeakerMsg);
	
	
	/**
	 * The balance arrives as a long. No unit or range is fixed here.
	 */
	public void onBalanceNotify(long balance);
	
	/**
	 * 大礼物消息推送
	 * @param pSpeakerMsg
	 */
	public void onBigGiftNotify(Object pSpeakerMsg);
	
	/**
	 * 大礼物消息推送
	 * @param pSpeakerMsg
	 */
	public void onBigGiftNotifyEx(Object pSpeakerMsg);
}
