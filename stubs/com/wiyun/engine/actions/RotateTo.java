/* Stand-in for the WiYun engine: rotates a node from one angle to another (degrees, clockwise). */
package com.wiyun.engine.actions;

public class RotateTo extends Action {
	private final float mFrom, mTo;

	protected RotateTo(float duration, float from, float to) {
		super(duration);
		mFrom = from;
		mTo = to;
	}

	public static RotateTo make(float duration, float startAngle, float endAngle) {
		return new RotateTo(duration, startAngle, endAngle);
	}

	protected void update(float t) {
		mTarget.setRotation(mFrom + (mTo - mFrom) * t);
	}
}
