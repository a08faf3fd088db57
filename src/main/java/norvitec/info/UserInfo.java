/*
 * Holds one user's profile data, counters and status flags as a mutable, serializable bean. The
 * constructor fills only the basic profile fields, and the other fields are set later through
 * their setters. Equality and hashing both use only the user ID, so instances can serve as keys in
 * hash-based collections keyed by user. obtainH8 is a standalone bit helper that reads no field.
 */
package norvitec.info;

import java.io.Serializable;

/**
 *User相关信息
 */
public class UserInfo implements Serializable{

	/** 用户id */
	private long m_i64UserID;
	/** 用户昵称 */
	private String mpszNickName;
	/** 头像编号 */
	private int mwPhotoNum;
	/** 用户权限 */
	private short mbyPower;
	/** 用户角色 */
	private long mlUserState;
	/** vip等级 */
	private int miVipLevel;
	/** 音效状态 */
	private short mbyVoiceState;
	/**登录的源信息*/
	private byte mbyLoginSource;
	
	/**鼓掌数*/
	private long applaudCount;
	/**宝贝数*/
	private long babyCount;
	/**大师数*/
	private long masterCount;
	/**财神数*/
	private long wealthGodCount;
	
	/**
	 * Stays null until setUserProfession is called, and toString then prints it as "null".
	 */
	private UserProfessionInfo userProfession;
	
	
	/**是否用户有关联的私聊对象*/
	private boolean isPeer;
	/**私聊对象等级*/
	private int peerLevel;
	/**是否用户有视频*/
	private boolean isHaveVideo;
	/**是否是隐身状态*/
	private boolean isHide;
	/**是否隐身执行过*/
	private boolean isHideChange;
	/**用户最后一次发公聊信息时间*/
	private long lastChat;
	/**是否是高级用户*/
	private boolean isGad;
	/**是否有公聊信息*/
	private boolean isPublicChat;
	/**是否有私聊信息*/
	private boolean isPrivateChat;
	/**是否是离开状态*/
	private boolean isLeave;
	/**是否是卡商*/
	private boolean isSeller;
	/**最后一次开播时间*/
	private long lastShowTime;
	
	/**是否是私密用户*/
	private boolean isPrivate;
    
    
	/**
	 * Leaves every field at its Java default (0, false or null), so callers fill the instance
	 * through setters.
	 */
	public UserInfo(){
		
	}
	
	/**
	 * The narrower argument types are widened into the fields with sign kept. A byte power of
	 * (byte)0xFF becomes the short -1, not 255, and a negative int lUserState stays negative as a
	 * long. Every field not passed here keeps its default.
	 */
	public UserInfo(long i64UserID, String pszNickName, short wPhotoNum,
			byte byPower, int lUserState, int iVipLevel,
			byte byVoiceState,byte byLoginSource) {
		super();
		m_i64UserID = i64UserID;
		mpszNickName = pszNickName;
		mwPhotoNum = wPhotoNum;
		mbyPower = byPower;
		mlUserState = lUserState;
		miVipLevel = iVipLevel;
		mbyVoiceState = byVoiceState;
		mbyLoginSource = byLoginSource;
	}

	
	
	/**
	 * Hx is promoted to int with sign extension before the shift, and the mask then keeps only the
	 * byte's upper four bits, so the result is always 0 to 15. Example: (byte)0xA5 promotes to
	 * 0xFFFFFFA5, shifting by 4 gives 0x0FFFFFFA, and masking with 0xf gives 10.
	 */
	public byte obtainH8(byte Hx)
	{
		return (byte)((Hx>>>4)&0xf);
	}
	/**
	 * @return the m_i64UserID
	 */
	public long getM_i64UserID() {
		return m_i64UserID;
	}
	/**
	 * @param userID the m_i64UserID to set
	 */
	public void setM_i64UserID(long userID) {
		// hashCode and equals depend on this field. An instance held in a HashSet or used as a
		// HashMap key must be removed before its ID changes and added again afterwards, or later
		// lookups will not find it.
		m_i64UserID = userID;
	}
	/**
	 * @return the mpszNickName
	 */
	public String getMpszNickName() {
		return mpszNickName;
	}
	/**
	 * @param mpszNickName the mpszNickName to set
	 */
	public void setMpszNickName(String mpszNickName) {
		this.mpszNickName = mpszNickName;
	}
	/**
	 * @return the mwPhotoNum
	 */
	public int getMwPhotoNum() {
		return mwPhotoNum;
	}
	/**
	 * @param mwPhotoNum the mwPhotoNum to set
	 */
	public void setMwPhotoNum(int mwPhotoNum) {
		this.mwPhotoNum = mwPhotoNum;
	}
	/**
	 * @return the mbyPower
	 */
	public short getMbyPower() {
		return mbyPower;
	}
	/**
	 * @param mbyPower the mbyPower to set
	 */
	public void setMbyPower(short mbyPower) {
		// Accepts the whole short range, which is wider than the byte the constructor takes for
		// the same field.
		this.mbyPower = mbyPower;
	}
	/**
	 * @return the mlUserState
	 */
	public long getMlUserState() {
		return mlUserState;
	}
	/**
	 * @param mlUserState the mlUserState to set
	 */
	public void setMlUserState(long mlUserState) {
		this.mlUserState = mlUserState;
	}
	/**
	 * @return the miVipLevel
	 */
	public int getMiVipLevel() {
		return miVipLevel;
	}
	/**
	 * @param miVipLevel the miVipLevel to set
	 */
	public void setMiVipLevel(int miVipLevel) {
		this.miVipLevel = miVipLevel;
	}
	/**
	 * @return the mbyVoiceState
	 */
	public short getMbyVoiceState() {
		return mbyVoiceState;
	}
	/**
	 * @param mbyVoiceState the mbyVoiceState to set
	 */
	public void setMbyVoiceState(short mbyVoiceState) {
		this.mbyVoiceState = mbyVoiceState;
	}

	
	public byte getMbyLoginSource() {
		return mbyLoginSource;
	}

