/* Stand-in for the WiYun engine: a layer (full-window node; optionally a colour layer). */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
	private WYColor4B mColor;

	protected Layer() {
		WYSize s = Director.getInstance().getWindowSize();
		setContentSize(s.width, s.height);
		setRelativeAnchorPoint(false);
		setTouchEnabled(true);
	}

	/** A colour layer. */
	protected Layer(WYColor4B color) {
		this();
		mColor = color;
		if (color != null)
			setAlpha(color.a);
	}

	public static Layer make() {
		return new Layer();
	}
}
