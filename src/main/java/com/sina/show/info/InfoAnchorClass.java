/*
 * Describes one anchor category with an ID, name, anchor count, sort key and its list of anchors.
 * Sorting uses the sort key, while equals and hashCode use only the ID, so a sorted list follows
 * mSort and lookups match on ID.
 */
package com.sina.show.info;

import java.util.ArrayList;
import java.util.List;

public class InfoAnchorClass implements Comparable {
    public static String TABLE_NAME = "anchorclass_table"; // 数据表名称
    public static String VAR_CLASS_ID = "class_id"; // 在线包体中分类的ID
    public static String VAR_CLASS_NAME = "class_name"; // 在线包体中分类的名称
    public static String VAR_CLASS_NUM = "class_num"; // 分类中有多少主播
    public static String VAR_CLASS_SORT = "class_sort"; // 分类的排序

    private int mClassID; // 在线包体中分类的ID
    private String mClassName; // 在线包体中分类的名称
    private int mClassNum; // 分类中有多少主播
    private int mSort; // 分类排序

    /**
     * Shared, not copied: the five-value constructor, the setter and the getter all pass the same
     * list object, so changes through either side are visible to both.
     */
    private List<InfoAnchor> listInfoAnchor;

    /**
     * Starts with ID -1, an empty name, zero count and sort, and a new empty list.
     */
    public InfoAnchorClass() {
        listInfoAnchor = new ArrayList<InfoAnchor>();
        mClassID = -1;
        mClassName = "";
    }

    /**
     * Takes the list as given, so a null list leaves getInfoAnchor returning null.
     */
    public InfoAnchorClass(int sort, int classID, String className, int classNum, List<InfoAnchor> list) {
        this.mSort = sort;
        this.mClassID = classID;
        this.mClassName = className;
        this.mClassNum = classNum;
        this.listInfoAnchor = list;
    }

    @Override
    public String toString() {
        // Prints the four scalar fields under the label AnchorClassInfo; the anchor list is left
        // out.
        StringBuffer sb = new StringBuffer();
        sb.append("AnchorClassInfo [");
        sb.append("mClassID = ").append(mClassID).append(", ");
        sb.append("mClassName = ").append(mClassName).append(", ");
        sb.append("mClassNum = ").append(mClassNum).append(", ");
        sb.append("mSort = ").append(mSort).append("]");
        return sb.toString();
    }

    public int getmClassID() {
        return mClassID;
    }

    public void setmClassID(int classID) {
        this.mClassID = classID;
    }

    public String getmClassName() {
        return mClassName;
    }

    public void setmClassName(String className) {
        this.mClassName = className;
    }

    public int getmClassNum() {
        return mClassNum;
    }

    public void setmClassNum(int classNum) {
        this.mClassNum = classNum;
    }

    public int getSort() {
        return this.mSort;
    }

    public void setSort(int sort) {
        this.mSort = sort;
    }

    public List<InfoAnchor> getInfoAnchor() {
        return listInfoAnchor;
    }

    public void setInfoAnchor(List<InfoAnchor> listInfoAnchor) {
        this.listInfoAnchor = listInfoAnchor;
    }

    /**
     * Equality uses only the class ID; a null or non-InfoAnchorClass argument is not equal, and
     * hashCode is the class ID.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof InfoAnchorClass)) {
            return false;
        }
        InfoAnchorClass infoAnchorClass = (InfoAnchorClass) obj;
        return this.getmClassID() == infoAnchorClass.getmClassID();
    }

    @Override
    public int hashCode() {
        return getmClassID();
    }

    @Override
    public int compareTo(Object another) {
        InfoAnchorClass anchorClass = (InfoAnchorClass) another;
        // Ascending by sort: sorts 1 and 4 give 1 - 4 = -3, so this class goes first; equal sorts
        // give 0 whatever the IDs.
        return this.getSort() - anchorClass.getSort();
    }
}
