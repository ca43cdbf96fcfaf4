package com.zenlerix.framework.sprtite.extend;

import com.wiyun.engine.opengl.Texture2D;

/**
 * What the eat screen needs of a topping placed on the decoration screen: its texture, where it
 * is and its z-order among the kept toppings.
 */
public class EatSpriteInfo {
	private Texture2D tex_eat;
	private float x;
	private float y;
	private int zOrder;
	private boolean needFlipY;

	/**
	 * zOrder starts at 0 until setzOrder.
	 */
	public EatSpriteInfo(Texture2D tex, float x, float y) {
		this.tex_eat = tex;
		this.x = x;
		this.y = y;
	}

	public Texture2D getTex_eat() {
		return tex_eat;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * MKRectLimitSprite's drags and bounces keep this in step with the sprite.
	 */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public int getzOrder() {
		return zOrder;
	}

	public void setzOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public boolean isNeedFlipY() {
		return needFlipY;
	}
}
