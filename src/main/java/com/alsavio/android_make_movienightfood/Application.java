/*
 * Holds process-wide settings as static fields: asset folder prefixes, manifest meta-data keys for
 * ad unit ids, screen scale values and ad flags, which the activity and ad classes read and write.
 * onCreate fills the base version, platform and package name and points the shared dialog factory
 * at its popup images.
 */
package com.alsavio.android_make_movienightfood;

import android.app.Activity;
import android.content.res.Configuration;

import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.widget.MKDialogFactory;

public class Application extends BaseApplication {

	/**
	 * Set by HomeActivity.programBaseSizeInit from screen pixels divided by the base design size.
	 */
	public static float WIDTH_SCALE;
	public static float HEIGHT_SCALE;
	public static float MIN_SCALE;

	/**
	 * Sounds
	 */
	public static final String SOUNDPATH = "sounds/";

	/**
	 * Images
	 */
	public static final String IMAGEPATH = "images/ingredients/";

	/**
	 * UIImages
	 */
	public static final String UIIMAGEPATH = "images/ingredients/ui/";

	/**
	 * MoPub配置键
	 */
	public static final String MOPUB_PHONE_BANNER = "MoPub_phone_banner";
	public static final String MOPUB_PHONE_FULLSCREEN = "MoPub_phone_fullscreen";
	public static final String MOPUB_TABLET_BANNER = "MoPub_tablet_banner";
	public static final String MOPUB_TABLET_FULLSCREEN = "MoPub_tablet_fullscreen";

	/**
	 * Extra design-space width and height beyond the base size, computed in programBaseSizeInit.
	 */
	public static int offsetX = 0;
	public static int offsetY = 0;

	/**
	 * Set true by the interstitial listener callbacks and cleared in HomeActivity.onPause; while
	 * true, HomeActivity skips its delayed ad and Newblast.
	 */
	public static boolean isShowedAds = false;

	public static boolean isTablet(Activity act) {
		return (act.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	public static boolean isGoShop = false;

	@Override
	public void onCreate() {
		BaseApplication.VERSION = 4;// 版本
		super.onCreate();
		BaseApplication.PLATFORM = BaseActivity.PLATFORM_GOOGLE_PLAY;
		BaseApplication.appPackageName = getPackageName();
		MKDialogFactory.getInstance().setBgPath(Application.UIIMAGEPATH + "popup.png");
		MKDialogFactory.getInstance().setBtnPath(Application.UIIMAGEPATH + "ui02_btn.png");
	}

}
