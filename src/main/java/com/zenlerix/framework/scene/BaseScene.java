package com.zenlerix.framework.scene;

import com.zenlerix.framework.layers.BaseLayer;
import com.wiyun.engine.nodes.Scene;

/**
 * A scene showing one current layer; the activity's pause and resume go on to that layer.
 */
public class BaseScene extends Scene {
	protected BaseLayer currentLayer;

	/**
	 * layer may be null: nothing is added to the scene, and onPause and onResume then do nothing.
	 */
	public BaseScene(BaseLayer layer) {
		super();
		currentLayer = layer;
		if (layer != null) {
			addChild(layer);
		}
	}

	public BaseLayer getCurrentLayer() {
		return currentLayer;
	}

	public void onPause() {
		if (currentLayer != null) {
			currentLayer.pause();
		}
	}

	/** isResume: the activity came back (false: the scene came back on top or starts). */
	public void onResume(boolean isResume) {
		if (currentLayer != null) {
			currentLayer.resume(isResume);
		}
	}
}
