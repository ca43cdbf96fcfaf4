/* Stand-in for the WiYun engine: a button made of state nodes; fires its target on a release inside. */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

public class Button extends Node {
	private Node mNormal, mSelected, mDisabled, mFocused;
	private TargetSelector mSelector;
	private boolean mPressed;

	protected Button(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		mNormal = normal;
		mSelected = selected;
		mDisabled = disabled;
		mFocused = focused;
		mSelector = selector;
		setTouchEnabled(true);
		fitSize();
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused) {
		return new Button(normal, selected, disabled, focused, null);
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selected, disabled, focused, selector);
	}

	/** The target's method (by name, no arguments) is called on a click. */
	public static Button make(Node normal, Node selected, Node disabled, Node focused, Object target, String method) {
		return new Button(normal, selected, disabled, focused, target == null ? null : new TargetSelector(target, method, null));
	}

	public Node getNormalNode() {
		return mNormal;
	}

	private void fitSize() {
		if (mNormal != null)
			setContentSize(mNormal.getWidth(), mNormal.getHeight());
	}

	/** Changes the textures of the sprite state nodes; null leaves a state as it is. */
	public void setTexture(Texture2D normal, Texture2D selected, Texture2D disabled, Texture2D focused) {
		setTex(mNormal, normal);
		setTex(mSelected, selected);
		setTex(mDisabled, disabled);
		setTex(mFocused, focused);
		fitSize();
	}

	private static void setTex(Node n, Texture2D t) {
		if (t != null && n instanceof Sprite)
			((Sprite) n).setTexture(t);
	}

	public boolean wyTouchesBegan(MotionEvent e) {
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		mPressed = hitTest(p.x, p.y);
		return mPressed;
	}

	public boolean wyTouchesMoved(MotionEvent e) {
		return mPressed;
	}

	public boolean wyTouchesEnded(MotionEvent e) {
		if (!mPressed)
			return false;
		mPressed = false;
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		if (hitTest(p.x, p.y) && isEnabled() && mSelector != null)
			mSelector.invoke();
		return true;
	}

	public boolean wyTouchesCancelled(MotionEvent e) {
		mPressed = false;
		return true;
	}
}
