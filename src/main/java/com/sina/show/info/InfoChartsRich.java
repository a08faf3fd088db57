/*
 * Spending leaderboard row; the money amount can be set but has no getter here.
 */
package com.sina.show.info;

/**
 * 土豪榜
 */
public class InfoChartsRich extends InfoCharts {
	private long money; // 消费金额

	public void setMoney(long money) {
		this.money = money;
	}
}
