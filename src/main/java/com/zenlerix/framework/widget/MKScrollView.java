package com.zenlerix.framework.widget;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.ScrollableLayer;

import java.util.ArrayList;

/**
 * A scrolling view of an adapter's buttons (the engine's ScrollableLayer: the items sit in its
 * inner container, child 0, in position order; a drag scrolls, a tap clicks an item). It scrolls
 * one way: vertical (the default) or horizontal. setSize, spaces, margins and the direction are
 * set before setAdapter, which lays the items out (initView); items start at the top-left corner
 * less the margins.
 */
public abstract class MKScrollView extends ScrollableLayer {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public interface MKOnViewItemClick {
		public void onItemClick(int position, Button convertView);
	}

	public ArrayList<Button> nodeCache = new ArrayList<Button>();
	protected MKBaseAdapter adapter;
	protected int scrollDir = VERTICAL;
	/** Gap between items along a row (list: between items). */
	protected int space;
	/** Gap between rows. */
	protected int h_space;
	protected int leftMargin, topMargin, bottomMargin;
	protected float startNodeX, startNodeY;
	/**
	 * Top-left anchor by default: a grid item's position is its top-left corner.
	 */
	protected float itemAnchorX = 0, itemAnchorY = 1;
	private MKOnViewItemClick onItemClick;

	public MKScrollView() {
		super();
		// Goes through the setVertical below, so scrollDir is set too.
		setVertical(true);
	}

	/** Lays the adapter's items out in the container. */
	public abstract void initView();

	public void setAdapter(MKBaseAdapter adapter) {
		this.adapter = adapter;
		// adapter must not be null; this lets its buttons reach onItemClick.
		adapter.mMKScrollView = this;
		initView();
	}

	public void setOnViewItemClick(MKOnViewItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/** Item position was clicked. */
	public void onItemClick(int position) {
		if (onItemClick != null) {
			// position must be in 0 to count - 1, as laid out by initView.
			onItemClick.onItemClick(position, nodeCache.get(position));
		}
	}

	/** Empties the container and scrolls back to the start. */
	public void clearNodeCache() {
		getChildren().get(0).removeAllChildren(true);
		nodeCache.clear();
		// Scrolls back to the start, so a new layout is seen from its first item.
		setOffset(0, 0);
	}

	public void setSize(float width, float height) {
		setContentSize(width, height);
	}

	@Override
	public void setHorizontal(boolean flag) {
		// The engine's two flags are kept opposite, so it scrolls only one way.
		scrollDir = flag ? HORIZONTAL : VERTICAL;
		super.setHorizontal(flag);
		super.setVertical(!flag);
	}

	@Override
	public void setVertical(boolean flag) {
		// Goes through setHorizontal, so scrollDir stays in step.
		setHorizontal(!flag);
	}

	public int getScrollDir() {
		return scrollDir;
	}

	public void setSpace(int space) {
		this.space = space;
	}

	public void setH_space(int h_space) {
		this.h_space = h_space;
	}

	public int getH_space() {
		return h_space;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
		// startNodeX follows at once; MKGridView's initView sets it again from leftMargin.
		startNodeX = leftMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setOffsetY(int y) {
		setOffset(getOffsetX(), y);
	}
}
