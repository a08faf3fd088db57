/*
 * Record of one top-up entry. The VAR_ constants give the key name for each value, and the private
 * fields with plain getters and setters carry the values themselves, with no conversion between
 * the two.
 */
package com.sina.show.info;

public class InfoValue {
	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "infovalue";
	/**
	 * 订单id
	 */
	public static final String VAR_ID = "p_order_id";
	/**
	 * 余额
	 */
	public static final String VAR_MONEY = "money";
	/**
	 * U点
	 */
	public static final String VAR_POINT = "point";
	/**
	 * 充值途距
	 */
	public static final String VAR_PAY_TYPE = "pay_type";
	/**
	 * 数据插入时间 数据查询、插入、删除、修改控制
	 */
	public static final String VAR_INSERT_TIME = "insert_time";
	/**
	 * 厅类型Id
	 */
	public static final String VAR_HALL_ID = "hall_id";
	/**
	 * 充值支付订单好
	 */
	public static final String VAR_PAY_ORDER_ID = "pay_order_id";
	/**
	 * 渠道Id
	 */
	public static final String VAR_AGENTID = "agentid";
	/**
	 * 代理商类型
	 */
	public static final String VAR_AGENT_TYPE = "agent_type";

	/**
	 * 用户id
	 */
	public static final String VAR_USER_ID = "user_id";

	/**
	 * 充值状况 0 失败 1 完成
	 */
	public static final String VAR_STATE = "state";
	/**
	 * 充值时间
	 */
	public static final String VAR_PAY_TIME = "pay_time";
	/**
	 * 失败原因
	 */
	public static final String VAR_REMARK = "remark";
	/**
	 * cp_id
	 */
	public static final String VAR_CP_ID = "cp_id";
	
	/**
	 * 不知道干什么用的月份。
	 */
	public static final String VAR_MONTH = "month";

	/**
	 * Key strings do not always spell the field names: VAR_ID is p_order_id for id, VAR_AGENTID is
	 * agentid for agentId, VAR_HALL_ID is hall_id for hall_Id, and VAR_MONTH is month for
	 * lastMonth. Code mapping keys to fields must therefore go through the constants, not the
	 * field names.
	 */
	private String id;
	/**
	 * 用户ID
	 */
	private long user_id;
	/**
	 * 余额
	 */
	private int money;
	/**
	 * U点
	 */
	private int point;
	/**
	 * 充值类型
	 */
	private String pay_type;
	/**
	 * 数据插入时间 数据查询、插入、删除、修改控制
	 */
	private String insert_time;
	/**
	 * 支付订单
	 */
	private String pay_order_id;
	/**
	 * 渠道id
	 */
	private long agentId;
	/**
	 * 代理商类型
	 */
	private int agent_type;
	/**
	 * 充值状态
	 */
	private String state;
	/**
	 * 充值时间
	 */
	private String pay_time;
	/**
	 * 失败原因
	 */
	private String remark;
	/**
	 * 厅类型 -1 广州 2 北京 3 银联 4 SDK充值 5 海马充值 6兑换
	 */
	private int hall_Id;
	/**
	 * cpid
	 */
	private String cp_id;
		
	/**
	 * 不知道干什么用的月份。
	 */
	private String lastMonth;
	/**
	 * 上月充值时间
	 */
	private String lastPayTime;
	
	/**
	 * Leaves every field at its Java default: null for the strings and 0 for user_id, money,
	 * point, agentId, agent_type and hall_Id.
	 */
	public InfoValue(){}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getUser_id() {
		return user_id;
	}

	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getInsert_time() {
		return insert_time;
	}

	public void setInsert_time(String insert_time) {
		this.insert_time = insert_time;
	}

	public String getPay_order_id() {
		return pay_order_id;
	}

	public void setPay_order_id(String pay_order_id) {
		this.pay_order_id = pay_order_id;
	}

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public int getAgent_type() {
		return agent_type;
	}

	public void setAgent_type(int agent_type) {
		this.agent_type = agent_type;
	}

	/**
	 * The state is held as a String, so the 0/1 status listed under VAR_STATE is text, and a
	 * comparison must use "0" or "1" rather than numbers.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The codes listed at the field are only documented; nothing here checks that a value being
	 * set is one of them.
	 */
	public int getHall_Id() {
		return hall_Id;
	}

	public void setHall_Id(int hall_Id) {
		this.hall_Id = hall_Id;
	}

	public String getCp_id() {
		return cp_id;
	}

	public void setCp_id(String cp_id) {
		this.cp_id = cp_id;
	}

	
	public String getLastMonth() {
		return lastMonth;
	}

	public void setLastMonth(String lastMonth) {
		this.lastMonth = lastMonth;
	}

	/**
	 * Unlike the other values, lastPayTime has no VAR_ key constant.
	 */
	public String getLastPayTime() {
		return lastPayTime;
	}

	public void setLastPayTime(String lastPayTime) {
		this.lastPayTime = lastPayTime;
	}
}
