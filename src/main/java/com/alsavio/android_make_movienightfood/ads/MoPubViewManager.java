/*
 * Singleton that owns one bottom-centred banner. createad builds the MoPub view for the phone or
 * tablet ad unit, sizes it by screen density and adds it over the activity's content. showAd and
 * hideAd change the banner on that activity's UI thread, so createad must run first or both do
 * nothing. When a banner loads, the listener stores a density-based ad height in
 * BaseApplication.AD_HEIGHT and asks the shared position manager to move the registered sprites.
 */
package com.alsavio.android_make_movienightfood.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.amazon.device.ads.AdSize;
import com.zenlerix.framework.Ad.AdSpritePositionManager;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.mopub.mobileads.AmazonAdBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.alsavio.android_make_movienightfood.Application;
import com.wiyun.engine.nodes.Node;

import java.util.HashMap;
import java.util.Map;

public class MoPubViewManager implements MoPubView.BannerAdListener {
	
	private static MoPubViewManager mopview = new MoPubViewManager();
	private MoPubViewManager() {
	}
	public static MoPubViewManager getInstance(){
		return mopview;
	}
	
	/**
	 * Shared framework manager; the add, remove and update methods below only pass through to it.
	 */
	private AdSpritePositionManager positionManager = AdSpritePositionManager.getInstance();
	private MoPubView moPubView;
	private Activity act;
	private LayoutParams  layoutParams;
	
	/**
	 * Tablet means a large or larger screen layout, as tested by Application.isTablet.
	 */
	public void createad(Activity activity, String phoneAdid, String tabletAdid) {
	    String adid = phoneAdid;
		if (Application.isTablet(activity))
			adid = tabletAdid;
		act = activity;
		moPubView = new MoPubView(activity);
		moPubView.setAdUnitId(adid);
		moPubView.setBannerAdListener(this);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = 0;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Log.i("DisplayMetrics", "DisplayMetrics  dpi = " + dm.densityDpi);  
        // Heights are raw pixels picked by density bucket, then raised by 40 on tablets; a 240 dpi
        // tablet gets 75 + 40 = 115 px.
        if (dm.densityDpi < 160) {// LDPI
        	layoutParams.height = 38; 
        } else if(dm.densityDpi < 220) {
        	layoutParams.height = 60; 
        }else if(dm.densityDpi < 250) {
        	layoutParams.height = 75; 
        }else {
        	layoutParams.height = 100; 
        }
        if (Application.isTablet(activity)) {
        	layoutParams.height += 40; 
        }
        // Extras ask the Amazon banner adapter for 600x90 on tablets and 300x50 otherwise.
        Map<String, Object> localExtras = new HashMap<String, Object>();
        if (Application.isTablet(activity)) {
        	localExtras.put(AmazonAdBanner.STR_ADSIZE, AdSize.SIZE_600x90);
        }else{
        	localExtras.put(AmazonAdBanner.STR_ADSIZE, AdSize.SIZE_300x50);
        }
        
        moPubView.setLocalExtras(localExtras);
        
		// addContentView layers the banner over the existing content instead of replacing it.
		activity.addContentView(moPubView, layoutParams);
	}
	
	public void showAd(){
		if (moPubView != null ) {
			// When billing says ads should not show, the banner is hidden instead of loaded.
			if (InAppBilling.isShowADs()) {
				// Loading and visibility changes are posted to the stored activity's UI thread, so
				// this method can be called from any thread.
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						moPubView.loadAd();
						moPubView.setVisibility(View.VISIBLE);
					}
				});
			}else{
				hideAd();
			}
		}
	}
	
	public void hideAd(){
		if (moPubView != null) {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					moPubView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void destroy(){
		if (moPubView != null) {
			moPubView.destroy();
		}
	}
	
	public void addNeedChangePositionSprite(Node node){
		positionManager.addAdSprite(node);
	}
	
	public void removeNeedChangePositionSprite(Node node){
		positionManager.removeAdSprite(node);
	}
	
	public void updateAdSpritePosition(){
		positionManager.updateAdSpritePosition();
	}
	
	@Override
	public void onBannerClicked(MoPubView banner) {
		if (BaseApplication.DEBUG_INFO)
		  Log.w("MoPubViewManager", "onBannerClicked:"+ banner);
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		if (BaseApplication.DEBUG_INFO)
		  Log.w("MoPubViewManager", "onBannerCollapsed:"+ banner);
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		if (BaseApplication.DEBUG_INFO)
		  Log.w("MoPubViewManager", "onBannerExpanded:"+ banner);
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		if (BaseApplication.DEBUG_INFO)
		  Log.w("MoPubViewManager", "onBannerFailed:"+ banner + "       arg1:" + errorCode);
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		// AD_HEIGHT steps down as density rises: 90 below 160 dpi, 80 below 220, 75 below 250,
		// else 50, plus 10 on tablets; a 320 dpi phone gets 50.
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
        if (dm.densityDpi < 160) {// LDPI
            BaseApplication.AD_HEIGHT = 90;
        } else if(dm.densityDpi < 220) {
        	BaseApplication.AD_HEIGHT = 80;
        }else if(dm.densityDpi < 250) {
        	BaseApplication.AD_HEIGHT = 75;
        }else{
        	BaseApplication.AD_HEIGHT = 50;
        }
        if (Application.isTablet(act)) {
        	BaseApplication.AD_HEIGHT += 10;
        }
        // Runs after AD_HEIGHT is assigned, so the position update happens with the new height
        // already in place.
        positionManager.updateAdSpritePosition();
	}
}
