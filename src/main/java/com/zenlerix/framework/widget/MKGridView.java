package com.zenlerix.framework.widget;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.types.WYRect;

/**
 * A grid: vertical, column items a row and as many rows as needed; horizontal, row items a
 * column and as many columns as needed. Items fill it from the top-left corner (less the
 * margins); space is the gap between columns, h_space between rows.
 */
public class MKGridView extends MKScrollView {
	private int row = 1;
	private int column = 1;

	public void setRow(int row) {
		// Held at 1 or more, so the divisions below never see zero.
		this.row = Math.max(1, row);
	}

	public void setColumn(int column) {
		this.column = Math.max(1, column);
	}

	public int calculateRow(int position) {
		// Vertical fills rows left to right: 3 columns, position 7 gives row 2, column 1.
		// Horizontal fills columns top to bottom.
		return scrollDir == VERTICAL ? position / column : position % row;
	}

	public int calculateColumn(int position) {
		return scrollDir == VERTICAL ? position % column : position / row;
	}

	@Override
	public synchronized void initView() {
		clearNodeCache();
		if (adapter == null) {
			return;
		}
		startNodeX = leftMargin;
		startNodeY = getHeight() - topMargin;
		for (int i = 0; i < adapter.getCount(); i++) {
			Button btn = adapter.getView(i, null, this);
			// Top-left anchor by default, so the position is the item's top-left corner.
			btn.setAnchor(itemAnchorX, itemAnchorY);
			WYRect rect = btn.getBoundingBox();
			// Each step is the item's own bounding size plus the gap.
			btn.setPosition(startNodeX + calculateColumn(i) * (rect.size.width + space),
					startNodeY - calculateRow(i) * (rect.size.height + h_space));
			addScrollableChild(btn, 1, i);
			nodeCache.add(btn);
		}
	}
}
