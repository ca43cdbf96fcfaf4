package com.zenlerix.framework.sprtite.extend;

import android.view.MotionEvent;

import com.zenlerix.framework.layers.BaseDecorationLayer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.List;

/**
 * A sprite the finger drags, tied to a rect in world coordinates.
 * dropTarget true: it follows the finger anywhere; released with its position inside the rect,
 * the listener hears onClickUpSprite; released outside, it goes back to the spot savePosition
 * kept (or where the drag began) and the BounceSpriteListener hears of it instead.
 * dropTarget false: it follows the finger with its position kept inside the rect; every move goes
 * to onMoveSprite and the release to onClickUpSprite.
 * A touch brings it in front of its siblings unless setBringToFront(false).
 */
public class MKRectLimitSprite extends MKSprite {

	public interface BounceSpriteListener {
		public void bounceBack(MKRectLimitSprite sprite, int tag, MotionEvent event);
	}

	private WYRect limitRect;
	private boolean dropTarget;
	private boolean bringToFront = true;
	private boolean saved;
	private float savedX, savedY;
	private float downX, downY;
	private float offsetX, offsetY;
	private BounceSpriteListener bounceListener;
	private BaseDecorationLayer eatLayer;
	private EatSpriteInfo esinfo;

	/**
	 * rect may be null: then nothing is clamped, and with dropTarget every drop goes back.
	 */
	public MKRectLimitSprite(Texture2D tex, WYRect rect, boolean dropTarget) {
		super(tex);
		this.limitRect = rect;
		this.dropTarget = dropTarget;
	}

	/** Keeps the current position as the spot a drop outside the rect returns to. */
	public void savePosition() {
		saved = true;
		savedX = getPositionX();
		savedY = getPositionY();
	}

	public void setBringToFront(boolean bringToFront) {
		this.bringToFront = bringToFront;
	}

	public void setBounceSpriteListener(BounceSpriteListener listener) {
		bounceListener = listener;
	}

	/** Draws it above all its siblings (those kept always on top aside). */
	public void bringToTop() {
		Node parent = getParent();
		if (parent == null) {
			return;
		}
		List<Node> children = parent.getChildren();
		// Siblings at Integer.MAX_VALUE - 1 or above count as always on top and stay above it.
		int top = Integer.MIN_VALUE;
		for (int i = 0; i < children.size(); i++) {
			Node n = children.get(i);
			if (n != this && n.getZOrder() < Integer.MAX_VALUE - 1 && n.getZOrder() > top) {
				top = n.getZOrder();
			}
		}
		// No other sibling, or already above them all: the order is left alone.
		if (top != Integer.MIN_VALUE && getZOrder() <= top) {
			parent.reorderChild(this, top + 1);
		}
	}

	/**
	 * Makes it a topping kept for the eat screen: its info (texture, position) follows it, and a
	 * touch puts it on top of the layer's kept toppings.
	 */
	public void setSpriteToEat(BaseDecorationLayer layer) {
		eatLayer = layer;
		// Texture and position are taken now; later moves keep the position in step.
		esinfo = new EatSpriteInfo(getTexture(), getPositionX(), getPositionY());
	}

	public EatSpriteInfo getEsinfo() {
		return esinfo;
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent e) {
		if (!isTouched(e) || getParent() == null) {
			return false;
		}
		WYPoint g = toGL(e);
		WYPoint p = getParent().worldToNodeSpace(g.x, g.y);
		// Offset from the finger to the position, so the sprite keeps its grip point and does not
		// jump under the finger.
		offsetX = getPositionX() - p.x;
		offsetY = getPositionY() - p.y;
		// Where a drop outside the rect goes back to when savePosition was never called.
		downX = getPositionX();
		downY = getPositionY();
		if (bringToFront) {
			bringToTop();
			// The eat-screen order follows only when the sprite is brought to front.
			if (eatLayer != null && esinfo != null) {
				eatLayer.setEatSpriteZOrder(esinfo);
			}
		}
		if (mListener != null) {
			mListener.onClickDownSprite(this, getTag(), e);
		}
		// Claims the touch even without a listener, so the moves and the release come here.
		return true;
	}

	/** Puts it under the finger (kept inside the rect unless dropTarget). */
	private void follow(MotionEvent e) {
		Node parent = getParent();
		if (parent == null) {
			return;
		}
		WYPoint g = toGL(e);
		WYPoint p = parent.worldToNodeSpace(g.x, g.y);
		float x = p.x + offsetX;
		float y = p.y + offsetY;
		if (!dropTarget && limitRect != null) {
			// Clamped in world coordinates, as the rect is, then taken back to the parent's space;
			// the position is clamped, not the sprite's edges.
			WYPoint w = parent.nodeToWorldSpace(x, y);
			float wx = Math.max(limitRect.origin.x, Math.min(limitRect.origin.x + limitRect.size.width, w.x));
			float wy = Math.max(limitRect.origin.y, Math.min(limitRect.origin.y + limitRect.size.height, w.y));
			p = parent.worldToNodeSpace(wx, wy);
			x = p.x;
			y = p.y;
		}
		setPosition(x, y);
		if (esinfo != null) {
			esinfo.setPosition(x, y);
		}
	}

	@Override
	public boolean wyTouchesMoved(MotionEvent e) {
		follow(e);
		if (mListener != null) {
			mListener.onMoveSprite(this, getTag(), e.getActionIndex(), e);
		}
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent e) {
		// The release point counts as a last move before the rect is checked.
		follow(e);
		if (dropTarget && getParent() != null) {
			WYPoint w = getParent().nodeToWorldSpace(getPositionX(), getPositionY());
			// Inside means the position, not the whole sprite, is in the rect.
			if (limitRect == null || !limitRect.containsPoint(w)) {
				if (saved) {
					setPosition(savedX, savedY);
				} else {
					setPosition(downX, downY);
				}
				if (esinfo != null) {
					esinfo.setPosition(getPositionX(), getPositionY());
				}
				if (bounceListener != null) {
					bounceListener.bounceBack(this, getTag(), e);
				}
				// A drop that goes back never reaches onClickUpSprite.
				return true;
			}
		}
		if (mListener != null) {
			mListener.onClickUpSprite(this, getTag(), e);
		}
		return true;
	}
}