	public void setMbyLoginSource(byte mbyLoginSource) {
		this.mbyLoginSource = mbyLoginSource;
	}
	@Override
	public String toString() {
		// Lists every field, including those the constructor never sets. A null nickname or
		// profession appears as "null" through string concatenation, and userProfession is
		// rendered through its own toString.
		return "UserInfo [m_i64UserID=" + m_i64UserID + ", mpszNickName="
				+ mpszNickName + ", mwPhotoNum=" + mwPhotoNum + ", mbyPower="
				+ mbyPower + ", mlUserState=" + mlUserState + ", miVipLevel="
				+ miVipLevel + ", mbyVoiceState=" + mbyVoiceState
				+ ", mbyLoginSource=" + mbyLoginSource + ", applaudCount="
				+ applaudCount + ", babyCount=" + babyCount + ", masterCount="
				+ masterCount + ", wealthGodCount=" + wealthGodCount
				+ ", userProfession=" + userProfession + ", isPeer=" + isPeer
				+ ", peerLevel=" + peerLevel + ", isHaveVideo=" + isHaveVideo
				+ ", isHide=" + isHide + ", isHideChange=" + isHideChange
				+ ", lastChat=" + lastChat + ", isGad=" + isGad
				+ ", isPublicChat=" + isPublicChat + ", isPrivateChat="
				+ isPrivateChat + ", isLeave=" + isLeave + ", isSeller="
				+ isSeller + ", isPrivate=" + isPrivate + ", lastShowTime="
				+ lastShowTime + "]";
	}
	
	public boolean isPeer() {
		return isPeer;
	}

	public void setPeer(boolean isPeer) {
		this.isPeer = isPeer;
	}

	public int getPeerLevel() {
		return peerLevel;
	}

	public void setPeerLevel(int peerLevel) {
		this.peerLevel = peerLevel;
	}

	public boolean isHaveVideo() {
		return isHaveVideo;
	}

	public void setHaveVideo(boolean isHaveVideo) {
		this.isHaveVideo = isHaveVideo;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	
	
	
	public long getLastChat() {
		return lastChat;
	}

	public void setLastChat(long lastChat) {
		this.lastChat = lastChat;
	}

	public boolean isGad() {
		return isGad;
	}

	public void setGad(boolean isGad) {
		this.isGad = isGad;
	}

	

	

	public boolean isPublicChat() {
		return isPublicChat;
	}

	public void setPublicChat(boolean isPublicChat) {
		this.isPublicChat = isPublicChat;
	}

	public boolean isPrivateChat() {
		return isPrivateChat;
	}

	public void setPrivateChat(boolean isPrivateChat) {
		this.isPrivateChat = isPrivateChat;
	}

	public boolean isSeller() {
		return isSeller;
	}

	public void setSeller(boolean isSeller) {
		this.isSeller = isSeller;
	}

	public boolean isHideChange() {
		return isHideChange;
	}

	public void setHideChange(boolean isHideChange) {
		this.isHideChange = isHideChange;
	}

	

	
	public boolean isLeave() {
		return isLeave;
	}

	public void setLeave(boolean isLeave) {
		this.isLeave = isLeave;
	}

	
	
	
	
	
	
	public long getBabyCount() {
		return babyCount;
	}

	public void setBabyCount(long babyCount) {
		this.babyCount = babyCount;
	}

	public long getMasterCount() {
		return masterCount;
	}

	public void setMasterCount(long masterCount) {
		this.masterCount = masterCount;
	}

	public long getWealthGodCount() {
		return wealthGodCount;
	}

	public void setWealthGodCount(long wealthGodCount) {
		this.wealthGodCount = wealthGodCount;
	}

	
	
	public long getApplaudCount() {
		return applaudCount;
	}

	public void setApplaudCount(long applaudCount) {
		this.applaudCount = applaudCount;
	}
	
	public UserProfessionInfo getUserProfession() {
		return userProfession;
	}

	public void setUserProfession(UserProfessionInfo userProfession) {
		this.userProfession = userProfession;
	}

	

	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	

	/**
	 * Equality depends only on m_i64UserID; all other fields are ignored. hashCode is derived
	 * from the same field, so two equal instances fall into the same bucket of a HashMap or
	 * HashSet.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null)
			return false;
		
		UserInfo dInfo = (UserInfo) o;
		if (this.m_i64UserID == dInfo.m_i64UserID) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit ID into 32 bits by XOR-ing its high half into its low half, so IDs that
		// differ only above bit 31 still hash differently. Example: 0x100000002 gives 1 ^ 2 = 3.
		// Equal IDs always give equal hashes, which matches equals.
		return (int) (m_i64UserID ^ (m_i64UserID >>> 32));
	}
	
	
	
	
	
	
	
}
