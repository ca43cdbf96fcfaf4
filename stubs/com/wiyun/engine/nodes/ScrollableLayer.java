/* Stand-in for the WiYun engine: a layer whose children sit in an inner container (child 0) moved by drags. */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

/**
 * A drag that starts on an item inside is taken over by this layer once it has moved more than
 * a few units along a scroll axis (the Director does that); a tap reaches the item.
 */
public class ScrollableLayer extends Layer {
	static final float DRAG_SLOP = 10;
	private final Node mContainer = Node.make();
	private boolean mVertical = true, mHorizontal = true;
	private float mLastX, mLastY;
	private boolean mDragging;

	protected ScrollableLayer() {
		init();
	}

	protected ScrollableLayer(WYColor4B color) {
		super(color);
		init();
	}

	private void init() {
		mContainer.setRelativeAnchorPoint(false);
		mContainer.setAnchor(0, 0);
		addChild(mContainer, Integer.MIN_VALUE);
	}

	public void addScrollableChild(Node child) {
		mContainer.addChild(child);
	}

	public void addScrollableChild(Node child, int z) {
		mContainer.addChild(child, z);
	}

	public void addScrollableChild(Node child, int z, int tag) {
		mContainer.addChild(child, z, tag);
	}

	public void setVertical(boolean flag) {
		mVertical = flag;
	}

	public void setHorizontal(boolean flag) {
		mHorizontal = flag;
	}

	/** Position of the inner container, in this layer's space. */
	public float getOffsetX() {
		return mContainer.getPositionX();
	}

	public void setOffset(float x, float y) {
		mContainer.setPosition(x, y);
	}

	boolean wantsDrag(float x0, float y0, float x1, float y1) {
		return (mHorizontal && Math.abs(x1 - x0) > DRAG_SLOP) || (mVertical && Math.abs(y1 - y0) > DRAG_SLOP);
	}

	void startDrag(float x, float y) {
		mLastX = x;
		mLastY = y;
		mDragging = true;
	}

	/** Moves the container by (dx, dy), keeping the content over the view where it is larger. */
	private void scrollBy(float dx, float dy) {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (Node c : mContainer.mChildren) {
			WYRect r = c.getBoundingBox();
			minX = Math.min(minX, r.origin.x);
			minY = Math.min(minY, r.origin.y);
			maxX = Math.max(maxX, r.origin.x + r.size.width);
			maxY = Math.max(maxY, r.origin.y + r.size.height);
		}
		if (minX > maxX)
			return;
		float x = mContainer.getPositionX(), y = mContainer.getPositionY();
		if (mHorizontal && maxX - minX > getWidth())
			x = clamp(x + dx, getWidth() - maxX, -minX);
		if (mVertical && maxY - minY > getHeight())
			y = clamp(y + dy, getHeight() - maxY, -minY);
		mContainer.setPosition(x, y);
	}

	private static float clamp(float v, float lo, float hi) {
		return Math.max(lo, Math.min(hi, v));
	}

	public boolean wyTouchesBegan(MotionEvent e) {
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		if (!hitTest(p.x, p.y))
			return false;
		startDrag(p.x, p.y);
		return true;
	}

	public boolean wyTouchesMoved(MotionEvent e) {
		if (!mDragging)
			return false;
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		WYPoint a = worldToNodeSpace(mLastX, mLastY), b = worldToNodeSpace(p.x, p.y);
		scrollBy(b.x - a.x, b.y - a.y);
		mLastX = p.x;
		mLastY = p.y;
		return true;
	}

	public boolean wyTouchesEnded(MotionEvent e) {
		wyTouchesMoved(e);
		mDragging = false;
		return true;
	}

	public boolean wyTouchesCancelled(MotionEvent e) {
		mDragging = false;
		return true;
	}
}
