package com.zenlerix.framework.widget;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;

/**
 * Gives an MKScrollView its items: how many, and the button of each. A button's click should
 * end in mMKScrollView.onItemClick(position).
 */
public abstract class MKBaseAdapter {
	protected MKScrollView mMKScrollView;

	public abstract int getCount();

	/**
	 * MKGridView and MKListView always pass null for convertView and use the result at once, so it
	 * must not be null.
	 */
	public abstract Button getView(int position, Button convertView, Node parent);
}
