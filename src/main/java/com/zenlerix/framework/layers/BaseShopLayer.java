package com.zenlerix.framework.layers;

import com.zenlerix.framework.app.iap.InAppBilling;
import com.wiyun.engine.nodes.Button;

/**
 * Shop base: a tapped package asks first (with the package's text from packagePurchaseInfo); OK
 * buys it through InAppBilling, which calls IAB_Succeeded once it is bought. initNecessaryInfo
 * (run by the constructor) fills the labels, packagePurchaseInfo and showPackageNames.
 */
public abstract class BaseShopLayer extends BaseLayer implements InAppBilling.IABPurchaseListener {
	protected String[] packagePurchaseInfo;
	protected String[] showPackageNames;
	private int purchaseIndex = -1;

	public BaseShopLayer() {
		super();
		initNecessaryInfo();
	}

	public abstract void initNecessaryInfo();

	/** Asks to buy package index. */
	public void onItemClick(int index, Button convertView) {
		purchaseIndex = index;
		String info = "";
		if (packagePurchaseInfo != null && index >= 0 && index < packagePurchaseInfo.length) {
			info = packagePurchaseInfo[index];
		}
		getDialog(null, info, 0).show(true);
	}

	@Override
	public void onDialogOk() {
		if (purchaseIndex < 0) {
			super.onDialogOk();
			return;
		}
		int index = purchaseIndex;
		purchaseIndex = -1;
		InAppBilling.getInstance().purchase(index, this);
	}

	@Override
	public void IAB_Succeeded() {
	}
}
