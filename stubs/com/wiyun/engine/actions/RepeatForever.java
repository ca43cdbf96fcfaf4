/* Stand-in for the WiYun engine: restarts its action each time it ends, without end. */
package com.wiyun.engine.actions;

public class RepeatForever extends Action {
	private final Action mInner;

	protected RepeatForever(Action inner) {
		super(Float.MAX_VALUE);
		mInner = inner;
	}

	public static RepeatForever make(Action action) {
		return new RepeatForever(action);
	}

	protected void onStart() {
		mInner.start(mTarget);
	}

	protected void advance(float dt) {
		mInner.step(dt);
		while (mInner.isDone()) {
			float rest = mInner.leftover();
			mInner.stop();
			mInner.start(mTarget);
			if (rest <= 0 || mInner.getDuration() <= 0)
				return;
			mInner.step(rest);
		}
	}

	protected float progress() {
		return 0;
	}
}
