/*
 * Stand-in for the studio's shared library Activity base (com.common.android.LaunchActivity):
 * the switches and hooks the game calls, and the billing of a plain app store that answers
 * unpaid. Setup answers OK, a query finds only the packages marked paid, a purchase of a package
 * not marked paid never completes. Only a test's own markPaid call marks a package paid.
 */
package com.common.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LaunchActivity extends Activity {

	private static final Set<String> paidSkus = new HashSet<String>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean debugMode;
	private int platformCode;
	private OnSetupListener setupListener;

	/** Marks a package as bought in this stand-in store. Only tests call it. */
	public static void markPaid(String sku) {
		synchronized (paidSkus) {
			paidSkus.add(sku);
		}
	}

	private static boolean isPaid(String sku) {
		synchronized (paidSkus) {
			return paidSkus.contains(sku);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init_RateUs();
	}

	public void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public boolean getDebugMode() {
		return debugMode;
	}

	public void setPlatformCode(int code) {
		platformCode = code;
	}

	public int getPlatformCode() {
		return platformCode;
	}

	/** The stand-in store signs nothing, so the key is not kept. */
	public void setPublicKey(String key) {
	}

	public boolean enableAnalytics() {
		return false;
	}

	public boolean enableEvent() {
		return false;
	}

	protected void init_RateUs() {
	}

	public void showRateUsDialog() {
	}

	protected void onStartSession() {
	}

	protected void setSetupBillingListener(OnSetupListener l) {
		setupListener = l;
	}

	protected void onStartSetupBilling() {
		final OnSetupListener l = setupListener;
		if (l == null)
			return;
		mainHandler.post(new Runnable() {
			public void run() {
				l.onIabSetupFinished(new IapResult(0, "OK"));
			}
		});
	}

	public void queryPurchases(final OnQueryListener l) {
		final List<PurchaseBean> owned = new ArrayList<PurchaseBean>();
		synchronized (paidSkus) {
			for (String sku : paidSkus)
				owned.add(new PurchaseBean(sku));
		}
		mainHandler.post(new Runnable() {
			public void run() {
				l.onQueryFinished(new IapResult(0, "OK"), owned);
			}
		});
	}

	/** An unpaid store: the purchase answers only when the package was marked paid. */
	public void purchase(final String sku, final OnPurchaseListener l) {
		if (!isPaid(sku))
			return;
		mainHandler.post(new Runnable() {
			public void run() {
				l.onPurchaseFinished(new IapResult(0, "OK"), new PurchaseBean(sku));
			}
		});
	}
}
