/*
 * Models one node of a room category hierarchy, linked to other nodes by its father id and root
 * id, with a level, display order, hide flag, picture and total user count. Each field has a VAR_
 * constant holding its key string. Sorting follows display order ascending, and toString returns
 * only the node name.
 */
package com.sina.show.info;

public class InfoRoomTheme implements Comparable {
	public static final String TABLE_NAME = "roomtheme";
	public static final String VAR_NODE_NAME = "node_name";
	public static final String VAR_PIC_URL = "pic_url";
	public static final String VAR_DISP_ORDER = "disp_order";
	public static final String VAR_IF_HIDE = "if_hide";
	public static final String VAR_ROOT_ID = "root_id";
	public static final String VAR_NODE_ID = "node_id";
	public static final String VAR_FATHER_ID = "father_id";
	public static final String VAR_NODE_LEVEL = "node_level";
	public static final String VAR_ALLUSER = "allUser";
	public static final String VAR_HAS_SON = "has_son";
	private int dispOrder;
	private int fatherId;
	private int ifHide;
	private int nodeLecel;
	private int nodeId;
	private String nodeName;
	private int rootId;
	private String picUrl;
	private long allUser;

	public InfoRoomTheme() {

	}

	/**
	 * Sets every field except allUser, which stays 0 until setAllUser is called.
	 */
	public InfoRoomTheme(int dispOrder, int fatherId, int ifHide,
			int nodeLecel, int nodeId, String nodeName, int rootId,
			String picUrl) {
		super();
		this.dispOrder = dispOrder;
		this.fatherId = fatherId;
		this.ifHide = ifHide;
		this.nodeLecel = nodeLecel;
		this.nodeId = nodeId;
		this.nodeName = nodeName;
		this.rootId = rootId;
		this.picUrl = picUrl;
	}

	public int getDispOrder() {
		return dispOrder;
	}

	public void setDispOrder(int dispOrder) {
		this.dispOrder = dispOrder;
	}

	public int getFatherId() {
		return fatherId;
	}

	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}

	public int getIfHide() {
		return ifHide;
	}

	public void setIfHide(int ifHide) {
		this.ifHide = ifHide;
	}

	public int getNodeLecel() {
		return nodeLecel;
	}

	public void setNodeLecel(int nodeLecel) {
		this.nodeLecel = nodeLecel;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public int getRootId() {
		return rootId;
	}

	public void setRootId(int rootId) {
		this.rootId = rootId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getAllUser() {
		return allUser;
	}

	public void setAllUser(long allUser) {
		this.allUser = allUser;
	}

	@Override
	public String toString() {
		// Gives the bare node name, so anything that shows the object through toString shows just
		// that name, or null when it is unset.
		return nodeName;
	}

	@Override
	public int compareTo(Object another) {
		InfoRoomTheme o = (InfoRoomTheme) another;
		// Sorts ascending by dispOrder: orders 2 and 5 give -3, so 2 comes first. A null or
		// different-type argument throws.
		return this.getDispOrder() - o.getDispOrder();
	}
}
