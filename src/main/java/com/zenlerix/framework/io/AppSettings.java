package com.zenlerix.framework.io;

import android.content.SharedPreferences;

import com.zenlerix.framework.audio.MKAudioManager;

/**
 * The player's settings (sound on or off), loaded from and saved to the SharedPreferences the
 * activity hands to load().
 */
public class AppSettings {
	private static final String KEY_SOUND = "soundEnabled";
	private static AppSettings instance = new AppSettings();
	private SharedPreferences prefs;
	private boolean soundEnabled = true;

	private AppSettings() {
	}

	public static AppSettings getInstance() {
		return instance;
	}

	public void load(SharedPreferences prefs) {
		this.prefs = prefs;
		// Only reads the flag. The volumes follow it only once toggleSound runs.
		soundEnabled = prefs.getBoolean(KEY_SOUND, true);
	}

	public boolean getSoundEnabled() {
		return soundEnabled;
	}

	/** Turns the sound on or off, mutes or unmutes the music and effects, and saves it. */
	public void toggleSound() {
		soundEnabled = !soundEnabled;
		// Mutes by setting both global volumes to 0, which reaches live music at once and later
		// effects.
		MKAudioManager.setBackgroundVolume(soundEnabled ? 1.0f : 0);
		MKAudioManager.setEffectVolume(soundEnabled ? 1.0f : 0);
		// Before load there are no prefs, so the change is not saved.
		if (prefs != null) {
			// commit writes before returning.
			prefs.edit().putBoolean(KEY_SOUND, soundEnabled).commit();
		}
	}
}
