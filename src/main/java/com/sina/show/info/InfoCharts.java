/*
 * Base row for a leaderboard with an id, a picture address and a name; the per-board subclasses
 * add the ranked value. id is a long so room and user ids share one field.
 */
package com.sina.show.info;

/**
 * 排行榜的一行: 房间或用户的id, 图片, 名称
 */
public class InfoCharts {
	private long id; // 房间id或用户id
	private String pic; // 图片地址
	private String name; // 房间名或昵称

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
