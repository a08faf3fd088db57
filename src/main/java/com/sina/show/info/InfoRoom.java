/*
 * Describes a room as a mutable bean extending InfoLatest. The fixed details (id, capacity, name,
 * node, picture) come from a constructor, and the changing values (current users, ip, lock, port)
 * come from the full constructor or setTrendsRoomInfo. Rooms sort busiest first by current user
 * count. Two rooms are equal when their ids match, whatever their other fields hold.
 */
package com.sina.show.info;

public class InfoRoom extends InfoLatest implements Comparable {
	public static final String TAB_NAME = "lateroom";

	public static final String VAR_USERID = "userid";
	public static final String VAR_ROOMNAME = "roomname";
	public static final String VAR_PICURL = "picurl";
	public static final String VAR_COLUMN1 = "column1";
	public static final String VAR_COLUMN2 = "column2";
	public static final String VAR_ROOMID = "roomid";
	public static final String VAR_CUR_USER = "cur_user";
	public static final String VAR_LOCK = "lock";
	public static final String VAR_MAXUSER = "maxuser";
	public static final String VAR_LOGINTIME = "loginTime";
	private long id;
	private int maxUser;
	private String name;
	private int node;
	private String picUrl;
	private int cur_user;
	private String ip;
	private int lock;
	private int port;

	private String property;
	/**
	 * Set only by the full constructor or setAnchorInfo; equals, hashCode and toString ignore it.
	 */
	private InfoAnchor anchorInfo;

	/**
	 * Overwrites only the four live values in one call and leaves id, name, node, picture and
	 * maxUser as they were.
	 */
	public void setTrendsRoomInfo(int cur_user, String ip, int lock, int port) {
		this.cur_user = cur_user;
		this.ip = ip;
		this.lock = lock;
		this.port = port;
	}

	public InfoRoom() {

	}

	public InfoRoom(long id, int maxUser, String name, int node, String picUrl) {
		super();
		this.id = id;
		this.maxUser = maxUser;
		this.name = name;
		this.node = node;
		this.picUrl = picUrl;
	}

	public InfoRoom(long id, int maxUser, String name, int node,
			String picUrl, int cur_user, String ip, int lock, int port,
			InfoAnchor anchorInfo) {
		super();
		this.id = id;
		this.maxUser = maxUser;
		this.name = name;
		this.node = node;
		this.picUrl = picUrl;
		this.cur_user = cur_user;
		this.ip = ip;
		this.lock = lock;
		this.port = port;
		this.anchorInfo = anchorInfo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getMaxUser() {
		return maxUser;
	}

	public void setMaxUser(int maxUser) {
		this.maxUser = maxUser;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNode() {
		return node;
	}

	public void setNode(int node) {
		this.node = node;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getCur_user() {
		return cur_user;
	}

	public void setCur_user(int cur_user) {
		this.cur_user = cur_user;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	@Override
	public String toString() {
		// The label reads HallRoomInfo and leaves out property and anchorInfo.
		return "HallRoomInfo [cur_user=" + cur_user + ", id=" + id + ", ip="
				+ ip + ", lock=" + lock + ", maxUser=" + maxUser + ", name="
				+ name + ", node=" + node + ", picUrl=" + picUrl + ", port="
				+ port + "]";
	}

	@Override
	public int compareTo(Object another) {
		// A non-InfoRoom argument throws ClassCastException here; null passes the cast and then
		// throws NullPointerException on the next line.
		InfoRoom o = (InfoRoom) another;
		// Subtracts this count from the other's, so larger cur_user sorts first: this=3 and
		// other=10 gives 7, placing this after other.
		return o.getCur_user() - this.getCur_user();
	}

	/**
	 * Equality is by id alone; a null or non-InfoRoom argument is not equal. hashCode is derived
	 * from id so hashed collections match equal rooms.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof InfoRoom && this.id == ((InfoRoom) o).id;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves, the same value
		// Long.hashCode gives; id 5 yields 5, so equal ids always hash alike.
		return (int) (id ^ (id >>> 32));
	}

	public InfoAnchor getAnchorInfo() {
		return anchorInfo;
	}

	public void setAnchorInfo(InfoAnchor anchorInfo) {
		this.anchorInfo = anchorInfo;
	}
}
