/*
 * Stand-in for the studio's shared library billing setup callback (com.common.android.OnSetupListener).
 */
package com.common.android;

public interface OnSetupListener {
	void onIabSetupFinished(IapResult result);
}
