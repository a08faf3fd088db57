package com.sina.show.info;

/**
 * 这里是 v 各收益信息所对应的结构
 * 
 */
public class InfoWage {
	/**
	 * 是否领取
	 */
	public int is_receive;
	/**
	 * 领取的U点
	 */
	public long can_receive_fund;
	/**
	 * 昨日在线
	 */
	public long yesterday_online;
	/**
	 * 今日在线
	 */
	public long today_online;
	/**
	 * 是否排行
	 */
	public int is_wage;
	/**
	 * 本房间累计收入
	 */
	public long total_room_fund;
	/**
	 * 今日预计
	 */
	public long today_may_receive;
	/**
	 * 今日新增
	 */
	public long today_new_fund;

	
}
