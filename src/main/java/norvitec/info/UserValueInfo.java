/*
 * Immutable record of one user's service level, with a toString that lists all three fields.
 */
package norvitec.info;

/**
 * 用户业务信息(大厅 onUserValue)
 */
public class UserValueInfo {
	private byte mbyServiceType; // 业务类型: 1 VIP, 2 土豪
	private byte mbyUserLevel; // 等级
	private int miGrowValue; // 成长值

	public UserValueInfo(byte mbyServiceType, byte mbyUserLevel, int miGrowValue) {
		this.mbyServiceType = mbyServiceType;
		this.mbyUserLevel = mbyUserLevel;
		this.miGrowValue = miGrowValue;
	}

	public byte getMbyServiceType() {
		return mbyServiceType;
	}

	public byte getMbyUserLevel() {
		return mbyUserLevel;
	}

	public int getMiGrowValue() {
		return miGrowValue;
	}

	@Override
	public String toString() {
		// For example, type 1, level 3 and value 120 print UserValueInfo [mbyServiceType=1,
		// mbyUserLevel=3, miGrowValue=120].
		return "UserValueInfo [mbyServiceType=" + mbyServiceType
				+ ", mbyUserLevel=" + mbyUserLevel + ", miGrowValue="
				+ miGrowValue + "]";
	}
}
