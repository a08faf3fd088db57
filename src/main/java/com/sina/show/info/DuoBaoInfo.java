/*
 * Holds display data for one prize-draw item: image, name and link, which start as empty strings,
 * and counts of joined, total and remaining participants.
 */
package com.sina.show.info;

/**
 * 夺宝详情Info
 */
public class DuoBaoInfo {

    public String thumb = ""; // 图片
    public String name = ""; // 商品名
    public String href = ""; // 商品URL
    public int canyurenshu; // 参与人数
    public int zongrenshu; // 总共人数
    public int residue; // 剩余

    @Override
    public String toString() {
        return "DuoBaoInfo [thumb=" + thumb + ", name=" + name + ", href="
                + href + ", canyurenshu=" + canyurenshu + ", zongrenshu="
                + zongrenshu + "]";
    }

}
