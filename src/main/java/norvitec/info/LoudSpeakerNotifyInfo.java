/*
 * Holds one broadcast message: the sender's ID, nickname and several byte-sized sender levels and
 * flags, plus a message type and two text fields. The constructor runs the control and content
 * text through urlDecoder, so the stored values are already converted. Of the two text setters,
 * only setMpszControl decodes; setMpszContent stores its argument as given. toString writes a
 * detailed line to both UtilLog outputs on every call, then returns a second, differently laid out
 * description.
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
public class LoudSpeakerNotifyInfo implements Serializable {
	/**
	 * Tag for both UtilLog calls in toString and for the message logged when decoding fails.
	 */
	private final static String TAG = "LoudSpeakerNotifyInfo";
	
	private long                mi64FromID         = 0;        // 发送者id
	private String              mpszFromNick;                  // 发送者昵称
	private byte                mbyFromVipLevel    = 0;        // 发送者vip级别
	private byte                mbyFromPeerLevel   = 0;        // 发送者贵族级别
	private byte                mbyFromPowerLevel  = 0;        // 发送者管理级别
	private byte                mbyFromWeekStar    = 0;        // 发送者周星
	private byte                mbyFromSeller      = 0;        // 发送者是否卖家
	private byte                mbyType            = 0;        // 喇叭类型
	private String              mpszControl;                   // 控制字符串
	private String              mpszContent;                   // 消息内容
	public LoudSpeakerNotifyInfo(){
		
	}
	/**
	 * Only mpszControl and mpszContent are decoded here; the nickname and the byte fields are
	 * stored exactly as passed.
	 */
	public LoudSpeakerNotifyInfo(long mi64FromID, String mpszFromNick,
			byte mbyFromVipLevel, byte mbyFromPeerLevel,
			byte mbyFromPowerLevel, byte mbyFromWeekStar, byte mbyFromSeller,
			byte mbyType, String mpszControl, String mpszContent) {
		this.mi64FromID = mi64FromID;
		this.mpszFromNick = mpszFromNick;
		this.mbyFromVipLevel = mbyFromVipLevel;
		this.mbyFromPeerLevel = mbyFromPeerLevel;
		this.mbyFromPowerLevel = mbyFromPowerLevel;
		this.mbyFromWeekStar = mbyFromWeekStar;
		this.mbyFromSeller = mbyFromSeller;
		this.mbyType = mbyType;
		this.mpszControl = urlDecoder(mpszControl);
		this.mpszContent = urlDecoder(mpszContent);
	}
	public long getMi64FromID() {
		return mi64FromID;
	}
	public void setMi64FromID(long mi64FromID) {
		this.mi64FromID = mi64FromID;
	}
	public String getMpszFromNick() {
		return mpszFromNick;
	}
	public void setMpszFromNick(String mpszFromNick) {
		this.mpszFromNick = mpszFromNick;
	}
	public byte getMbyFromVipLevel() {
		return mbyFromVipLevel;
	}
	public void setMbyFromVipLevel(byte mbyFromVipLevel) {
		this.mbyFromVipLevel = mbyFromVipLevel;
	}
	public byte getMbyFromPeerLevel() {
		return mbyFromPeerLevel;
	}
	public void setMbyFromPeerLevel(byte mbyFromPeerLevel) {
		this.mbyFromPeerLevel = mbyFromPeerLevel;
	}
	public byte getMbyFromPowerLevel() {
		return mbyFromPowerLevel;
	}
	public void setMbyFromPowerLevel(byte mbyFromPowerLevel) {
		this.mbyFromPowerLevel = mbyFromPowerLevel;
	}
	public byte getMbyFromWeekStar() {
		return mbyFromWeekStar;
	}
	public void setMbyFromWeekStar(byte mbyFromWeekStar) {
		this.mbyFromWeekStar = mbyFromWeekStar;
	}
	public byte getMbyFromSeller() {
		return mbyFromSeller;
	}
	public void setMbyFromSeller(byte mbyFromSeller) {
		this.mbyFromSeller = mbyFromSeller;
	}
	public byte getMbyType() {
		return mbyType;
	}
	public void setMbyType(byte mbyType) {
		this.mbyType = mbyType;
	}
	/**
	 * This returns the stored value as is; it was already decoded once when it was set.
	 */
	public String getMpszControl() {
		return mpszControl;
	}
	/**
	 * Decodes its argument, so pass raw percent-encoded text; already decoded text that contains
	 * '%' or '+' would be changed again.
	 */
	public void setMpszControl(String mpszControl) {
		this.mpszControl = urlDecoder(mpszControl);
	}
	public String getMpszContent() {
		return mpszContent;
	}
	/**
	 * Stores the value as given with no decoding, unlike the constructor and setMpszControl.
	 */
	public void setMpszContent(String mpszContent) {
		this.mpszContent = mpszContent;
	}
	@Override
	public String toString() {
		// Logged text, built separately from the returned string; it is written to the file log
		// and the normal log each time toString is called.
		String strStatus = "喇叭消息toString：" +
				"mi64FromID:" + mi64FromID +
				",mpszFromNick:" + mpszFromNick +
				",mbyFromVipLevel:" + mbyFromVipLevel+
				",mbyFromPeerLevel:" + mbyFromPeerLevel+
				",mbyFromPowerLevel" + mbyFromPowerLevel+
				",mbyFromWeekStar:" + mbyFromWeekStar+
				",mbyFromSeller:" + mbyFromSeller+
				",mbyType" + mbyType+
				",mpszControl:"+mpszControl+
				",mpszContent:"+mpszContent;
		UtilLog.logToFile(TAG, strStatus);
		UtilLog.log(TAG, strStatus);
		// In the returned text, the mpszContent entry passes the stored content through urlDecoder
		// once more, and the mpszContent22 entry shows the stored value unchanged.
		return "LoudSpeakerNotifyInfo [mbyFromPeerLevel=" + mbyFromPeerLevel
				+ ", mbyFromPowerLevel=" + mbyFromPowerLevel
				+ ", mbyFromSeller=" + mbyFromSeller + ", mbyFromVipLevel="
				+ mbyFromVipLevel + ", mbyFromWeekStar=" + mbyFromWeekStar
				+ ", mbyType=" + mbyType + ", mi64FromID=" + mi64FromID
				+ ", mpszContent=" + urlDecoder(mpszContent)+ ", mpszContent22=" + mpszContent
				+ ", mpszControl=" + mpszControl + ", mpszFromNick="
				+ mpszFromNick + "]";
	}	
	/**
	 * Percent-decodes with ISO-8859-1, which maps each %XX to one char from 0 to 255.
	 * getBytes("iso8859-1") turns those chars back into the original bytes, and the bytes are then
	 * read as GBK. For example, "a%20b+c" becomes "a b c".
	 */
	public String urlDecoder(String str) {
		String urlDecoder = str;
		try {
			urlDecoder = new String(URLDecoder.decode(str,
					"iso8859-1").getBytes("iso8859-1"), "gbk");
		} catch (Exception e) {
			// On failure the input comes back unchanged. A malformed % sequence throws
			// IllegalArgumentException, which is caught here, and a null argument makes the decode
			// call throw, so null comes back.
			e.printStackTrace();
			UtilLog.log(TAG, "喇叭URL编码转换异常!");
		}
		return urlDecoder;
	}
}
