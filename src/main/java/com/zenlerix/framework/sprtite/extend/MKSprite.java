package com.zenlerix.framework.sprtite.extend;

import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;

/**
 * A sprite that takes its own touches: a touch down on it (while it is visible and enabled) goes
 * to its listener with its tag, and so do the moves and the release of that finger. Without a
 * listener it lets touches pass.
 */
public class MKSprite extends Sprite {
	protected OnMKSpriteTouchListener mListener;

	public MKSprite(Texture2D tex) {
		// Touch is on by default.
		this(tex, true);
	}

	public MKSprite(Texture2D tex, boolean touchEnabled) {
		super(tex);
		setTouchEnabled(touchEnabled);
	}

	public void setOnMKSpriteTouchListener(OnMKSpriteTouchListener listener) {
		mListener = listener;
	}

	public void setScale(float scaleX, float scaleY) {
		setScaleX(scaleX);
		setScaleY(scaleY);
	}

	public void runActionForever(Action action) {
		runAction(RepeatForever.make(action));
	}

	/** Runs action times times in a row (at least once). */
	public void runActionRepeat(Action action, int times) {
		// times of 0 or less still runs once; the same action object fills every slot.
		Action[] parts = new Action[Math.max(1, times)];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = action;
		}
		runAction(Sequence.make(parts));
	}

	/** The touch point in GL units of the window. */
	protected static WYPoint toGL(MotionEvent e) {
		return Director.getInstance().convertToGL(e.getX(), e.getY());
	}

	/** Whether a touch down at the event's point is this sprite's. */
	protected boolean isTouched(MotionEvent e) {
		// A hidden or disabled sprite takes no touch.
		if (!isVisible() || !isEnabled()) {
			return false;
		}
		WYPoint p = toGL(e);
		return hitTest(p.x, p.y);
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent e) {
		// Without a listener the touch is not claimed, so the moves and release never come here.
		if (mListener == null || !isTouched(e)) {
			return false;
		}
		mListener.onClickDownSprite(this, getTag(), e);
		return true;
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent e) {
		if (mListener != null) {
			mListener.onMoveSprite(this, getTag(), e.getActionIndex(), e);
		}
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent e) {
		if (mListener != null) {
			mListener.onClickUpSprite(this, getTag(), e);
		}
		return true;
	}

	@Override
	public boolean wyTouchesCancelled(MotionEvent e) {
		// A cancelled touch is heard as a release.
		return wyTouchesEnded(e);
	}
}
