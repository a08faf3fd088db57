/*
 * Adds a point total, keyed point, to the chart fields inherited from InfoCharts.
 */
package com.sina.show.info;

/**
 * 礼物榜
 */
public class InfoChartsGift extends InfoCharts{
	public static final String VAR_UPOINT="point";
	private long uPoint;//用户充值麦币数

	public long getuPoint() {
		return uPoint;
	}

	public void setuPoint(long uPoint) {
		this.uPoint = uPoint;
	}
	

}
