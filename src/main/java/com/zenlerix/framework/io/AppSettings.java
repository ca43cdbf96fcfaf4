package com.zenlerix.framework.io;

import android.content.SharedPreferences;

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
		soundEnabled = prefs.getBoolean(KEY_SOUND, true);
	}

	public boolean getSoundEnabled() {
		return soundEnabled;
	}

	/** Turns the sound on or off and saves it. */
	public void toggleSound() {
		soundEnabled = !soundEnabled;
		if (prefs != null) {
			prefs.edit().putBoolean(KEY_SOUND, soundEnabled).commit();
		}
	}
}
