/*
 * A BaseScene that shows just the one layer it is handed.
 */
package com.zenlerix.framework.scene;

import com.zenlerix.framework.layers.BaseLayer;

public class FavoriteScene extends BaseScene {

	public FavoriteScene(BaseLayer layer) {
		super(layer);
	}
}
