/*
 * Holds one egg-smashing result: a message and status, remaining coins, the smashed number, this
 * and the next price, free smashes left and the largest egg number; each VAR_ constant gives the
 * string key for one value.
 */
package com.sina.show.info;

public class InfoEgg {
	public static final String VAR_RESULT="result";
	public static final String VAR_STAT="stat";

	public static final String VAR_EGGID="eggid";
	public static final String VAR_PAYCASH="paycash";
	public static final String VAR_PRICE="price";
	public static final String VAR_NEXTPAY="nextpay";	
	/**
	 * Its text is rate while the field is viewrate, so key and field names differ here.
	 */
	public static final String VAR_VIEWRATE="rate";
	public static final String VAR_MAXEGG="maxegg";

	 /**
	  * Stays null until set, unlike the int fields, which start at 0.
	  */
	 private String  result;        //结果提示信息	
	 /**
	  * No status codes are defined or checked in this class; it starts at 0.
	  */
	 private int stat;
	 
	 private int paycash;     //玩家剩余麦币
	 private int eggid;       //砸蛋数字
	 private int price;       //砸蛋一次的价格
	 private int viewrate;    //免费砸蛋剩余次数	
	 private int nextpay;     //下次收费的价格
	 private int maxegg;      //最大砸蛋数字
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getStat() {
		return stat;
	}
	public void setStat(int stat) {
		this.stat = stat;
	}
	public int getEggid() {
		return eggid;
	}
	public void setEggid(int eggid) {
		this.eggid = eggid;
	}
	public int getPaycash() {
		return paycash;
	}
	public void setPaycash(int paycash) {
		this.paycash = paycash;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getViewrate() {
		return viewrate;
	}
	public void setViewrate(int viewrate) {
		this.viewrate = viewrate;
	}
	public int getNextpay() {
		return nextpay;
	}
	public void setNextpay(int nextpay) {
		this.nextpay = nextpay;
	}
	public int getMaxegg() {
		return maxegg;
	}
	public void setMaxegg(int maxegg) {
		this.maxegg = maxegg;
	}
	/**
	 * Prints all eight fields for logging.
	 */
	@Override
	public String toString() {
		return "InfoEgg [result=" + result + ", stat=" + stat + ", eggid="
				+ eggid + ", paycash=" + paycash + ", price=" + price
				+ ", viewrate=" + viewrate + ", nextpay=" + nextpay
				+ ", maxegg=" + maxegg + "]";
	}
}
