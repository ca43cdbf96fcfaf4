/* Stand-in for the WiYun engine: pages laid out in a row, turned by swipes or gotoPage, tapped to pick. */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;

import java.util.ArrayList;

/**
 * The current page sits at the centre of the control (which fills the window); the others
 * follow left to right, pageSpacing apart. Offsets given to the callback are each page
 * centre's distance from the control's centre.
 */
public class PageControl extends Layer {
	public interface IPageControlCallback {
		void onPageChanged(int pageControlPointer, int index);

		void onPageClicked(int pageControlPointer, int index);

		void onPagePositionChanged(int pageControlPointer, int pagePointer, float offset);
	}

	private static final float TAP_SLOP = 10, SWIPE = 30;
	private final ArrayList<Node> mPages = new ArrayList<Node>();
	private IPageControlCallback mCallback;
	private float mSpacing;
	private int mCurrent, mNotified;
	private float mScroll, mFrom, mTo, mDuration, mElapsed;
	private boolean mAnimating, mTouching, mDragging;
	private float mStartX, mStartScroll;

	protected PageControl() {
	}

	public static PageControl make() {
		return new PageControl();
	}

	public void setCallback(IPageControlCallback callback) {
		mCallback = callback;
	}

	public void setPageSpacing(float spacing) {
		mSpacing = spacing;
		mScroll = center(mCurrent);
		layout();
	}

	public void addPage(Node page) {
		mPages.add(page);
		addChild(page);
		mScroll = center(mCurrent);
		layout();
	}

	public void removePageAt(int index) {
		if (index < 0 || index >= mPages.size())
			return;
		removeChild(mPages.remove(index), true);
		mCurrent = Math.max(0, Math.min(mCurrent, mPages.size() - 1));
		mAnimating = false;
		mScroll = center(mCurrent);
		layout();
	}

	public void setInitialPage(int index) {
		mCurrent = clampIndex(index);
		mNotified = mCurrent;
		mAnimating = false;
		mScroll = center(mCurrent);
		layout();
	}

	/** Turns to the page in the given seconds, then reports the page change. */
	public void gotoPage(int index, float seconds) {
		mCurrent = clampIndex(index);
		mFrom = mScroll;
		mTo = center(mCurrent);
		mDuration = seconds;
		mElapsed = 0;
		mAnimating = true;
		if (seconds <= 0)
			update(0);
	}

	private int clampIndex(int i) {
		return Math.max(0, Math.min(i, mPages.size() - 1));
	}

	/** Centre of page i along the strip, page 0 at 0. */
	private float center(int i) {
		float c = 0;
		for (int k = 1; k <= i && k < mPages.size(); k++)
			c += mPages.get(k - 1).getWidth() / 2 + mSpacing + mPages.get(k).getWidth() / 2;
		return c;
	}

	private void layout() {
		for (int i = 0; i < mPages.size(); i++) {
			Node p = mPages.get(i);
			float off = center(i) - mScroll;
			p.setPosition(getWidth() / 2 + off, getHeight() / 2);
			if (mCallback != null)
				mCallback.onPagePositionChanged(pointer(), p.pointer(), off);
		}
	}

	void update(float dt) {
		if (!mAnimating)
			return;
		mElapsed += dt;
		float t = mDuration <= 0 ? 1 : Math.min(1, mElapsed / mDuration);
		mScroll = mFrom + (mTo - mFrom) * t;
		layout();
		if (t >= 1) {
			mAnimating = false;
			if (mNotified != mCurrent) {
				mNotified = mCurrent;
				if (mCallback != null)
					mCallback.onPageChanged(pointer(), mCurrent);
			}
		}
	}

	public boolean wyTouchesBegan(MotionEvent e) {
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		if (mPages.isEmpty() || !hitTest(p.x, p.y))
			return false;
		mAnimating = false;
		mTouching = true;
		mDragging = false;
		mStartX = worldToNodeSpace(p.x, p.y).x;
		mStartScroll = mScroll;
		return true;
	}

	public boolean wyTouchesMoved(MotionEvent e) {
		if (!mTouching)
			return false;
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		float dx = worldToNodeSpace(p.x, p.y).x - mStartX;
		if (Math.abs(dx) > TAP_SLOP)
			mDragging = true;
		if (mDragging) {
			mScroll = mStartScroll - dx;
			layout();
		}
		return true;
	}

	public boolean wyTouchesEnded(MotionEvent e) {
		if (!mTouching)
			return false;
		wyTouchesMoved(e);
		mTouching = false;
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		if (!mDragging) {
			for (int i = mPages.size() - 1; i >= 0; i--) {
				if (mPages.get(i).hitTest(p.x, p.y)) {
					if (mCallback != null)
						mCallback.onPageClicked(pointer(), i);
					break;
				}
			}
			gotoPage(mCurrent, 0.2f);
			return true;
		}
		float dx = worldToNodeSpace(p.x, p.y).x - mStartX;
		int target = mCurrent;
		if (dx < -SWIPE)
			target = mCurrent + 1;
		else if (dx > SWIPE)
			target = mCurrent - 1;
		gotoPage(target, 0.3f);
		return true;
	}

	public boolean wyTouchesCancelled(MotionEvent e) {
		mTouching = false;
		gotoPage(mCurrent, 0.2f);
		return true;
	}
}
