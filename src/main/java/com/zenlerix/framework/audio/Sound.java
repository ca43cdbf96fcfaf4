package com.zenlerix.framework.audio;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;
import android.util.Log;

import com.zenlerix.framework.io.AndroidFileIO;

/**
 * A short effect loaded into a SoundPool. A file that cannot be loaded gives a silent sound.
 */
public class Sound {
	private SoundPool soundPool;
	/**
	 * 0 means not loaded; both play and dispose skip it.
	 */
	private int soundId = 0;

	Sound(SoundPool soundPool, AssetManager assets, String assetPath) {
		this.soundPool = soundPool;
		AssetFileDescriptor afd = null;
		try {
			afd = assets.openFd(assetPath);
			// Priority 1. The pool decodes in the background, so a play right after loading may
			// stay silent.
			soundId = soundPool.load(afd, 1);
		} catch (Exception e) {
			Log.w("Sound", "cannot load " + assetPath + ": " + e);
		} finally {
			AndroidFileIO.close(afd);
		}
	}

	/** Plays at volume (0 to 1) times the effect volume. */
	public void play(float volume) {
		float v = volume * MKAudioManager.getEffectVolume();
		// Effect volume 0 (sound off) skips the call entirely.
		if (soundId != 0 && v > 0) {
			// Priority 1, no loop, normal rate.
			soundPool.play(soundId, v, v, 1, 0, 1f);
		}
	}

	public void dispose() {
		if (soundId != 0) {
			soundPool.unload(soundId);
			soundId = 0;
		}
	}
}
