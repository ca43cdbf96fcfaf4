/*
 * Converts a touch event's screen coordinates into the engine's GL coordinate space through the
 * Director.
 */
package com.alsavio.android_make_movienightfood.util;

import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.types.WYPoint;

public class Common {

	public static WYPoint eventToPoint(MotionEvent ev) {
		return Director.getInstance().convertToGL(ev.getX(), ev.getY());
	}
}
