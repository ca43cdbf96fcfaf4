package com.zenlerix.framework.layers;

import com.zenlerix.framework.app.iap.InAppBilling;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Shop base: a tapped package asks first (with the package's text from packagePurchaseInfo); OK
 * buys it through InAppBilling, which calls IAB_Succeeded once it is bought. initNecessaryInfo
 * (run by the constructor) fills the labels, packagePurchaseInfo and showPackageNames.
 */
public abstract class BaseShopLayer extends BaseLayer implements InAppBilling.IABPurchaseListener {
	protected String[] packagePurchaseInfo;
	protected String[] showPackageNames;

	public BaseShopLayer() {
		super();
		// Runs before the subclass's field initializers. An initializer of these arrays in the
		// subclass would overwrite what it sets.
		initNecessaryInfo();
	}

	public abstract void initNecessaryInfo();

	/** Asks to buy package index. */
	public void onItemClick(int index, Button convertView) {
		String info = "";
		// An index with no text gives an empty message, not an exception.
		if (packagePurchaseInfo != null && index >= 0 && index < packagePurchaseInfo.length) {
			info = packagePurchaseInfo[index];
		}
		// The selector calls purchase(int) with index when OK is pressed; renaming that method
		// breaks the dialog.
		getDialog(null, info, new TargetSelector(this, "purchase(int)", new Object[] { index })).show(true);
	}

	/** OK of the buy dialog. */
	public void purchase(int index) {
		// Needs InAppBilling.getInstance(act, ...) to have run for this activity, and index within
		// its package names.
		InAppBilling.getInstance().purchase(index, this);
	}

	@Override
	public void IAB_Succeeded() {
	}
}
