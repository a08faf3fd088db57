package norvitec.iroom;

/**
 * MPS消息通知
 */
public interface IMpsProcess {
	/**
	 * @param u8MsgEncoding 消息编码
	 * @param fpDataBuf 消息内容
	 */
	public void onMpsNotify(byte u8MsgEncoding, String fpDataBuf);
}
