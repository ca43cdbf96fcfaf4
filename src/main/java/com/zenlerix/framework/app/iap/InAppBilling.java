package com.zenlerix.framework.app.iap;

import android.content.res.Resources;
import android.util.Log;

import com.common.android.IapResult;
import com.common.android.OnPurchaseListener;
import com.common.android.OnQueryListener;
import com.common.android.PurchaseBean;
import com.zenlerix.framework.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The decoration categories and the shop packages, read from the string arrays of
 * res/values/categories.xml through the R.array class the activity hands in:
 * "category_names" (the categories, in the order of the decoration buttons), one
 * "category_" + name per category ("free" or "locked" per item, in grid order) and
 * "package_unlocks" (per shop package, in the order of showPackageNames: the categories it
 * unlocks, comma separated; "all" means every category, "noads" that it removes the ads).
 * Purchases go through the activity's billing (LaunchActivity).
 */
public class InAppBilling {
	/**
	 * Told once restore ends: the owned purchases, or the store's response code (-1 when there is
	 * no result).
	 */
	public interface IABQueryListener {
		void Query_Succeeded(List<PurchaseBean> response);

		void Query_Failed(int errorCode);
	}

	public interface IABPurchaseListener {
		void IAB_Succeeded();
	}

	private static InAppBilling instance;
	private static String[] categoryNames = new String[0];
	/**
	 * Static, but replaced by each new instance, so every category starts locked again.
	 */
	private static HashMap<String, Category> categories = new HashMap<String, Category>();
	private static boolean adsRemoved = false;

	private BaseActivity activity;
	private String[] packageNames;
	private String[][] packageUnlocks;
	private HashSet<String> owned = new HashSet<String>();
	private IABQueryListener mQueryListener;

	/** A new instance for each activity: nothing is owned until the restore or a purchase says so. */
	public static InAppBilling getInstance(BaseActivity act, Class<?> arrayClass, String[] showPackageNames) {
		// Replaces the previous instance and resets the static category and ad state.
		instance = new InAppBilling(act, arrayClass, showPackageNames);
		return instance;
	}

	public static InAppBilling getInstance() {
		return instance;
	}

	private InAppBilling(BaseActivity act, Class<?> arrayClass, String[] showPackageNames) {
		activity = act;
		packageNames = showPackageNames != null ? showPackageNames : new String[0];
		Resources res = act.getResources();
		categoryNames = readArray(res, arrayClass, "category_names");
		categories = new HashMap<String, Category>();
		for (String name : categoryNames) {
			String[] items = readArray(res, arrayClass, "category_" + name);
			boolean[] free = new boolean[items.length];
			for (int i = 0; i < items.length; i++) {
				free[i] = "free".equals(items[i].trim());
			}
			categories.put(name, new Category(name, free));
		}
		String[] unlocks = readArray(res, arrayClass, "package_unlocks");
		// One row per shown package. Rows missing from package_unlocks unlock nothing, so that
		// package is never available.
		packageUnlocks = new String[packageNames.length][];
		for (int i = 0; i < packageNames.length; i++) {
			// Splits at commas and the spaces around them: "cakes , candy" -> {"cakes", "candy"}.
			packageUnlocks[i] = i < unlocks.length ? unlocks[i].split("\\s*,\\s*") : new String[0];
		}
		adsRemoved = false;
	}

	private static String[] readArray(Resources res, Class<?> arrayClass, String name) {
		try {
			// The name is looked up as a static int field of arrayClass (the R.array id). A
			// missing field or array gives an empty array and a log line instead of an exception.
			return res.getStringArray(arrayClass.getField(name).getInt(null));
		} catch (Exception e) {
			Log.w("InAppBilling", "no string array " + name);
			return new String[0];
		}
	}

	public static String[] getCategoryNamesFromXML() {
		return categoryNames;
	}

	public static Category getCategory(String name) {
		return categories.get(name);
	}

	/** false once a package that removes the ads is owned. */
	public static boolean isShowADs() {
		return !adsRemoved;
	}

	/**
	 * A package can be bought while it is not owned and it still gives something: a category of
	 * it still locked, or the ads still shown for one that removes them.
	 */
	public boolean isPackageAvailable(int i) {
		if (i < 0 || i >= packageNames.length || owned.contains(packageNames[i])) {
			return false;
		}
		for (String u : packageUnlocks[i]) {
			// "all" counts as long as any category is still locked. Other names count while that
			// category is locked; an unknown name never counts.
			if ("noads".equals(u) ? !adsRemoved : isLocked(u)) {
				return true;
			}
		}
		return false;
	}

	private boolean isLocked(String unlock) {
		for (Category c : categories.values()) {
			if (!c.unlocked && ("all".equals(unlock) || unlock.equals(c.name))) {
				return true;
			}
		}
		return false;
	}

	public void setmQueryListener(IABQueryListener listener) {
		mQueryListener = listener;
	}

	/** Asks the store for the owned packages, records them, then tells the query listener. */
	public void restore(final boolean debug) {
		activity.queryPurchases(new OnQueryListener() {
			@Override
			public void onQueryFinished(IapResult result, List<PurchaseBean> purchases) {
				if (debug) {
					Log.d("InAppBilling", "restore: " + (result == null ? null : result.getResponse()));
				}
				boolean ok = result != null && result.isSuccess();
				if (ok && purchases != null) {
					for (PurchaseBean p : purchases) {
						record(p.getSku());
					}
				}
				// Set whether the query worked or not, before the listener is told.
				BaseActivity.restoreFinish = true;
				if (mQueryListener != null) {
					if (ok) {
						mQueryListener.Query_Succeeded(purchases != null ? purchases : new ArrayList<PurchaseBean>());
					} else {
						mQueryListener.Query_Failed(result == null ? -1 : result.getResponse());
					}
				}
			}
		});
	}

	/** Buys showPackageNames[packageIndex]; on success records it and calls listener.IAB_Succeeded(). */
	public void purchase(int packageIndex, final IABPurchaseListener listener) {
		// packageIndex must lie within showPackageNames, or this throws.
		final String sku = packageNames[packageIndex];
		activity.purchase(sku, new OnPurchaseListener() {
			@Override
			public void onPurchaseFinished(IapResult result, PurchaseBean purchase) {
				if (result != null && result.isSuccess()) {
					// The store's own sku is preferred to the one asked for.
					record(purchase != null ? purchase.getSku() : sku);
					if (listener != null) {
						listener.IAB_Succeeded();
					}
				}
			}
		});
	}

	/**
	 * A sku that matches no shown package is kept as owned but unlocks nothing.
	 */
	private void record(String sku) {
		owned.add(sku);
		for (int i = 0; i < packageNames.length; i++) {
			if (!packageNames[i].equals(sku)) {
				continue;
			}
			for (String u : packageUnlocks[i]) {
				if ("noads".equals(u)) {
					adsRemoved = true;
				}
				for (Category c : categories.values()) {
					if ("all".equals(u) || u.equals(c.name)) {
						c.unlocked = true;
					}
				}
			}
		}
	}
}
