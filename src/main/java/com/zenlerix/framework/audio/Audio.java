package com.zenlerix.framework.audio;

/**
 * Makes sounds (short effects) and music (streamed, can loop) from asset files.
 */
public interface Audio {
	/**
	 * A file that cannot be read gives a silent object instead of an exception.
	 */
	Sound newSound(String assetPath);

	Music newMusic(String assetPath);
}
