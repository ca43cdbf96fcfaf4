/* Stand-in for the WiYun engine: a 2D point (plain Java, renders nothing). */
package com.wiyun.engine.types;

public class WYPoint {
	public float x;
	public float y;

	public WYPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static WYPoint make(float x, float y) {
		return new WYPoint(x, y);
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
