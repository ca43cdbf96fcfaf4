package com.zenlerix.framework.audio;

import android.app.Activity;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Audio of one Activity: sounds share a SoundPool, music uses a MediaPlayer each; both read
 * assets through file descriptors.
 */
public class AndroidAudio implements Audio {
	/**
	 * Only one at a time: asking with another activity replaces it.
	 */
	private static AndroidAudio instance;
	private Activity activity;
	private AssetManager assets;
	private SoundPool soundPool;

	/** The audio of this activity; a new one when the activity changes. */
	public static AndroidAudio getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new AndroidAudio(activity);
		}
		return instance;
	}

	private AndroidAudio(Activity activity) {
		this.activity = activity;
		// The hardware volume keys then change the music stream while this activity is in front.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		assets = activity.getAssets();
		// At most 10 effects play at once.
		soundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
	}

	@Override
	public Sound newSound(String assetPath) {
		return new Sound(soundPool, assets, assetPath);
	}

	@Override
	public Music newMusic(String assetPath) {
		return new Music(assets, assetPath);
	}
}
