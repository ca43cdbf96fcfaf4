package com.zenlerix.framework.audio;

/**
 * Global volumes (0 to 1): every Music is scaled by the background volume, every Sound by the
 * effect volume. 0 mutes them.
 */
public class MKAudioManager {
	/**
	 * Factors from 0 to 1. For example, 0.5 halves every music's own volume.
	 */
	private static float backgroundVolume = 1.0f;
	private static float effectVolume = 1.0f;

	public static void setBackgroundVolume(float volume) {
		backgroundVolume = volume;
		// Pushed to every live Music at once.
		Music.updateVolumes();
	}

	public static float getBackgroundVolume() {
		return backgroundVolume;
	}

	/**
	 * Used only by later Sound.play calls; effects already playing keep their volume.
	 */
	public static void setEffectVolume(float volume) {
		effectVolume = volume;
	}

	public static float getEffectVolume() {
		return effectVolume;
	}
}
