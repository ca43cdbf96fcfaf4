/*
 * A process-wide singleton that loads and shows full-screen interstitial ads. createMopubFull must
 * run before showad, because showad uses the activity and ad ids it stores. It picks the phone or
 * tablet ids once, from the screen-size class. showad rebuilds the interstitial on the UI thread
 * and starts a load, and the loaded callback shows it. The shown and dismissed callbacks set and
 * clear isShowingAd, and showad refuses new requests while that flag is set.
 */
package com.zenlerix.framework.Ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.zenlerix.framework.app.base.BaseApplication;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.wiyun.engine.nodes.Director;

public class MoPubViewFull implements MoPubInterstitial.InterstitialAdListener{
	protected Context context;
	protected MoPubInterstitial mInterstitial;
	/**
	 * Set when an ad appears and cleared 300 ms after it is dismissed.
	 */
	protected boolean isShowingAd= false;
	protected String id;
	/**
	 * A short debounce flag: set by each accepted request and cleared 300 ms later by a background
	 * thread.
	 */
	protected boolean isResumed=false;
	protected String crossId;
	
	private MoPubViewFull() {
	}
	
	private static MoPubViewFull mopubFull = new MoPubViewFull();
	
	public static MoPubViewFull getInstance(){
		return mopubFull;
	}
	
	public void createMopubFull(Activity ac,String phoneAdid,String tabletAdid,String crossPhone,String crossTablet){
		this.context=ac;
		if(isTablet(ac)){
			this.id=tabletAdid;
			this.crossId=crossTablet;
		}else{
			this.id=phoneAdid;
			this.crossId=crossPhone;
		}
		
	}
	
	public void showad(final int type){
		// Refuses a request while an ad is on screen or within 300 ms of the last accepted
		// request.
		if(isShowingAd|| isResumed){
			return;
		}
		
		isResumed=true;
		new Thread(){
			public void run(){
				try {
					sleep(300);
				} catch (InterruptedException e) {
				}
	
				isResumed=false;
			}
		}.start();
		
		((Activity)Director.getInstance().getContext()).runOnUiThread(new Runnable() {
            public void run() {
            	// Any previous interstitial is destroyed before a new one replaces it, so only one
            	// is held at a time.
            	if(mInterstitial!=null){
					mInterstitial.destroy();
					mInterstitial=null;
				}
				// Type 0 uses the regular ad id; any other value uses the cross id.
				if(type==0){
                	mInterstitial = new MoPubInterstitial((Activity)context, id);
        		}else{
        			mInterstitial = new MoPubInterstitial((Activity)context, crossId);
        		}
                mInterstitial.setInterstitialAdListener(MoPubViewFull.this);
            	mInterstitial.load();
            }
        });
	}
	
	public void destroy(){
		if(mInterstitial!=null){
			mInterstitial.destroy();
			mInterstitial=null;
		}
	}
	
	public MoPubInterstitial getMopubInterstitial(){
		return mInterstitial;
	}
	
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		if(BaseApplication.DEBUG_INFO)
			Log.w("MoPubViewFull", "onInterstitialDismissed");
		// The delay keeps isShowingAd true for another 300 ms after dismissal, so showad stays
		// blocked that long.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable(){
			
			public void run() {
				isShowingAd=false;
			}
			
		}, 300);
		
		
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		if(BaseApplication.DEBUG_INFO)
			Log.e("MoPubViewFull", "onInterstitialFailed"+errorCode);
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		if(BaseApplication.DEBUG_INFO)
			Log.w("MoPubViewFull", "onInterstitialLoaded:"+interstitial);
		// The ad is shown only if the held interstitial is still set and reports ready.
		if(mInterstitial!=null && mInterstitial.isReady()){
			((Activity)context).runOnUiThread(new Runnable(){

					@Override
					public void run() {
						mInterstitial.show();	
					}
				});
		}
		
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		if(BaseApplication.DEBUG_INFO)
			Log.w("MoPubViewFull", "onInterstitialShown");
		isShowingAd=true;
	}
	/**
     * 根据Configuration来判断当前设备是Phone还是Tablet。
     */
    public static boolean isTablet(Context context) {
    	// The large and xlarge size classes count as tablet; small and normal count as phone.
    	return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) 
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
