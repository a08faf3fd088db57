package norvitec.iroom;

/**
 * 音视频数据回调，由 JAvsMedia.initAvsMedia/initAvsMediaSL 传入
 */
public interface IMedia {
	/**
	 * 媒体事件
	 */
	public int message_cb(short index, short eventcode, byte[] buf, int len);

	/**
	 * 音频数据
	 */
	public int audio_data_cb(short index, byte[] data, int len);

	/**
	 * 视频数据(ARGB)
	 */
	public int video_data_cb(short index, int[] data, int len, int width, int height);
}
