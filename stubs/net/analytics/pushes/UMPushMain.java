/*
 * Stand-in for the Umeng push service starter (net.analytics.pushes.UMPushMain). No network:
 * init does nothing.
 */
package net.analytics.pushes;

import android.content.Context;

public class UMPushMain {
	public static void init(Context context) {
	}
}
