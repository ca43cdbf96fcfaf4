/* Stand-in for the WiYun engine: a list of texture frames, each shown for its own time. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;

public class Animation {
	public interface IAnimationCallback {
		void onAnimationFrameChanged(int animationPointer, int index);

		void onAnimationEnded(int animationPointer);
	}

	private final int mId;
	private final ArrayList<Texture2D> mFrames = new ArrayList<Texture2D>();
	private final ArrayList<Float> mDurations = new ArrayList<Float>();
	private IAnimationCallback mCallback;

	/** Each given texture becomes a frame lasting duration seconds. */
	public Animation(int id, float duration, Texture2D... textures) {
		mId = id;
		for (Texture2D t : textures)
			addFrame(duration, t);
	}

	public void addFrame(float duration, Texture2D tex) {
		mFrames.add(tex);
		mDurations.add(duration);
	}

	public Animation autoRelease() {
		return this;
	}

	public void setCallback(IAnimationCallback callback) {
		mCallback = callback;
	}

	public IAnimationCallback getCallback() {
		return mCallback;
	}

	public int getId() {
		return mId;
	}

	public int getFrameCount() {
		return mFrames.size();
	}

	public Texture2D getFrameTexture(int index) {
		return mFrames.get(index);
	}

	public float getFrameDuration(int index) {
		return mDurations.get(index);
	}
}
