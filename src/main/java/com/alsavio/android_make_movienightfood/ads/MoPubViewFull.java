/*
 * Singleton interstitial listener. Each of its five callbacks, from loaded through clicked, sets
 * Application.isShowedAds to true, which makes HomeActivity skip its delayed full-screen ad and
 * Newblast until onPause clears the flag. When an ad reports loaded and ready, it shows the
 * interstitial held in mInterstitial.
 */
package com.alsavio.android_make_movienightfood.ads;

import android.app.Activity;
import android.util.Log;

import com.zenlerix.framework.app.base.BaseApplication;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.alsavio.android_make_movienightfood.Application;

public class MoPubViewFull implements MoPubInterstitial.InterstitialAdListener {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static MoPubViewFull mopubFull = new MoPubViewFull();
	private MoPubInterstitial mInterstitial;

	private MoPubViewFull() {
	}

	public static MoPubViewFull getInstance() {
		return mopubFull;
	}

	public void createMopubFull(Activity ac, String phoneAdid, String tabletAdid) {

	}

	public void showad() {

	}

	public MoPubInterstitial getMopubInterstitial() {
		return mInterstitial;
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		if (BaseApplication.DEBUG_INFO)
			Log.w("MoPubViewFull", "onInterstitialDismissed");
		Application.isShowedAds = true;
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		// A failed load sets the flag too, so HomeActivity treats it like a shown ad until onPause
		// clears it.
		Application.isShowedAds = true;
		if (BaseApplication.DEBUG_INFO)
			Log.w("MoPubViewFull", "onInterstitialFailed");
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		Application.isShowedAds = true;
		if (BaseApplication.DEBUG_INFO)
			Log.w("MoPubViewFull", "onInterstitialLoaded");
		if (interstitial.isReady()) {
			mInterstitial.show();
		}
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Application.isShowedAds = true;
		if (BaseApplication.DEBUG_INFO)
			Log.w("MoPubViewFull", "onInterstitialShown");
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		Application.isShowedAds = true;
	}

}
