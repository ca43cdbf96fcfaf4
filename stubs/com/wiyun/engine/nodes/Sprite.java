/* Stand-in for the WiYun engine: a sprite showing a texture; its content size is the texture's. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Sprite extends Node {
	private Texture2D mTexture;

	protected Sprite(Texture2D tex) {
		setTexture(tex);
	}

	public static Sprite make(Texture2D tex) {
		return new Sprite(tex);
	}

	public void setTexture(Texture2D tex) {
		mTexture = tex;
		if (tex != null)
			setContentSize(tex.getWidth(), tex.getHeight());
		else
			setContentSize(0, 0);
	}

	public Texture2D getTexture() {
		return mTexture;
	}
}
