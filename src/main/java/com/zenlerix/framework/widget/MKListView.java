package com.zenlerix.framework.widget;

import com.wiyun.engine.nodes.Button;

/**
 * A list: horizontal, the items in one row from the left margin, centred in the height;
 * vertical, in one column from the top margin, centred in the width. space is the gap between
 * items.
 */
public class MKListView extends MKScrollView {

	@Override
	public synchronized void initView() {
		clearNodeCache();
		if (adapter == null) {
			return;
		}
		float x = leftMargin;
		float y = getHeight() - topMargin;
		for (int i = 0; i < adapter.getCount(); i++) {
			Button btn = adapter.getView(i, null, this);
			if (scrollDir == HORIZONTAL) {
				btn.setAnchor(0, 0.5f);
				// Centred between the margins: height 100, bottom 10, top 20 gives y 45.
				btn.setPosition(x, (getHeight() + bottomMargin - topMargin) / 2);
				x += btn.getBoundingBox().size.width + space;
			} else {
				btn.setAnchor(0.5f, 1);
				// The left margin moves the centre by half of itself.
				btn.setPosition((getWidth() + leftMargin) / 2, y);
				y -= btn.getBoundingBox().size.height + space;
			}
			addScrollableChild(btn, 0, i);
			nodeCache.add(btn);
		}
	}
}
