/* Stand-in for the WiYun engine: a layer (full-window node; optionally a colour layer). */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYSize;

public class Layer extends Node {
	protected Layer() {
		WYSize s = Director.getInstance().getWindowSize();
		setContentSize(s.width, s.height);
		setRelativeAnchorPoint(false);
		setTouchEnabled(true);
	}

	/** A colour layer (nothing is drawn, so the colour is not kept). */
	protected Layer(WYColor4B color) {
		this();
	}

	public static Layer make() {
		return new Layer();
	}
}
