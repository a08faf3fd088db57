/*
 * Adds a coin total, keyed coin, and two type strings, room and rich, to the fields of InfoCharts.
 */
package com.sina.show.info;

public class InfoChartsHongBao extends InfoCharts{

	public static final String VAR_COIN="coin";
	public static final String TYPE_HOANGBAO_ROOM="room";
	public static final String TYPE_HOANGBAO_RICH="rich";
	private long uCoin;
	public long getuCoin() {
		return uCoin;
	}
	public void setuCoin(long uCoin) {
		this.uCoin = uCoin;
	}
		
	
}
