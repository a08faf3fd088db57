/*
 * Holds the reply to a paid egg action: a message, a status, the egg number and the summon or
 * refresh price, with a VAR_ key string for each.
 */
package com.sina.show.info;

public class InfoEggPay {

    public static final String VAR_RESULT = "result";
    public static final String VAR_STAT = "stat";

    public static final String VAR_EGGID = "eggid";
    public static final String VAR_PAYNUM = "paynum";

    private String result; // 结果提示信息
    /**
     * No status codes are defined here; like the other ints it starts at 0, while result stays
     * null until set.
     */
    private int stat;

    private int eggid; // 砸蛋数字
    private int paynum; // 召唤或是刷新的价格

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

    public int getPaynum() {
        return paynum;
    }

    public void setPaynum(int paynum) {
        this.paynum = paynum;
    }
}
