/*
 * Gift category with its id, name, type and the gifts in it.
 */
package com.sina.show.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物分类, 含该分类下的礼物
 */
public class InfoGiftType {
	private int category_id; // 分类id
	private String category_name; // 分类名称
	private int category_type; // 分类类型
	private List<InfoGift> gift_items; // 分类下的礼物

	public InfoGiftType(int category_id, String category_name, int category_type) {
		this.category_id = category_id;
		this.category_name = category_name;
		this.category_type = category_type;
		// The list starts empty and is never replaced, so getGift_items never returns null and
		// callers fill the category by adding to the returned list directly.
		this.gift_items = new ArrayList<InfoGift>();
	}

	public String getCategory_name() {
		return category_name;
	}

	public List<InfoGift> getGift_items() {
		return gift_items;
	}
}
