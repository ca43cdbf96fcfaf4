/* Stand-in for the WiYun engine: a modal dialog node shown over the running scene. */
package com.wiyun.engine.dialog;

import android.view.MotionEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * While shown it takes every touch. Buttons sit in a row below the centre, each with its label
 * on it; a click on one runs the button's own target, then the selector given with it (if any),
 * then dismisses the dialog.
 */
public class Dialog extends Layer {
	private final ArrayList<Button> mButtons = new ArrayList<Button>();
	private final ArrayList<TargetSelector> mSelectors = new ArrayList<TargetSelector>();
	private Label mTitle, mMessage;
	private Node mBackground;
	private Button mPressed;
	private boolean mShowing;

	public Dialog() {
	}

	public static Dialog make() {
		return new Dialog();
	}

	public void setBackground(Node background) {
		if (mBackground != null)
			removeChild(mBackground, true);
		mBackground = background;
		if (background != null) {
			background.setPosition(getWidth() / 2, getHeight() / 2);
			addChild(background, -1);
		}
	}

	public void setTitle(String title) {
		mTitle = text(mTitle, title, 60);
	}

	public void setMessage(String message) {
		mMessage = text(mMessage, message, 0);
	}

	private Label text(Label l, String s, float dy) {
		if (l == null) {
			l = Label.make(s);
			l.setPosition(getWidth() / 2, getHeight() / 2 + dy);
			addChild(l, 1);
		} else {
			l.setText(s);
		}
		return l;
	}

	public String getTitle() {
		return mTitle == null ? null : mTitle.getText();
	}

	public String getMessage() {
		return mMessage == null ? null : mMessage.getText();
	}

	public void addButton(Button button, Label label, TargetSelector selector) {
		if (label != null) {
			label.setPosition(button.getWidth() / 2, button.getHeight() / 2);
			button.addChild(label, 1);
		}
		mButtons.add(button);
		mSelectors.add(selector);
		addChild(button, 2);
	}

	public boolean isShowing() {
		return mShowing;
	}

	/** Adds the dialog on top of the running scene. */
	public void show(boolean withAnimation) {
		float total = 0, gap = 20;
		for (Button b : mButtons)
			total += b.getWidth() + gap;
		float x = getWidth() / 2 - (total - gap) / 2;
		float y = getHeight() / 2 - (mBackground == null ? 100 : mBackground.getHeight() / 2 - 60);
		for (Button b : mButtons) {
			b.setPosition(x + b.getWidth() / 2, y);
			x += b.getWidth() + gap;
		}
		Scene s = Director.getInstance().getRunningScene();
		if (getParent() == null && s != null)
			s.addChild(this, Integer.MAX_VALUE);
		setVisible(true);
		mShowing = true;
	}

	public void dismiss() {
		dismiss(false);
	}

	public void dismiss(boolean withAnimation) {
		mShowing = false;
		mPressed = null;
		if (getParent() != null)
			getParent().removeChild(this, true);
	}

	private Button buttonAt(MotionEvent e) {
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		for (Button b : mButtons)
			if (b.isVisible() && b.isEnabled() && b.hitTest(p.x, p.y))
				return b;
		return null;
	}

	public boolean wyTouchesBegan(MotionEvent e) {
		mPressed = buttonAt(e);
		if (mPressed != null)
			mPressed.wyTouchesBegan(e);
		return true;
	}

	public boolean wyTouchesMoved(MotionEvent e) {
		if (mPressed != null)
			mPressed.wyTouchesMoved(e);
		return true;
	}

	public boolean wyTouchesEnded(MotionEvent e) {
		Button b = mPressed;
		mPressed = null;
		if (b == null)
			return true;
		b.wyTouchesEnded(e);
		if (buttonAt(e) == b) {
			TargetSelector sel = mSelectors.get(mButtons.indexOf(b));
			if (sel != null)
				sel.invoke();
			dismiss(true);
		}
		return true;
	}

	public boolean wyTouchesCancelled(MotionEvent e) {
		if (mPressed != null)
			mPressed.wyTouchesCancelled(e);
		mPressed = null;
		return true;
	}
}
