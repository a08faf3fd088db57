/*
 * Passes the SDK's raw media callbacks (event messages, audio frames and video frames) to the
 * RoomMsgCallback held in _roomMsgCallback on the one shared instance; when no callback is set,
 * the data is dropped and 0 is returned.
 */
package com.sina.show.sroom;

import com.sina.show.callback.RoomMsgCallback;

import norvitec.iroom.IMedia;

public class Media implements IMedia{
	private final static String TAG = Media.class.getSimpleName();
	private static Media media = null;
	
	private Media(){
	}
	
	public static Media getInstance(){
		if( media == null ){
			media = new Media();
		}
		return media;
	}
	
	public RoomMsgCallback _roomMsgCallback;
	
	/**
	 * Returns whatever the callback returns, or 0 when no callback is set.
	 */
	@Override
	public int message_cb(short index, short eventcode, byte[] buf, int len) {
		int temp = 0;
		if( _roomMsgCallback != null ){
			temp = _roomMsgCallback.message_cb(index, eventcode, buf, len);
		}
		return temp;
	}

	/**
	 * The callback's return value for audio is ignored; this method always reports 0.
	 */
	@Override
	public int audio_data_cb(short index, byte[] data, int len) {
		if( _roomMsgCallback != null ){
			_roomMsgCallback.audio_data_cb(index, data, len);
		}
		return 0;
	}

	@Override
	public int video_data_cb(short index, int[] data, int len, int width, int height) {
		int temp = 0;
		if( _roomMsgCallback != null ){
			temp = _roomMsgCallback.video_data_cb(index, data, len, width, height);
		}
		return temp;
	}

}
