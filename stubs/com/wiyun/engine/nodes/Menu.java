/* Stand-in for the WiYun engine: a layer of menu items centred on the window. */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.util.List;

public class Menu extends Layer {
	private MenuItem mPressed;

	protected Menu(MenuItem... items) {
		WYSize s = Director.getInstance().getWindowSize();
		setPosition(s.width / 2, s.height / 2);
		for (MenuItem i : items)
			addChild(i);
	}

	public static Menu make(MenuItem... items) {
		return new Menu(items);
	}

	/** Stacks the items top to bottom around the menu's position. */
	public void alignItemsVertically(float padding) {
		List<Node> kids = getChildren();
		float total = 0;
		for (Node n : kids)
			total += n.getHeight() * n.getScaleY();
		total += padding * Math.max(0, kids.size() - 1);
		float y = total / 2;
		for (Node n : kids) {
			float h = n.getHeight() * n.getScaleY();
			n.setPosition(0, y - h / 2);
			y -= h + padding;
		}
	}

	private MenuItem itemAt(MotionEvent e) {
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		List<Node> kids = getChildren();
		for (int i = kids.size() - 1; i >= 0; i--) {
			Node n = kids.get(i);
			if (n instanceof MenuItem && n.isVisible() && n.isEnabled() && n.hitTest(p.x, p.y))
				return (MenuItem) n;
		}
		return null;
	}

	public boolean wyTouchesBegan(MotionEvent e) {
		mPressed = itemAt(e);
		if (mPressed != null)
			mPressed.pressed();
		return mPressed != null;
	}

	public boolean wyTouchesMoved(MotionEvent e) {
		return mPressed != null;
	}

	public boolean wyTouchesEnded(MotionEvent e) {
		MenuItem m = mPressed;
		mPressed = null;
		if (m != null && itemAt(e) == m)
			m.activate();
		return m != null;
	}

	public boolean wyTouchesCancelled(MotionEvent e) {
		mPressed = null;
		return true;
	}
}
