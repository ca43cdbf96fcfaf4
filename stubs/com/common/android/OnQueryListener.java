/*
 * Stand-in for the studio's shared library callback of a query of owned packages
 * (com.common.android.OnQueryListener).
 */
package com.common.android;

import java.util.List;

public interface OnQueryListener {
	void onQueryFinished(IapResult result, List<PurchaseBean> owned);
}
