/* Stand-in for the WiYun engine: the base of timed actions run on nodes by the Director's frame tick. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An action runs over its duration: the node calls start, then step each frame until isDone,
 * then stop. The callback hears onStart, onUpdate (progress 0..1) and onStop with the id that
 * {@link #from(int)} maps back to the action.
 */
public abstract class Action {
	public interface Callback {
		void onStart(int id);

		void onStop(int id);

		void onUpdate(int id, float t);
	}

	private static final Map<Integer, WeakReference<Action>> sActions = new HashMap<Integer, WeakReference<Action>>();
	private static int sNextId;

	private final int mId;
	private int mTag;
	private Callback mCallback;
	protected Node mTarget;
	protected float mDuration, mElapsed;
	protected boolean mDone;

	protected Action(float duration) {
		mDuration = duration;
		synchronized (sActions) {
			mId = ++sNextId;
			sActions.put(mId, new WeakReference<Action>(this));
			if (sActions.size() > 1024) {
				Iterator<WeakReference<Action>> it = sActions.values().iterator();
				while (it.hasNext())
					if (it.next().get() == null)
						it.remove();
			}
		}
	}

	public static Action from(int id) {
		synchronized (sActions) {
			WeakReference<Action> r = sActions.get(id);
			return r == null ? null : r.get();
		}
	}

	public int getId() {
		return mId;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int tag) {
		mTag = tag;
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public Action autoRelease() {
		return this;
	}

	float getDuration() {
		return mDuration;
	}

	/** Engine use: begins the action on a node. */
	public void start(Node target) {
		mTarget = target;
		mElapsed = 0;
		mDone = false;
		onStart();
		if (mCallback != null)
			mCallback.onStart(mId);
	}

	/** Engine use: advances the action by dt seconds. */
	public void step(float dt) {
		mElapsed += dt;
		advance(dt);
		if (mCallback != null)
			mCallback.onUpdate(mId, progress());
	}

	public boolean isDone() {
		return mDone;
	}

	/** Engine use: the action has ended. */
	public void stop() {
		onStop();
		if (mCallback != null)
			mCallback.onStop(mId);
	}

	protected void onStart() {
	}

	protected void onStop() {
	}

	protected void advance(float dt) {
		update(progress());
		if (mElapsed >= mDuration)
			mDone = true;
	}

	protected float progress() {
		return mDuration <= 0 ? 1 : Math.min(1, mElapsed / mDuration);
	}

	/** Time past the end, carried over to what runs next. */
	protected float leftover() {
		return Math.max(0, mElapsed - mDuration);
	}

	protected void update(float t) {
	}
}
