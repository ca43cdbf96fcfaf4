/* Stand-in for the WiYun engine: a menu entry drawn with sprites. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class MenuItemSprite extends MenuItem {
	private Sprite mNormal, mSelected, mDisabled;

	protected MenuItemSprite(Sprite normal, Sprite selected, Sprite disabled, TargetSelector downSelector, TargetSelector upSelector) {
		super(downSelector, upSelector);
		mNormal = normal;
		mSelected = selected;
		// Only stored here; the engine shows the selected or disabled sprite by state.
		mDisabled = disabled;
		if (normal != null)
			setContentSize(normal.getWidth(), normal.getHeight());
	}

	public static MenuItemSprite make(Sprite normal, Sprite selected, Sprite disabled, TargetSelector downSelector, TargetSelector upSelector) {
		return new MenuItemSprite(normal, selected, disabled, downSelector, upSelector);
	}
}
