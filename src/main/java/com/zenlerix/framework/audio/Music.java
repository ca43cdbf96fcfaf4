/*
 * Plays one asset through a MediaPlayer that is prepared in the constructor. The playing and
 * paused flags change even with no player, so callers see the same state for a file that failed to
 * load. Each instance joins a static list until dispose, so a new background volume from
 * MKAudioManager reaches it through updateVolumes. stop clears prepared, and the next play
 * prepares again.
 */
package com.zenlerix.framework.audio;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.zenlerix.framework.io.AndroidFileIO;

import java.util.ArrayList;

/**
 * Streamed audio on a MediaPlayer. The state (playing, paused) is kept here too, so a file that
 * cannot be played still behaves as a silent music.
 */
public class Music implements MediaPlayer.OnCompletionListener {
	/**
	 * Every constructed Music, loaded or not; only dispose takes one out.
	 */
	private static ArrayList<Music> alive = new ArrayList<Music>();
	private MediaPlayer player;
	private boolean prepared = false;
	private boolean playing = false;
	private boolean paused = false;
	private boolean looping = false;
	private float volume = 1.0f;

	Music(AssetManager assets, String assetPath) {
		AssetFileDescriptor afd = null;
		try {
			afd = assets.openFd(assetPath);
			player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			player.setOnCompletionListener(this);
			player.prepare();
			prepared = true;
		} catch (Exception e) {
			Log.w("Music", "cannot load " + assetPath + ": " + e);
			if (player != null) {
				player.release();
				player = null;
			}
		} finally {
			AndroidFileIO.close(afd);
		}
		alive.add(this);
		applyVolume();
	}

	/** Applies a changed background volume to every live music. */
	static void updateVolumes() {
		for (Music m : alive) {
			m.applyVolume();
		}
	}

	private void applyVolume() {
		if (player != null) {
			// The final gain is the music's own volume times the global one: 0.5 × 0.8 gives 0.4,
			// and a background volume of 0 mutes it.
			float v = volume * MKAudioManager.getBackgroundVolume();
			player.setVolume(v, v);
		}
	}

	public void play() {
		if (playing) {
			return;
		}
		try {
			// After stop the player must be prepared again before start.
			if (player != null && !prepared) {
				player.prepare();
				prepared = true;
			}
			if (prepared) {
				player.start();
			}
		} catch (Exception e) {
			Log.w("Music", "cannot play: " + e);
		}
		// Set even when start failed or there is no player.
		playing = true;
		paused = false;
	}

	public void pause() {
		if (!playing) {
			return;
		}
		// prepared is only true while player is non-null.
		if (prepared) {
			player.pause();
		}
		playing = false;
		paused = true;
	}

	/** Stops and rewinds; the next play starts from the beginning. */
	public void stop() {
		if (prepared) {
			player.stop();
			prepared = false;
		}
		playing = false;
		paused = false;
	}

	public boolean isPlaying() {
		return playing;
	}

	public boolean isPause() {
		return paused;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (player != null) {
			player.setLooping(looping);
		}
	}

	public void setVolume(float volume) {
		this.volume = volume;
		applyVolume();
	}

	public void dispose() {
		stop();
		if (player != null) {
			player.release();
			player = null;
		}
		alive.remove(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A looping player keeps playing, so its flags stay as they are.
		if (!looping) {
			playing = false;
			paused = false;
		}
	}
}
