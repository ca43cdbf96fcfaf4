/*
 * Stand-in for the studio's shared library push registration (com.common.android.gcm.GCMInstance).
 * No network: registering and closing do nothing.
 */
package com.common.android.gcm;

import android.content.Context;

public class GCMInstance {

	public GCMInstance(Context context, String senderId, Class<?> targetClass) {
	}

	public void registerGCM() {
	}

	public void onDestory() {
	}
}
