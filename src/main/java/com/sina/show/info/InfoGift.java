/*
 * Mutable record for one gift, with its id, name, cover image, description, price, unit, two
 * picture MD5 strings and a property code, plus constants naming a gift_used table and its id and
 * time columns. Identity comes only from gift_id: equals and hashCode both read it and ignore
 * every other field. A gift can therefore be changed through the other setters and still match in
 * a set or map.
 */
package com.sina.show.info;

public class InfoGift {

    public static final String TABLE_NAME = "gift_used";// 存储近期使用的礼物信息

    public static final String VAR_GIFT_ID = "gift_id";// 礼物的ID

    public static final String VAR_GIFT_TIME = "gift_time";// 礼物的使用时间

    public static final int GIFT_OFTEN_ID = 10000;// 常用礼物
    // 礼物ID 礼物名称 礼物封面图片的存储路径 礼物描述 礼物价格 单位 礼物消息通知的头像 礼物动画图片 礼物属性
    public InfoGift() {
    }

    public long getGift_id() {
        return gift_id;
    }

    /**
     * Changing the id changes hashCode, so do not call this while the gift is held in a HashSet or
     * used as a HashMap key, or later lookups will miss it.
     */
    public void setGift_id(long gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_image() {
        return gift_image;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public String getGift_desc() {
        return gift_desc;
    }

    public void setGift_desc(String gift_desc) {
        this.gift_desc = gift_desc;
    }

    public int getGift_price() {
        return gift_price;
    }

    public void setGift_price(int gift_price) {
        this.gift_price = gift_price;
    }

    public String getGift_unit() {
        return gift_unit;
    }

    public void setGift_unit(String gift_unit) {
        this.gift_unit = gift_unit;
    }

    public String getAp_pic_md5() {
        return ap_pic_md5;
    }

    public void setAp_pic_md5(String ap_pic_md5) {
        this.ap_pic_md5 = ap_pic_md5;
    }

    public String getAt_pic_md5() {
        return at_pic_md5;
    }

    public void setAt_pic_md5(String at_pic_md5) {
        this.at_pic_md5 = at_pic_md5;
    }

    public int getGift_property() {
        return gift_property;
    }

    public void setGift_property(int gift_property) {
        this.gift_property = gift_property;
    }

    /**
     * div is set only through setDiv; neither constructor fills it, so it reads 0.0 until then.
     */
    public double getDiv() {
        return div;
    }

    public void setDiv(double div) {
        this.div = div;
    }

    /**
     * Sets nine fields; div and pId stay at 0 until their setters are called.
     */
    public InfoGift(long gift_id, String gift_name, String gift_image, String gift_desc, int gift_price,
            String gift_unit, String ap_pic_md5, String at_pic_md5, int gift_property) {
        this.gift_id = gift_id;
        this.gift_name = gift_name;
        this.gift_image = gift_image;
        this.gift_desc = gift_desc;
        this.gift_price = gift_price;
        this.gift_unit = gift_unit;
        this.ap_pic_md5 = ap_pic_md5;
        this.at_pic_md5 = at_pic_md5;
        this.gift_property = gift_property;
    }

    /**
     * pId is not part of equals or hashCode, so two gifts at different list positions with one id
     * are equal.
     */
    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on gift_id alone, so two gifts with different names or prices but the
        // same id are equal. A null or non-InfoGift argument is not equal, and hashCode is derived
        // from gift_id, so hash-based collections group equal gifts.
        return o instanceof InfoGift && this.gift_id == ((InfoGift) o).gift_id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, the same rule
        // Long.hashCode uses; for example id 5 gives 5, and id 2^32 gives 2^32 + 1, which casts to
        // 1.
        return (int) (gift_id ^ (gift_id >>> 32));
    }

    private long gift_id;

    private String gift_name;

    private String gift_image;

    private String gift_desc;

    private int gift_price;

    private String gift_unit;

    private String ap_pic_md5; // 礼物的通知图片MD5

    private String at_pic_md5; // 礼物的动画图片MD5

    private int gift_property;// 礼物的属性 GiftProperty

    private double div;

    private int pId; // 礼物列表中礼物的编号

}
