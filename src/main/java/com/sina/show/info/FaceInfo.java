/*
 * Pairs an emoticon resource ID with a name that starts as an empty string.
 */
package com.sina.show.info;

/**
 * 表情Info
 */
public class FaceInfo {

    public int m_nResId;
    public String FaceName = "";
}
