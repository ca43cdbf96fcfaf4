package com.zenlerix.framework.scene;

import com.zenlerix.framework.layers.BaseLayer;

import java.util.ArrayList;

/**
 * The game's scene: the operate layer, then the decoration layer, then the eat layer, one shown
 * at a time. addLayer shows a layer after the current one (removePre: the current one is done
 * with; otherwise it is kept for preLayer: it stays in the scene, hidden, so it takes no touch and
 * no key, and enters and exits no more); preLayer takes the current one away and shows the one
 * before it again as it was.
 */
public class GameScene extends BaseScene {
	private ArrayList<BaseLayer> layers = new ArrayList<BaseLayer>();

	public GameScene(BaseLayer layer) {
		super(layer);
		// The first layer is the bottom of the stack; preLayer never takes away the last layer
		// left.
		layers.add(layer);
	}

	public void addLayer(BaseLayer layer, boolean removePre) {
		BaseLayer pre = currentLayer;
		if (pre != null) {
			// Paused whether it is removed or hidden; the new layer is resumed with false, as a
			// scene coming back on top.
			pre.pause();
			if (removePre) {
				removeChild(pre, true);
				layers.remove(pre);
				pre.onRemoved();
			} else {
				pre.setVisible(false);
			}
		}
		layers.add(layer);
		currentLayer = layer;
		addChild(layer);
		layer.resume(false);
	}

	public void preLayer() {
		// Fewer than two: there is nothing below to go back to.
		if (layers.size() < 2) {
			return;
		}
		BaseLayer cur = layers.remove(layers.size() - 1);
		removeChild(cur, true);
		cur.onRemoved();
		currentLayer = layers.get(layers.size() - 1);
		currentLayer.setVisible(true);
		// Told it is back before it is resumed.
		currentLayer.onReAdd();
		currentLayer.resume(false);
	}
}
