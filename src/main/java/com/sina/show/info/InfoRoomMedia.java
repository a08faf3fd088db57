/*
 * Holds a room's video channel count behind a plain getter and setter.
 */
package com.sina.show.info;

public class InfoRoomMedia {
	private int videoCount;// 视频路数

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
}
