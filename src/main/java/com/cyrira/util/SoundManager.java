/*
 * Keeps process-wide audio state in static fields: a SoundPool with a map from caller indexes to
 * loaded sound ids, the context, and a MediaPlayer for one-off sounds. initSounds must run before
 * addSound, setOption, stopSound or cleanup, because they dereference the context, pool or map it
 * sets. cleanup releases the pool, and a later initSounds builds a fresh one. The sound on/off
 * flag bBGSound is read from private preferences on the first initSounds and written back by
 * setOption.
 */
package com.cyrira.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static AudioManager mAudioManager;
	private static Context mContext;
	private static MediaPlayer mediaPlayerLoop;
	private static MediaPlayer mediaPlayerSound;

	public static boolean bBGSound = true;
	private static boolean bGetOptions = false;

	private SoundManager() {

	}

	/**
	 * SoundPool.load works asynchronously and returns an id at once. Reusing an Index replaces the
	 * old mapping without unloading the earlier sound.
	 */
	public static void addSound(int Index, int SoundID) {
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}// addSound

	/**
	 * Only the pool is set to null here, which is what makes the next initSounds rebuild it.
	 * mContext stays set.
	 */
	public static void cleanup() {
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;
	}// cleanup

	public static void endLoopSound() {

	}// endLoopSound

	/**
	 * The instance holds no fields because every member is static. It stays cached until cleanup
	 * sets _instance back to null.
	 */
	public static synchronized SoundManager getInstance() {
		if (_instance == null) {
			_instance = new SoundManager();
		}

		return _instance;
	}

	private static void getOption() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"Signature", Context.MODE_PRIVATE);
		bBGSound = sharedPreferences.getBoolean("IsSound", true);

	}

	public static void initSounds(Context theContext) {
		mContext = theContext;

		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

		// the pool and its map of loaded sounds, made again after cleanup
		if (mSoundPool == null) {
			// Allows up to four streams at once on the music stream. The last argument is the
			// sample-rate conversion quality.
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap = new HashMap<Integer, Integer>();
		}

		// bGetOptions is never reset, even by cleanup, so preferences are read only once per
		// process and later calls keep any value set on bBGSound.
		if (!bGetOptions) {
			getOption();
			bGetOptions = true;
		}
	}// initSounds

	public static void playLoopedSound(Activity mActivity) {

	}

	/**
	 * The previous player is released before a new one is created, so at most one such sound plays
	 * at a time. bBGSound is not consulted here.
	 */
	public static void playSound(Activity a, int soundID) {
		if (mediaPlayerSound != null)
			mediaPlayerSound.release();
		mediaPlayerSound = MediaPlayer.create(a, soundID);
		mediaPlayerSound.start();

	}// playSound

	/**
	 * The in-memory flag is updated first, then persisted synchronously with commit under the same
	 * file and key that getOption reads.
	 */
	public static void setOption(boolean isSound) {
		bBGSound = isSound;
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				"Signature", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putBoolean("IsSound", isSound);
		editor.commit();
	}

	public static void stopSound(int index) {
		mSoundPool.stop(mSoundPoolMap.get(index));
	}// stopSound
}// end class
