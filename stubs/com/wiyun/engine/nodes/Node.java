/* Stand-in for the WiYun engine: the scene-graph node (plain Java, renders nothing). */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Children are kept sorted by z order (stable), in lists that may be read while another thread
 * changes them. Positions are in base-size units, origin bottom-left.
 */
public class Node {
	private static final Map<Integer, WeakReference<Node>> sPointers = new HashMap<Integer, WeakReference<Node>>();
	private static int sNextPointer;

	final CopyOnWriteArrayList<Node> mChildren = new CopyOnWriteArrayList<Node>();
	private final CopyOnWriteArrayList<Action> mActions = new CopyOnWriteArrayList<Action>();
	private final CopyOnWriteArrayList<Timer> mTimers = new CopyOnWriteArrayList<Timer>();
	Node mParent;
	boolean mRunning;
	private int mPointer;
	private int mZOrder, mTag = -1;
	private float mX, mY, mAnchorX = 0.5f, mAnchorY = 0.5f, mScaleX = 1, mScaleY = 1, mRotation;
	private boolean mRelativeAnchor = true;
	float mWidth, mHeight;
	boolean mVisible = true, mEnabled = true, mTouchEnabled, mKeyEnabled;
	private int mTouchPriority;

	private static class Timer {
		TargetSelector sel;
		float interval, acc;
		boolean once;
	}

	protected Node() {
	}

	public static Node make() {
		return new Node();
	}

	/** Gives back the node whose pointer the engine passed to a callback. */
	public static Node from(int pointer) {
		synchronized (sPointers) {
			WeakReference<Node> r = sPointers.get(pointer);
			return r == null ? null : r.get();
		}
	}

	/**
	 * In this stub a pointer is a counter from 1, handed out on first use, not the native object
	 * address the engine passes.
	 */
	int pointer() {
		synchronized (sPointers) {
			if (mPointer == 0) {
				mPointer = ++sNextPointer;
				sPointers.put(mPointer, new WeakReference<Node>(this));
				if (sPointers.size() > 512) {
					Iterator<WeakReference<Node>> it = sPointers.values().iterator();
					while (it.hasNext())
						if (it.next().get() == null)
							it.remove();
				}
			}
			return mPointer;
		}
	}

	public Node autoRelease() {
		return this;
	}

	public Node autoRelease(boolean flag) {
		return this;
	}

	// ----- children

	public void addChild(Node child) {
		addChild(child, child.mZOrder, child.mTag);
	}

	public void addChild(Node child, int z) {
		addChild(child, z, child.mTag);
	}

	public void addChild(Node child, int z, int tag) {
		if (child == null)
			return;
		// A node already in the running scene cannot be added again (the engine keeps it where
		// it is); one whose parent has left the scene (a dismissed dialog's button) moves.
		if (child.mParent != null && child.mParent.mRunning)
			return;
		if (child.mParent != null)
			child.mParent.removeChild(child, false);
		child.mZOrder = z;
		child.mTag = tag;
		child.mParent = this;
		insert(child);
		if (mRunning)
			child.enterTree();
	}

	private void insert(Node child) {
		synchronized (mChildren) {
			int i = mChildren.size();
			while (i > 0 && mChildren.get(i - 1).mZOrder > child.mZOrder)
				i--;
			mChildren.add(i, child);
		}
	}

	public void removeChild(Node child, boolean cleanup) {
		if (child == null || child.mParent != this)
			return;
		synchronized (mChildren) {
			mChildren.remove(child);
		}
		child.mParent = null;
		if (child.mRunning)
			child.exitTree();
		if (cleanup)
			child.cleanupTree();
	}

