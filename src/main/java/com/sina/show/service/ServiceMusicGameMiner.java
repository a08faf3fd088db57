/*
 * Bound service that plays one looping background track. onBind returns MyBinder; its play creates
 * the MediaPlayer lazily and starts it, and its pause stops playback without releasing, so the
 * next play resumes where it paused. The player is released in onDestroy.
 */
package com.sina.show.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.sina.show.english.R;

/**
 * 丛林矿工的背景音乐: 绑定后经 MyBinder 播放 (循环) / 暂停.
 */
public class ServiceMusicGameMiner extends Service {
	private static final String TAG = "ServiceMusicGameMiner";

	private final MyBinder mBinder = new MyBinder();
	private MediaPlayer mPlayer;

	public class MyBinder extends Binder {
		public void play() {
			if (mPlayer == null) {
				mPlayer = MediaPlayer.create(ServiceMusicGameMiner.this, R.raw.music_game_miner);
				// MediaPlayer.create returns null when the resource cannot be prepared; mPlayer
				// then stays null, so a later play tries again.
				if (mPlayer == null) {
					// 音频无法打开
					Log.i(TAG, "背景音乐无法播放");
					return;
				}
				mPlayer.setLooping(true);
			}
			// The isPlaying check keeps a repeated play from restarting the track.
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
			}
		}

		public void pause() {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}
}
