/* Stand-in for the WiYun engine: shows an Animation's frames on a sprite, each for its own time. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;

/**
 * Frame changes (frame 0 at the start) and the end are told to the Animation's callback; the
 * sprite is left on the last frame.
 */
public class Animate extends Action {
	private final Animation mAnimation;
	private int mFrame;

	protected Animate(Animation animation) {
		super(total(animation));
		mAnimation = animation;
	}

	private static float total(Animation a) {
		float d = 0;
		for (int i = 0; i < a.getFrameCount(); i++)
			d += a.getFrameDuration(i);
		return d;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	protected void onStart() {
		mFrame = -1;
		if (mAnimation.getFrameCount() > 0)
			show(0);
	}

	private void show(int index) {
		mFrame = index;
		if (mTarget instanceof Sprite && mAnimation.getFrameTexture(index) != null)
			((Sprite) mTarget).setTexture(mAnimation.getFrameTexture(index));
		if (mAnimation.getCallback() != null)
			mAnimation.getCallback().onAnimationFrameChanged(mAnimation.getId(), index);
	}

	protected void update(float t) {
		int n = mAnimation.getFrameCount();
		if (n == 0)
			return;
		int want = n - 1;
		float end = 0;
		for (int i = 0; i < n; i++) {
			end += mAnimation.getFrameDuration(i);
			if (mElapsed < end) {
				want = i;
				break;
			}
		}
		while (mFrame < want)
			show(mFrame + 1);
	}

	protected void onStop() {
		if (mAnimation.getCallback() != null)
			mAnimation.getCallback().onAnimationEnded(mAnimation.getId());
	}
}
