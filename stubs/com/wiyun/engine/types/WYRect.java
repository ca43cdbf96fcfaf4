/* Stand-in for the WiYun engine: a rectangle, origin at its bottom-left corner. */
package com.wiyun.engine.types;

public class WYRect {
	public WYPoint origin;
	public WYSize size;

	public WYRect(float x, float y, float w, float h) {
		origin = WYPoint.make(x, y);
		size = WYSize.make(w, h);
	}

	public static WYRect make(float x, float y, float w, float h) {
		return new WYRect(x, y, w, h);
	}

	public boolean containsPoint(float x, float y) {
		return x >= origin.x && x <= origin.x + size.width && y >= origin.y && y <= origin.y + size.height;
	}

	public boolean containsPoint(WYPoint p) {
		return p != null && containsPoint(p.x, p.y);
	}

	public String toString() {
		return "[" + origin + " " + size + "]";
	}
}
