/* Stand-in for the WiYun engine: moves a node from one position to another. */
package com.wiyun.engine.actions;

public class MoveTo extends Action {
	private final float mSx, mSy, mEx, mEy;

	protected MoveTo(float duration, float startX, float startY, float endX, float endY) {
		super(duration);
		mSx = startX;
		mSy = startY;
		mEx = endX;
		mEy = endY;
	}

	public static MoveTo make(float duration, float startX, float startY, float endX, float endY) {
		return new MoveTo(duration, startX, startY, endX, endY);
	}

	protected void update(float t) {
		mTarget.setPosition(mSx + (mEx - mSx) * t, mSy + (mEy - mSy) * t);
	}
}
