/*
 * Plays one-shot effects and a looping background track from files under external storage, holding
 * at most one of each in static fields. Every public method synchronizes on the class. Starting a
 * new effect or track first releases the previous player. A shared volume of 0 or 1 is applied to
 * the players already playing and to each newly opened one.
 */
package util;

import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 网页游戏的声音: 音效 (播一次) 和背景音乐 (循环), 文件为 HttpDownloader 下载到外部存储 dir 下的文件.
 */
public class SoundUtil {
	private static final String TAG = "SoundUtil";

	/** 正在播放的音效 */
	public static MediaPlayer curSound;
	private static MediaPlayer music;
	/** 0 静音, 1 正常 */
	private static float volume = 1f;

	public static synchronized void playSound(String name, String dir) {
		// Releasing the old effect before opening the new one keeps only one effect player alive.
		stopSound(curSound);
		final MediaPlayer player = open(name, dir);
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// On completion the player releases itself and clears curSound only if it is still
				// the current effect.
				stopSound(mp);
			}
		});
		curSound = player;
		player.start();
	}

	public static synchronized void playMusic(String name, String dir) {
		stopMusic();
		music = open(name, dir);
		if (music != null) {
			music.setLooping(true);
			music.start();
		}
	}

	public static synchronized void stopMusic() {
		if (music != null) {
			music.release();
			music = null;
		}
	}

	public static synchronized void stopSound(MediaPlayer sound) {
		if (sound != null) {
			sound.release();
			if (sound == curSound) {
				curSound = null;
			}
		}
	}

	/** 1 打开声音, 0 静音 (对正在播放的和以后播放的都有效) */
	public static synchronized void changeVolume(int on) {
		// Any non-zero argument means on.
		volume = on == 0 ? 0f : 1f;
		if (music != null) {
			music.setVolume(volume, volume);
		}
		if (curSound != null) {
			curSound.setVolume(volume, volume);
		}
	}

	/**
	 * Returns a prepared player at the current volume, or null if preparation fails; the failed
	 * player is released first, so callers need only check for null.
	 */
	private static MediaPlayer open(String name, String dir) {
		File file = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
		} catch (IOException | IllegalArgumentException | IllegalStateException e) {
			// 文件不存在或无法解码
			Log.d(TAG, "cannot play " + file + ": " + e);
			player.release();
			return null;
		}
		player.setVolume(volume, volume);
		return player;
	}
}
