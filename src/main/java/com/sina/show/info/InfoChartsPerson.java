/*
 * Popularity leaderboard row that adds a room's login count to the common InfoCharts fields.
 */
package com.sina.show.info;

/**
 * 人气榜(房间)
 */
public class InfoChartsPerson extends InfoCharts {
	private long userCount; // 房间登录人次

	public long getUserCount() {
		return userCount;
	}

	public void setUserCount(long userCount) {
		this.userCount = userCount;
	}
}
