/*
 * Immutable record of a user's extended data, holding ranks, counters and profession entries, all
 * fixed by the constructor and read through getters.
 */
package norvitec.info;

/**
 * 用户扩展信息(onUserDataExList)
 */
public class UserInfoExt {
	private long userID; // 用户id
	private int tycoon; // 贵族(土豪)等级
	private int redTime; // vip等级
	private int seller; // 1 为卡商
	private long applaudCount; // 鼓掌数
	private long babyCount; // 宝贝数
	private long masterCount; // 大师数
	private long wealthGodCount; // 财神数
	/**
	 * The array is kept as passed, and getProfessions returns that same array, so changes to its
	 * items are seen by every holder.
	 */
	private UserProfessionInfo[] professions; // 职业信息

	public UserInfoExt(long userID, int tycoon, int redTime, int seller,
			long applaudCount, long babyCount, long masterCount,
			long wealthGodCount, UserProfessionInfo[] professions) {
		this.userID = userID;
		this.tycoon = tycoon;
		this.redTime = redTime;
		this.seller = seller;
		this.applaudCount = applaudCount;
		this.babyCount = babyCount;
		this.masterCount = masterCount;
		this.wealthGodCount = wealthGodCount;
		this.professions = professions;
	}

	public long getUserID() {
		return userID;
	}

	public int getTycoon() {
		return tycoon;
	}

	public int getRedTime() {
		return redTime;
	}

	public int getSeller() {
		return seller;
	}

	public long getApplaudCount() {
		return applaudCount;
	}

	public long getBabyCount() {
		return babyCount;
	}

	public long getMasterCount() {
		return masterCount;
	}

	public long getWealthGodCount() {
		return wealthGodCount;
	}

	public UserProfessionInfo[] getProfessions() {
		return professions;
	}
}
