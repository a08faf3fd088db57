/*
 * Immutable award-notify entry: the multiple is fixed at construction and only read afterwards.
 */
package norvitec.info;

/**
 * 中奖通知的一项(onAwardPropNotify)
 */
public class awardExtraData {
	private int m_nTimes; // 倍数

	public awardExtraData(int m_nTimes) {
		this.m_nTimes = m_nTimes;
	}

	public int getM_nTimes() {
		return m_nTimes;
	}
}
