package com.zenlerix.framework.Ad;

import com.zenlerix.framework.app.base.BaseApplication;
import com.wiyun.engine.nodes.Node;

import java.util.ArrayList;

/**
 * Keeps registered nodes (next, back, save buttons...) clear of the bottom banner: once a banner
 * has loaded, each sits BaseApplication.AD_HEIGHT above the y it had when it was registered.
 */
public class AdSpritePositionManager {
	private static AdSpritePositionManager instance = new AdSpritePositionManager();
	private ArrayList<Node> nodes = new ArrayList<Node>();
	private ArrayList<Float> baseYs = new ArrayList<Float>();
	private boolean adLoaded = false;

	private AdSpritePositionManager() {
	}

	public static AdSpritePositionManager getInstance() {
		return instance;
	}

	public void addAdSprite(Node node) {
		if (node == null || nodes.contains(node)) {
			return;
		}
		nodes.add(node);
		baseYs.add(node.getPositionY());
		if (adLoaded) {
			node.setPosition(node.getPositionX(), node.getPositionY() + BaseApplication.AD_HEIGHT);
		}
	}

	/** Unregisters node and puts it back where it was registered. */
	public void removAdSprite(Node node) {
		int i = nodes.indexOf(node);
		if (i >= 0) {
			node.setPosition(node.getPositionX(), baseYs.get(i));
			nodes.remove(i);
			baseYs.remove(i);
		}
	}

	/** Called when a banner has loaded (AD_HEIGHT is set then). */
	public void updateAdSpritePosition() {
		adLoaded = true;
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			node.setPosition(node.getPositionX(), baseYs.get(i) + BaseApplication.AD_HEIGHT);
		}
	}
}
