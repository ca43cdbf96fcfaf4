/*
 * Stand-in for the MoPub full-screen ad (com.mopub.mobileads.MoPubInterstitial): load tells the
 * listener it loaded, show tells it the ad was shown and then (posted) dismissed. No network,
 * nothing drawn.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;
	private boolean destroyed;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener l) {
		listener = l;
	}

	/**
	 * In this stub a load always succeeds on the next turn of the main Looper and
	 * onInterstitialFailed is never called, unlike MoPub, which requests an ad over the network
	 * and can fail.
	 */
	public void load() {
		mainHandler.post(new Runnable() {
			public void run() {
				if (destroyed)
					return;
				ready = true;
				if (listener != null)
					listener.onInterstitialLoaded(MoPubInterstitial.this);
			}
		});
	}

	public boolean isReady() {
		return ready && !destroyed;
	}

	public void show() {
		if (!isReady())
			return;
		ready = false;
		if (listener != null)
			listener.onInterstitialShown(this);
		mainHandler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null)
					listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		ready = false;
		listener = null;
	}

	@Override
	public String toString() {
		return "MoPubInterstitial(" + adUnitId + ")";
	}
}
