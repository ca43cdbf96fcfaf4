/*
 * A BaseScene holding the one layer it is given as its current layer.
 */
package com.zenlerix.framework.scene;

import com.zenlerix.framework.layers.BaseLayer;

public class ShopScene extends BaseScene {

	public ShopScene(BaseLayer layer) {
		super(layer);
	}
}
