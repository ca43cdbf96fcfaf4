/*
 * Lays out the adapter's buttons in a grid from the top edge down and adds a banner sprite at each
 * row's second-column spot. Button x is startNodeX + column*(width+space), and y is startNodeY -
 * row*(height+h_space). For example, width 100 and space 10 put column 2 at startNodeX+220. Each
 * cell uses that button's own bounding box, so buttons of differing sizes shift the positions that
 * follow.
 */
package com.alsavio.android_make_movienightfood.util;

import com.zenlerix.framework.widget.MKGridView;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NachosGridView extends MKGridView {
	

	@Override
	public synchronized void initView() {
		// Emptying the cache first makes nodeCache index i match adapter position i after the
		// loop.
		clearNodeCache();
		scrollDir = getScrollDir();
		int count = adapter.getCount();
		startNodeY = getHeight();
		for (int i = 0; i < count; i++) {
			Button btn = adapter.getView(i, null, NachosGridView.this);
			btn.setAnchor(itemAnchorX ,itemAnchorY );
			int currentRow = calculateRow(i);
			int currentColumn = calculateColumn(i);
			WYRect rect=btn.getBoundingBox();
			float nodeX=(startNodeX + currentColumn * rect.size.width + currentColumn
					* space );
			float nodeY=(startNodeY - currentRow * rect.size.height - currentRow
					* getH_space() );
			btn.setPosition(nodeX,nodeY);
			addScrollableChild(btn, 1, i);
			nodeCache.add(btn);
			// first-column rows get a banner placed beside them
			if (currentColumn == 0) {
				nodeX=(startNodeX + 1 * (rect.size.width)+( 1 * space));
				nodeY=(startNodeY - currentRow * (rect
						.size.height) - currentRow * getH_space());
				Sprite s=(Sprite) Sprite.make(Texture2D.make("images/ingredients/nachos/1/banner.png")).autoRelease();
				// The banner sits 20 below the row line, at z 0, so the buttons at z 1 draw over
				// it.
				s.setPosition(nodeX, nodeY - 20 );
				this.addScrollableChild(s, 0);
			}
		}
	}

}
