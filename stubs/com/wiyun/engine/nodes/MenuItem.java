/* Stand-in for the WiYun engine: a menu entry that calls its selector when tapped. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class MenuItem extends Node {
	private TargetSelector mDown, mUp;

	protected MenuItem(TargetSelector downSelector, TargetSelector upSelector) {
		mDown = downSelector;
		mUp = upSelector;
	}

	void pressed() {
		if (mDown != null)
			mDown.invoke();
	}

	void activate() {
		if (mUp != null)
			mUp.invoke();
	}
}
