/* Stand-in for the WiYun engine: runs its actions one after the other. */
package com.wiyun.engine.actions;

public class Sequence extends Action {
	private final Action[] mParts;
	private int mIndex;

	protected Sequence(Action... parts) {
		super(total(parts));
		mParts = parts;
	}

	private static float total(Action[] parts) {
		float d = 0;
		for (Action a : parts)
			d += a.getDuration();
		return d;
	}

	/** The same action may appear more than once; it restarts each time. */
	public static Sequence make(Action... actions) {
		return new Sequence(actions);
	}

	protected void onStart() {
		mIndex = 0;
		if (mParts.length > 0)
			mParts[0].start(mTarget);
	}

	protected void advance(float dt) {
		float rest = dt;
		while (mIndex < mParts.length) {
			Action a = mParts[mIndex];
			a.step(rest);
			if (!a.isDone())
				return;
			rest = a.leftover();
			a.stop();
			mIndex++;
			if (mIndex >= mParts.length)
				break;
			mParts[mIndex].start(mTarget);
			if (rest <= 0 && mParts[mIndex].getDuration() > 0)
				return;
		}
		mDone = true;
	}
}
