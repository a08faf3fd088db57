/*
 * Creates, on first use, one SoundPool holding one click sound registered under SOUND_CLICK_STONE.
 * setContext must run before the first getSoundManager call, because the constructor loads the
 * sound from that context.
 */
package com.sina.show.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.sina.show.english.R;

import java.util.HashMap;

public class SoundManager {

	public final static int SOUND_CLICK_STONE = 1;
	private HashMap<Integer, Integer> soundIds = null;
	private SoundPool soundPool = null;
	private static SoundManager soundManager = null;
	private static Context context = null;
	
	private SoundManager(){
		soundIds = new HashMap<Integer, Integer>();
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		init();
	}
	
	public static void setContext(Context con){
		context = con;
	}
	
	public static SoundManager getSoundManager(){
		if(soundManager == null)
			soundManager = new SoundManager();
		return soundManager;
	}
	
	private void init(){
		int id = soundPool.load(context, R.raw.sound_miner_click_stone, 0);
		soundIds.put(SOUND_CLICK_STONE, id);
	}
	
	/**
	 * Only SOUND_CLICK_STONE is registered, so any other id finds no sample in the map.
	 */
	public void play(int id){
		soundPool.play(soundIds.get(id), 1, 1, 0, 0, 1);
	}
	
	/**
	 * Releases the pool and drops both the instance and the context, so the next use needs
	 * setContext again before getSoundManager builds a fresh pool.
	 */
	public void destroy(){
		soundPool.release();
		soundManager = null;
		soundIds.clear();
		context = null;
	}
}
