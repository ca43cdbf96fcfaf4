/*
 * Stand-in for the studio's shared library promotion pop-ups (com.common.android.newsblast.NewsBlast).
 * No network and nothing on screen: every call does nothing.
 */
package com.common.android.newsblast;

import android.content.Context;

public class NewsBlast {

	public NewsBlast(Context context, int platform) {
	}

	public void registerListener(NewsBlastListener l) {
	}

	public void breakOff() {
	}

	public void continueNews() {
	}

	public void doNewsBlast_always() {
	}
}
