package com.zenlerix.framework.Ad;

import com.zenlerix.framework.app.base.BaseApplication;
import com.wiyun.engine.nodes.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps registered nodes (next, back, save buttons...) clear of the bottom banner: each sits
 * BaseApplication.AD_HEIGHT (0 until a banner has loaded) above the y it had when it was
 * registered.
 */
public class AdSpritePositionManager {
	/**
	 * Made eagerly, so getInstance never returns null.
	 */
	private static AdSpritePositionManager instance = new AdSpritePositionManager();
	/**
	 * Node -> y at registration. Keeping the base y, not an offset, lets updateAdSpritePosition
	 * run any number of times without pushing nodes higher.
	 */
	private HashMap<Node, Float> baseYs = new HashMap<Node, Float>();

	private AdSpritePositionManager() {
	}

	public static AdSpritePositionManager getInstance() {
		return instance;
	}

	public void addAdSprite(Node node) {
		// A second registration would record the already raised y as the base and lift the node
		// twice.
		if (node == null || baseYs.containsKey(node)) {
			return;
		}
		baseYs.put(node, node.getPositionY());
		// Uses AD_HEIGHT as it is now: 0 before a banner loads, so the node stays put until
		// updateAdSpritePosition.
		node.setPosition(node.getPositionX(), node.getPositionY() + BaseApplication.AD_HEIGHT);
	}

	/** Unregisters node and puts it back where it was registered. */
	public void removeAdSprite(Node node) {
		// An unregistered node is left where it is.
		Float y = baseYs.remove(node);
		if (y != null) {
			node.setPosition(node.getPositionX(), y);
		}
	}

	/** Called when a banner has loaded (AD_HEIGHT is set then). */
	public void updateAdSpritePosition() {
		for (Map.Entry<Node, Float> e : baseYs.entrySet()) {
			Node node = e.getKey();
			node.setPosition(node.getPositionX(), e.getValue() + BaseApplication.AD_HEIGHT);
		}
	}
}
