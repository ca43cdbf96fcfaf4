/* Stand-in for the WiYun engine: scales a node from one scale to another. */
package com.wiyun.engine.actions;

public class ScaleTo extends Action {
	private final float mFrom, mTo;

	protected ScaleTo(float duration, float from, float to) {
		super(duration);
		mFrom = from;
		mTo = to;
	}

	public static ScaleTo make(float duration, float startScale, float endScale) {
		return new ScaleTo(duration, startScale, endScale);
	}

	protected void update(float t) {
		mTarget.setScale(mFrom + (mTo - mFrom) * t);
	}
}
