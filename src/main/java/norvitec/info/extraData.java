/*
 * Immutable award-prop entry pairing a multiple with a count, both fixed by the constructor and
 * only read.
 */
package norvitec.info;

/**
 * 中奖道具的一项(onAwardPropInfo): 倍数和次数
 */
public class extraData {
	private int miMultiple; // 倍数
	private int miTimes; // 次数

	public extraData(int miMultiple, int miTimes) {
		this.miMultiple = miMultiple;
		this.miTimes = miTimes;
	}

	public int getMiMultiple() {
		return miMultiple;
	}

	public int getMiTimes() {
		return miTimes;
	}
}
