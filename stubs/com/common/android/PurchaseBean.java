/*
 * Stand-in for the studio's shared library record of a bought package (com.common.android.PurchaseBean).
 */
package com.common.android;

public class PurchaseBean {
	private final String sku;

	public PurchaseBean(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
