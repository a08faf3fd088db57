/*
 * Game entry for a room's "more" panel, identified by icon resource id and name together. equals
 * and hashCode use the same two fields, so the type works in a HashSet or with List.contains.
 */
package com.sina.show.info;

/**
 * 房间"更多"中的一个游戏入口
 */
public class InfoGame {
	private int pic; // 图标资源id
	private String name; // 游戏名称

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 名称和图标相同即为同一个游戏, 避免重复添加
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof InfoGame)) {
			return false;
		}
		InfoGame g = (InfoGame) o;
		return pic == g.pic && (name == null ? g.name == null : name.equals(g.name));
	}

	@Override
	public int hashCode() {
		// Matches equals: pic 5 with a null name hashes to 155.
		return pic * 31 + (name == null ? 0 : name.hashCode());
	}
}
