package com.zenlerix.framework.scene;

import com.zenlerix.framework.layers.BaseLayer;

import java.util.ArrayList;

/**
 * The game's scene: the operate layer, then the decoration layer, then the eat layer, one shown
 * at a time. addLayer shows a layer after the current one (removePre: the current one is done
 * with; otherwise it is kept for preLayer); preLayer takes the current one away and shows the one
 * before it again as it was.
 */
public class GameScene extends BaseScene {
	private ArrayList<BaseLayer> layers = new ArrayList<BaseLayer>();

	public GameScene(BaseLayer layer) {
		super(layer);
		layers.add(layer);
	}

	public void addLayer(BaseLayer layer, boolean removePre) {
		BaseLayer pre = currentLayer;
		if (pre != null) {
			pre.pause();
			removeChild(pre, removePre);
			if (removePre) {
				layers.remove(pre);
				pre.onRemoved();
			}
		}
		layers.add(layer);
		currentLayer = layer;
		addChild(layer);
		layer.resume(false);
	}

	public void preLayer() {
		if (layers.size() < 2) {
			return;
		}
		BaseLayer cur = layers.remove(layers.size() - 1);
		removeChild(cur, true);
		cur.onRemoved();
		currentLayer = layers.get(layers.size() - 1);
		addChild(currentLayer);
		currentLayer.onReAdd();
		currentLayer.resume(false);
	}
}
