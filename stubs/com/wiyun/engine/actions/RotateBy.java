/* Stand-in for the WiYun engine: rotates a node by an angle from where it is (degrees, clockwise). */
package com.wiyun.engine.actions;

public class RotateBy extends Action {
	private final float mAngle;
	private float mStart;

	protected RotateBy(float duration, float angle) {
		super(duration);
		mAngle = angle;
	}

	public static RotateBy make(float duration, float angle) {
		return new RotateBy(duration, angle);
	}

	protected void onStart() {
		mStart = mTarget.getRotation();
	}

	protected void update(float t) {
		mTarget.setRotation(mStart + mAngle * t);
	}
}
