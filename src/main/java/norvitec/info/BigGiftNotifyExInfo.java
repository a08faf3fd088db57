/*
 * Serializable message object for a gift sent from one user to another. Each side has a long id, a
 * nick and five short-valued level or flag fields, followed by the gift id, count, name, an int
 * timestamp and a greeting text. Values come either from the full constructor, which takes the
 * level fields as bytes and widens them to short, or from the no-arg constructor followed by
 * setters. toString prints every field for logging.
 */
package norvitec.info;

import com.sina.show.info.InfoMsgBase;

import java.io.Serializable;

public class BigGiftNotifyExInfo extends InfoMsgBase implements
		Serializable {
	private long mi64FromID;
	private String mpszFromNick;
	private short mbyFromVipLevel;
	private short mbyFromPeerLevel;
	private short mbyFromPowerLevel;
	private short mbyFromWeekStar;
	private short mbyFromSeller;
	private long mi64ToID;
	private String mpszToNick;
	private short mbyToVipLevel;
	private short mbyToPeerLevel;
	private short mbyToPowerLevel;
	private short mbyToWeekStar;
	private short mbyToSeller;
	private int miGiftID;
	private int miCount;
	private String mpszGiftName;
	private int mstrTimeStamp;
	/**
	 * Leaves reference fields null and numeric fields 0, so until setters run toString prints
	 * "null" for the nicks, gift name and greeting.
	 */
	public BigGiftNotifyExInfo() {
		super();
	}
	
	/**
	 * Declared after the no-arg constructor but an ordinary instance field; only the full
	 * constructor and setMpszGreetings assign it.
	 */
	private String mpszGreetings;//大礼物留言信息

	

	/**
	 * Byte arguments widen to short with their sign kept, so fields set here stay within
	 * -128..127: an argument written as (byte)200 arrives as -56. The short setters accept the
	 * whole short range, such as 300.
	 */
	public BigGiftNotifyExInfo(long mi64FromID, String mpszFromNick,
			byte mbyFromVipLevel, byte mbyFromPeerLevel,
			byte mbyFromPowerLevel, byte mbyFromWeekStar, byte mbyFromSeller,
			long mi64ToID, String mpszToNick, byte mbyToVipLevel,
			byte mbyToPeerLevel, byte mbyToPowerLevel, byte mbyToWeekStar,
			byte mbyToSeller, int miGiftID, int miCount, String mpszGiftName,
			int mstrTimeStamp,String mpszGreetings) {
		super();
		this.mi64FromID = mi64FromID;
		this.mpszFromNick = mpszFromNick;
		this.mbyFromVipLevel = mbyFromVipLevel;
		this.mbyFromPeerLevel = mbyFromPeerLevel;
		this.mbyFromPowerLevel = mbyFromPowerLevel;
		this.mbyFromWeekStar = mbyFromWeekStar;
		this.mbyFromSeller = mbyFromSeller;
		this.mi64ToID = mi64ToID;
		this.mpszToNick = mpszToNick;
		this.mbyToVipLevel = mbyToVipLevel;
		this.mbyToPeerLevel = mbyToPeerLevel;
		this.mbyToPowerLevel = mbyToPowerLevel;
		this.mbyToWeekStar = mbyToWeekStar;
		this.mbyToSeller = mbyToSeller;
		this.miGiftID = miGiftID;
		this.miCount = miCount;
		this.mpszGiftName = mpszGiftName;
		this.mstrTimeStamp = mstrTimeStamp;
		this.mpszGreetings=mpszGreetings;
	}
	@Override
	public String toString() {
		// Output starts with "BigGiftNotifyInfo [", the same prefix BigGiftNotifyInfo uses. Fields
		// are listed in alphabetical field-name order, except the greeting, which comes last.
		return "BigGiftNotifyInfo [mbyFromPeerLevel=" + mbyFromPeerLevel
				+ ", mbyFromPowerLevel=" + mbyFromPowerLevel
				+ ", mbyFromSeller=" + mbyFromSeller + ", mbyFromVipLevel="
				+ mbyFromVipLevel + ", mbyFromWeekStar=" + mbyFromWeekStar
				+ ", mbyToPeerLevel=" + mbyToPeerLevel + ", mbyToPowerLevel="
				+ mbyToPowerLevel + ", mbyToSeller=" + mbyToSeller
				+ ", mbyToVipLevel=" + mbyToVipLevel + ", mbyToWeekStar="
				+ mbyToWeekStar + ", mi64FromID=" + mi64FromID + ", mi64ToID="
				+ mi64ToID + ", miCount=" + miCount + ", miGiftID=" + miGiftID
				+ ", mpszFromNick=" + mpszFromNick + ", mpszGiftName="
				+ mpszGiftName + ", mpszToNick=" + mpszToNick
				+ ", mstrTimeStamp=" + mstrTimeStamp + ", mpszGreetings="+mpszGreetings+"]";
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

	/**
	 * Returns short, while the matching BigGiftNotifyInfo getter returns byte. Copying into that
	 * type needs an explicit cast, and values above 127 such as 300 wrap, here to 44.
	 */
	public short getMbyFromVipLevel() {
		return mbyFromVipLevel;
	}

	/**
	 * Accepts any short with no range check; the same holds for the other level and flag setters.
	 */
	public void setMbyFromVipLevel(short mbyFromVipLevel) {
		this.mbyFromVipLevel = mbyFromVipLevel;
	}

	public short getMbyFromPeerLevel() {
		return mbyFromPeerLevel;
	}

	public void setMbyFromPeerLevel(short mbyFromPeerLevel) {
		this.mbyFromPeerLevel = mbyFromPeerLevel;
	}

	public short getMbyFromPowerLevel() {
		return mbyFromPowerLevel;
	}

	public void setMbyFromPowerLevel(short mbyFromPowerLevel) {
		this.mbyFromPowerLevel = mbyFromPowerLevel;
	}

	public short getMbyFromWeekStar() {
		return mbyFromWeekStar;
	}

	public void setMbyFromWeekStar(short mbyFromWeekStar) {
		this.mbyFromWeekStar = mbyFromWeekStar;
	}

	public short getMbyFromSeller() {
		return mbyFromSeller;
	}

	public void setMbyFromSeller(short mbyFromSeller) {
		this.mbyFromSeller = mbyFromSeller;
	}

	public long getMi64ToID() {
		return mi64ToID;
	}

	public void setMi64ToID(long mi64ToID) {
		this.mi64ToID = mi64ToID;
	}

	public String getMpszToNick() {
		return mpszToNick;
	}

	public void setMpszToNick(String mpszToNick) {
		this.mpszToNick = mpszToNick;
	}

	public short getMbyToVipLevel() {
		return mbyToVipLevel;
	}

	public void setMbyToVipLevel(short mbyToVipLevel) {
		this.mbyToVipLevel = mbyToVipLevel;
	}

	public short getMbyToPeerLevel() {
		return mbyToPeerLevel;
	}

	public void setMbyToPeerLevel(short mbyToPeerLevel) {
		this.mbyToPeerLevel = mbyToPeerLevel;
	}

	public short getMbyToPowerLevel() {
		return mbyToPowerLevel;
	}

	public void setMbyToPowerLevel(short mbyToPowerLevel) {
		this.mbyToPowerLevel = mbyToPowerLevel;
	}

	public short getMbyToWeekStar() {
		return mbyToWeekStar;
	}

	public void setMbyToWeekStar(short mbyToWeekStar) {
		this.mbyToWeekStar = mbyToWeekStar;
	}

	public short getMbyToSeller() {
		return mbyToSeller;
	}

	public void setMbyToSeller(short mbyToSeller) {
		this.mbyToSeller = mbyToSeller;
	}

	public int getMiGiftID() {
		return miGiftID;
	}

	public void setMiGiftID(int miGiftID) {
		this.miGiftID = miGiftID;
	}

	public int getMiCount() {
		return miCount;
	}

	public void setMiCount(int miCount) {
		this.miCount = miCount;
	}

	public String getMpszGiftName() {
		return mpszGiftName;
	}

	public void setMpszGiftName(String mpszGiftName) {
		this.mpszGiftName = mpszGiftName;
	}

	/**
	 * The timestamp is a plain int, stored and returned without conversion.
	 */
	public int getMstrTimeStamp() {
		return mstrTimeStamp;
	}

	public void setMstrTimeStamp(int mstrTimeStamp) {
		this.mstrTimeStamp = mstrTimeStamp;
	}
	/**
	 * Null unless set by the full constructor or setMpszGreetings.
	 */
	public String getMpszGreetings() {
		return mpszGreetings;
	}

	public void setMpszGreetings(String mpszGreetings) {
		this.mpszGreetings = mpszGreetings;
	}
}