	public void removeChild(int tag, boolean cleanup) {
		removeChild(getChild(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (Node c : mChildren)
			removeChild(c, cleanup);
	}

	public void reorderChild(Node child, int z) {
		if (child == null || child.mParent != this)
			return;
		synchronized (mChildren) {
			mChildren.remove(child);
			child.mZOrder = z;
			insert(child);
		}
	}

	public Node getChild(int tag) {
		for (Node c : mChildren)
			if (c.mTag == tag)
				return c;
		return null;
	}

	/** A copy of the children in drawing order. */
	public List<Node> getChildren() {
		return new ArrayList<Node>(mChildren);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public Node getParent() {
		return mParent;
	}

	public int getZOrder() {
		return mZOrder;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int tag) {
		mTag = tag;
	}

	// ----- running scene

	/** Called when this node joins the running scene. */
	public void jOnEnter() {
	}

	/** Called when this node leaves the running scene. */
	public void jOnExit() {
	}

	void enterTree() {
		if (mRunning)
			return;
		mRunning = true;
		List<Node> kids = getChildren();
		jOnEnter();
		for (Node c : kids)
			if (c.mParent == this)
				c.enterTree();
	}

	void exitTree() {
		if (!mRunning)
			return;
		for (Node c : mChildren)
			c.exitTree();
		mRunning = false;
		jOnExit();
	}

	void cleanupTree() {
		mActions.clear();
		mTimers.clear();
		for (Node c : mChildren)
			c.cleanupTree();
	}

	// ----- geometry

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return mX;
	}

	public float getPositionY() {
		return mY;
	}

	public void setAnchor(float x, float y) {
		mAnchorX = x;
		mAnchorY = y;
	}

	public void setAnchorX(float x) {
		mAnchorX = x;
	}

	public void setAnchorY(float y) {
		mAnchorY = y;
	}

	public float getAnchorX() {
		return mAnchorX;
	}

	public float getAnchorY() {
		return mAnchorY;
	}

	/** True (the default for nodes) puts the anchor point at the position. */
	public void setRelativeAnchorPoint(boolean flag) {
		mRelativeAnchor = flag;
	}

	public void setScale(float s) {
		mScaleX = s;
		mScaleY = s;
	}

	public void setScaleX(float s) {
		mScaleX = s;
	}

	public void setScaleY(float s) {
		mScaleY = s;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	/** Degrees, clockwise. */
	public void setRotation(float r) {
		mRotation = r;
	}

	public float getRotation() {
		return mRotation;
	}

	public void setContentSize(float w, float h) {
		mWidth = w;
		mHeight = h;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	float[] toParent(float x, float y) {
		float ax = mAnchorX * mWidth, ay = mAnchorY * mHeight;
		float sx = (x - ax) * mScaleX, sy = (y - ay) * mScaleY;
		double r = Math.toRadians(mRotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float ox = mRelativeAnchor ? 0 : ax, oy = mRelativeAnchor ? 0 : ay;
		return new float[] { sx * c + sy * s + mX + ox, -sx * s + sy * c + mY + oy };
	}

	float[] fromParent(float x, float y) {
		float ax = mAnchorX * mWidth, ay = mAnchorY * mHeight;
		float rx = x - mX - (mRelativeAnchor ? 0 : ax), ry = y - mY - (mRelativeAnchor ? 0 : ay);
		double r = Math.toRadians(mRotation);
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		float sx = rx * c - ry * s, sy = rx * s + ry * c;
		return new float[] { (mScaleX == 0 ? 0 : sx / mScaleX) + ax, (mScaleY == 0 ? 0 : sy / mScaleY) + ay };
	}

	public WYPoint nodeToWorldSpace(float x, float y) {
		float[] p = { x, y };
		for (Node n = this; n != null; n = n.mParent)
			p = n.toParent(p[0], p[1]);
		return WYPoint.make(p[0], p[1]);
	}

	public WYPoint worldToNodeSpace(float x, float y) {
		ArrayList<Node> chain = new ArrayList<Node>();
		for (Node n = this; n != null; n = n.mParent)
			chain.add(0, n);
		float[] p = { x, y };
		for (Node n : chain)
			p = n.fromParent(p[0], p[1]);
		return WYPoint.make(p[0], p[1]);
	}

	private WYRect box(boolean world) {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		float[][] corners = { { 0, 0 }, { mWidth, 0 }, { 0, mHeight }, { mWidth, mHeight } };
		for (float[] c : corners) {
			float[] p;
			if (world) {
				WYPoint w = nodeToWorldSpace(c[0], c[1]);
				p = new float[] { w.x, w.y };
			} else {
				p = toParent(c[0], c[1]);
			}
			minX = Math.min(minX, p[0]);
			minY = Math.min(minY, p[1]);
			maxX = Math.max(maxX, p[0]);
			maxY = Math.max(maxY, p[1]);
		}
		return WYRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	/** Content box in the parent's space, with anchor, scale and rotation applied. */
	public WYRect getBoundingBox() {
		return box(false);
	}

	public WYRect getBoundingBoxRelativeToWorld() {
		return box(true);
	}

	/** Whether the node's box in world space holds the point (base-size GL units). */
	public boolean hitTest(float worldX, float worldY) {
		return getBoundingBoxRelativeToWorld().containsPoint(worldX, worldY);
	}

	/** Kept for reference only; nothing is drawn. */
	/** Nothing is drawn, so there is nothing to clip. */
	public void setClipRect(WYRect rect, boolean relativeToSelf) {
	}

	// ----- state

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	/** Higher priority nodes are offered a touch first. */
	public void setTouchPriority(int priority) {
		mTouchPriority = priority;
	}

	public int getTouchPriority() {
		return mTouchPriority;
	}

	public void setKeyEnabled(boolean enabled) {
		mKeyEnabled = enabled;
	}

	/** Nothing is drawn, so the opacity is not kept. */
	public void setAlpha(int alpha) {
	}

	// ----- input hooks (raw Android events in view pixels; see Director.convertToGL)

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesCancelled(MotionEvent event) {
		return false;
	}

	public boolean wyKeyDown(KeyEvent event) {
		return false;
	}

	// ----- actions and timers (advanced by the Director's frame tick while running)

	public void runAction(Action action) {
		if (action == null)
			return;
		mActions.remove(action);
		action.start(this);
		mActions.add(action);
	}

	public void stopAllActions() {
		mActions.clear();
	}

	/** Calls the selector every frame. */
	public void schedule(TargetSelector sel) {
		schedule(sel, 0);
	}

	/** Calls the selector every interval seconds. */
	public void schedule(TargetSelector sel, float interval) {
		addTimer(sel, interval, false);
	}

	/** Calls the selector once, on the next frame. */
	public void scheduleOnce(TargetSelector sel) {
		addTimer(sel, 0, true);
	}

	/** Calls the selector once, after delay seconds. */
	public void scheduleOnce(TargetSelector sel, float delay) {
		addTimer(sel, delay, true);
	}

	private void addTimer(TargetSelector sel, float interval, boolean once) {
		if (sel == null)
			return;
		Timer t = new Timer();
		t.sel = sel;
		t.interval = interval;
		t.once = once;
		mTimers.add(t);
	}

	public void unschedule(TargetSelector sel) {
		for (Timer t : mTimers)
			if (t.sel == sel)
				mTimers.remove(t);
	}

	/** One frame for this node: actions, timers, then update. */
	void tick(float dt) {
		for (Action a : mActions) {
			if (!mActions.contains(a))
				continue;
			a.step(dt);
			if (a.isDone() && mActions.remove(a))
				a.stop();
		}
		for (Timer t : mTimers) {
			if (!mTimers.contains(t))
				continue;
			t.acc += dt;
			if (t.acc + 1e-4f >= t.interval) {
				float elapsed = t.acc;
				t.acc = 0;
				if (t.once)
					mTimers.remove(t);
				t.sel.invoke(elapsed);
			}
		}
		update(dt);
	}

	/** Per-frame hook for engine widgets. */
	void update(float dt) {
	}
}
