/* Stand-in for the WiYun engine: a 2D size (plain Java, renders nothing). */
package com.wiyun.engine.types;

public class WYSize {
	public float width;
	public float height;

	public WYSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static WYSize make(float width, float height) {
		return new WYSize(width, height);
	}

	public String toString() {
		return width + "x" + height;
	}
}
