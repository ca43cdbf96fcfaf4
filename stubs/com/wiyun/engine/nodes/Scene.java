/* Stand-in for the WiYun engine: a scene, the root of what the Director runs. */
package com.wiyun.engine.nodes;

public class Scene extends Layer {
	protected Scene() {
	}
}
