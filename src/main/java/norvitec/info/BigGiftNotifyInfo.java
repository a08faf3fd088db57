/*
 * Serializable message object for a gift sent from one user to another. It holds the same fields
 * as BigGiftNotifyExInfo minus the greeting text, with the level and flag fields kept as signed
 * bytes. It is filled either by the full constructor or by the no-arg constructor followed by
 * setters. Getters return stored values unchanged, and toString prints every field for logging.
 */
package norvitec.info;

import com.sina.show.info.InfoMsgBase;

import java.io.Serializable;

public class BigGiftNotifyInfo extends InfoMsgBase implements Serializable {
	private long mi64FromID;
	private String mpszFromNick;
	/**
	 * Signed byte: (byte)200 is stored and read back as -56, so reading it as unsigned needs
	 * getMbyFromVipLevel() & 0xFF. The same applies to all ten From and To byte fields.
	 */
	private byte mbyFromVipLevel;
	private byte mbyFromPeerLevel;
	private byte mbyFromPowerLevel;
	private byte mbyFromWeekStar;
	private byte mbyFromSeller;
	private long mi64ToID;
	private String mpszToNick;
	private byte mbyToVipLevel;
	private byte mbyToPeerLevel;
	private byte mbyToPowerLevel;
	private byte mbyToWeekStar;
	private byte mbyToSeller;
	private int miGiftID;
	/**
	 * No check is made, so zero or negative counts are stored as given.
	 */
	private int miCount;
	private String mpszGiftName;
	private int mstrTimeStamp;

	/**
	 * Leaves the nicks and gift name null and numbers 0, so until setters run toString prints
	 * "null" for those strings.
	 */
	public BigGiftNotifyInfo() {
		super();
	}

	/**
	 * Stores each argument as given. The byte parameters match the byte fields, so unlike
	 * BigGiftNotifyExInfo nothing widens.
	 */
	public BigGiftNotifyInfo(long mi64FromID, String mpszFromNick,
			byte mbyFromVipLevel, byte mbyFromPeerLevel,
			byte mbyFromPowerLevel, byte mbyFromWeekStar, byte mbyFromSeller,
			long mi64ToID, String mpszToNick, byte mbyToVipLevel,
			byte mbyToPeerLevel, byte mbyToPowerLevel, byte mbyToWeekStar,
			byte mbyToSeller, int miGiftID, int miCount, String mpszGiftName,
			int mstrTimeStamp) {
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
	 * Returns the raw signed byte. Passing it to BigGiftNotifyExInfo.setMbyFromVipLevel widens it
	 * to short, so -56 stays -56.
	 */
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

	public byte getMbyToVipLevel() {
		return mbyToVipLevel;
	}

	public void setMbyToVipLevel(byte mbyToVipLevel) {
		this.mbyToVipLevel = mbyToVipLevel;
	}

	public byte getMbyToPeerLevel() {
		return mbyToPeerLevel;
	}

	public void setMbyToPeerLevel(byte mbyToPeerLevel) {
		this.mbyToPeerLevel = mbyToPeerLevel;
	}

	public byte getMbyToPowerLevel() {
		return mbyToPowerLevel;
	}

	public void setMbyToPowerLevel(byte mbyToPowerLevel) {
		this.mbyToPowerLevel = mbyToPowerLevel;
	}

	public byte getMbyToWeekStar() {
		return mbyToWeekStar;
	}

	public void setMbyToWeekStar(byte mbyToWeekStar) {
		this.mbyToWeekStar = mbyToWeekStar;
	}

	public byte getMbyToSeller() {
		return mbyToSeller;
	}

	public void setMbyToSeller(byte mbyToSeller) {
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
	 * The int timestamp is returned as stored.
	 */
	public int getMstrTimeStamp() {
		return mstrTimeStamp;
	}

	public void setMstrTimeStamp(int mstrTimeStamp) {
		this.mstrTimeStamp = mstrTimeStamp;
	}

	@Override
	public String toString() {
		// Lists fields in alphabetical field-name order under the "BigGiftNotifyInfo [" prefix.
		// Byte fields print as signed decimals, so a stored (byte)200 shows as -56.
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
				+ ", mstrTimeStamp=" + mstrTimeStamp + "]";
	}
}
