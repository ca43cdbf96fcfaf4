/*
 * A BaseScene around the single layer it is given, passing pause and resume on.
 */
package com.zenlerix.framework.scene;

import com.zenlerix.framework.layers.BaseLayer;

public class HomeScene extends BaseScene {

	public HomeScene(BaseLayer layer) {
		super(layer);
	}
}
