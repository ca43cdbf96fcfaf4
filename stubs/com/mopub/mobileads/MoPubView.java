/*
 * Stand-in for the MoPub banner ad view (com.mopub.mobileads.MoPubView): a blank view that,
 * on loadAd, tells its listener the banner loaded. No network.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.Map;

public class MoPubView extends FrameLayout {

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BannerAdListener listener;
	private String adUnitId;
	private boolean destroyed;

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener l) {
		listener = l;
	}

	/**
	 * The extras are ignored in this stub, unlike MoPub, which passes them on to the banner
	 * adapter.
	 */
	public void setLocalExtras(Map<String, Object> extras) {
	}

	/**
	 * In this stub every load succeeds; MoPub fetches an ad and can report a failure.
	 */
	public void loadAd() {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!destroyed && listener != null)
					listener.onBannerLoaded(MoPubView.this);
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
