/*
 * Holds one broadcast message carrying both a sender and a target: their user IDs and nicknames,
 * several byte-sized sender flags, a type, control and content text and an extra property string.
 * As in the other message class, the constructor converts the control and content text with
 * urlDecoder, but every setter, including those for control and content, stores values as given. A
 * read flag starts false and changes only through setReaded. toString builds a one-line
 * description without logging it.
 */
package norvitec.info;

import com.sina.show.util.UtilLog;

import java.io.Serializable;
import java.net.URLDecoder;

/**
 * 喇叭消息
 * 
 * 
 */
public class LoudSpeakerNotify_2011Info implements Serializable {
	/**
	 * Tag that prefixes toString output and labels the log line written when decoding fails.
	 */
	private final static String TAG = "LoudSpeakerNotifyInfo_2011";
	private long mi64fromUID = 0;
	private long mi64toUID = 0;
	private String mstrSrcNick;
	private String mstrDestNick;// 目标昵称
	private byte mbyShowStar = 0;
	private byte mbyNobleman = 0;
	private byte mbyManager = 0;
	private byte mbyWeekStar = 0;
	private byte mbySell = 0;
	private byte mbyType = 0;
	private String mstrControl;
	private String mstrContent;
	private String m_szExProperty;
	/**
	 * The constructor does not set this flag and toString leaves it out, so it is tracked only
	 * through setReaded and isReaded.
	 */
	private boolean isReaded = false;
	public LoudSpeakerNotify_2011Info() {

	}

	/**
	 * Only mstrControl and mstrContent are decoded; the nicknames, m_szExProperty and the numeric
	 * fields are stored as passed.
	 */
	public LoudSpeakerNotify_2011Info(long mi64fromUID, long mi64toUID,
			String mstrSrcNick, String mstrDestNick, byte mbyShowStar,
			byte mbyNobleman, byte mbyManager, byte mbyWeekStar, byte mbySell,
			byte mbyType, String mstrControl, String mstrContent,
			String m_szExProperty) {
		this.mi64fromUID = mi64fromUID;
		this.mi64toUID = mi64toUID;
		this.mstrSrcNick = mstrSrcNick;
		this.mstrDestNick = mstrDestNick;
		this.mbyShowStar = mbyShowStar;
		this.mbyNobleman = mbyNobleman;
		this.mbyManager = mbyManager;
		this.mbyWeekStar = mbyWeekStar;
		this.mbySell = mbySell;
		this.mbyType = mbyType;
		this.mstrControl = urlDecoder(mstrControl);
		this.mstrContent = urlDecoder(mstrContent);
		this.m_szExProperty = m_szExProperty;
	}
	

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public String getMstrDestNick() {
		return mstrDestNick;
	}

	public void setMstrDestNick(String mstrDestNick) {
		this.mstrDestNick = mstrDestNick;
	}

	public long getMi64fromUID() {
		return mi64fromUID;
	}

	public void setMi64fromUID(long mi64fromUID) {
		this.mi64fromUID = mi64fromUID;
	}

	public long getMi64toUID() {
		return mi64toUID;
	}

	public void setMi64toUID(long mi64toUID) {
		this.mi64toUID = mi64toUID;
	}

	public String getMstrSrcNick() {
		return mstrSrcNick;
	}

	public void setMstrSrcNick(String mstrSrcNick) {
		this.mstrSrcNick = mstrSrcNick;
	}

	public byte getMbyShowStar() {
		return mbyShowStar;
	}

	public void setMbyShowStar(byte mbyShowStar) {
		this.mbyShowStar = mbyShowStar;
	}

	public byte getMbyNobleman() {
		return mbyNobleman;
	}

	public void setMbyNobleman(byte mbyNobleman) {
		this.mbyNobleman = mbyNobleman;
	}

	public byte getMbyManager() {
		return mbyManager;
	}

	public void setMbyManager(byte mbyManager) {
		this.mbyManager = mbyManager;
	}

	public byte getMbyWeekStar() {
		return mbyWeekStar;
	}

	public void setMbyWeekStar(byte mbyWeekStar) {
		this.mbyWeekStar = mbyWeekStar;
	}

	public byte getMbySell() {
		return mbySell;
	}

	public void setMbySell(byte mbySell) {
		this.mbySell = mbySell;
	}

	public byte getMbyType() {
		return mbyType;
	}

	public void setMbyType(byte mbyType) {
		this.mbyType = mbyType;
	}

	public String getMstrControl() {
		return mstrControl;
	}

	/**
	 * Stores the value as given. Text that arrives percent-encoded has to go through urlDecoder
	 * first to match what the constructor stores.
	 */
	public void setMstrControl(String mstrControl) {
		this.mstrControl = mstrControl;
	}

	public String getMstrContent() {
		return mstrContent;
	}

	/**
	 * Also stored without decoding, unlike the same field when it is set through the constructor.
	 */
	public void setMstrContent(String mstrContent) {
		this.mstrContent = mstrContent;
	}

	public String getM_szExProperty() {
		return m_szExProperty;
	}

	public void setM_szExProperty(String m_szExProperty) {
		this.m_szExProperty = m_szExProperty;
	}

	@Override
	public String toString() {
		// Lists every field except isReaded, with TAG as the prefix.
		String objMessage = TAG + "toString:" + "mi64fromUID:" + mi64fromUID
				+ ","
				+ "mi64toUID:" + mi64toUID
				+ "," + "mstrSrcNick:" + mstrSrcNick
				+ "," + "mstrDestNick:" + mstrDestNick
				+ "," + "mbyShowStar:" + mbyShowStar
				+ "," + "mbyNobleman" + mbyNobleman
				+ "," + "mbyManager:" + mbyManager
				+ "," + "mbyWeekStar:" + mbyWeekStar
				+ "," + "mbySell:" + mbySell
				+ "," + "mbyType," + mbyType
				+ "," + "mstrControl:" + mstrControl
				+ "," + "mstrContent:" + mstrContent
				+ "," + "m_szExPropert:" + m_szExProperty;
		return objMessage;
	}

	/**
	 * ISO-8859-1 decoding turns each %XX into a char from 0 to 255, getBytes recovers the raw
	 * bytes, and the bytes are then read as GBK. For example, "a%20b" becomes "a b". On a
	 * malformed sequence or null input the exception is caught and logged, and the argument comes
	 * back unchanged.
	 */
	public String urlDecoder(String str) {
		String urlDecoder = str;
		try {
			urlDecoder = new String(URLDecoder.decode(str,
					"iso8859-1").getBytes("iso8859-1"), "gbk");
		} catch (Exception e) {
			e.printStackTrace();
			UtilLog.log(TAG, "喇叭URL编码转换异常!");
		}
		return urlDecoder;
	}

}
