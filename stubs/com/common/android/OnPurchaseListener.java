/*
 * Stand-in for the studio's shared library purchase callback (com.common.android.OnPurchaseListener).
 */
package com.common.android;

public interface OnPurchaseListener {
	void onPurchaseFinished(IapResult result, PurchaseBean purchase);
}
