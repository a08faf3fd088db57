/*
 * Declares four no-argument alert hooks; each implementer decides what each one plays or shows.
 */
package com.sina.show.bin;

public interface AlertCallback {

	/**
	 * 播放音效
	 */
	public void alertSound();

	/**
	 * 播放震动
	 */
	public void alertVibrator();

	/**
	 * 播放视效
	 */
	public void alertVideo();

	/**
	 * 消息提醒
	 */
	public void alertMsg();

}
