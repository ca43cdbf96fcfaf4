/*
 * Main activity: on creation it starts push setup and attaches a bottom banner, then framework
 * callbacks supply the home scene, the design resolution and the billing restore. The design size
 * keeps the base width or height fitting the screen exactly and lets the other side grow, and the
 * results go into static fields of Application and to the Director. Each resume that is not behind
 * a lock posts two delayed messages. mHandler shows a full-screen ad once the purchase restore has
 * finished and shows a Newblast from the second resume on, both only while Application.isShowedAds
 * is false, which onPause clears.
 */
package com.alsavio.android_make_movienightfood;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;

import baobei.meishi.jia.R;

import com.common.android.utils.Utils;
import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.scene.HomeScene;
import com.zenlerix.framework.sprtite.extend.DynamicSpriteFactory;
import com.zenlerix.framework.Ad.MoPubViewFull;
import com.alsavio.android_make_movienightfood.ads.MoPubViewManager;
import com.alsavio.android_make_movienightfood.layer.HomeLayer;
import com.wiyun.engine.nodes.Director;

import net.analytics.pushes.UMPushMain;

public class HomeActivity extends BaseActivity {

	/**
	 * Static, so the base onStartSession call in onResume happens once per process, not once per
	 * activity.
	 */
	public static boolean isFirstShow = true; // 是否是第一次显示

	private boolean isShowBlast = false;

	// 延迟显示全屏广告和Newblast；恢复购买未完成时每3000 ms重试一次
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (restoreFinish) {
					if (!Application.isShowedAds && InAppBilling.isShowADs()) {
						MoPubViewFull.getInstance().showad(0);
					}
				} else {
					HomeActivity.this.mHandler.sendEmptyMessageDelayed(1, 3000);
				}
			}
			// The first message 2 only sets isShowBlast, so the first resume never shows a
			// Newblast; from the next resume on, againDoNewBlast runs if no ad was shown.
			if (msg.what == 2) {
				if (!isShowBlast) {
					isShowBlast = true;
				} else {
					if (!Application.isShowedAds) {
						HomeActivity.againDoNewBlast();
						if (BaseApplication.DEBUG_INFO)
							Log.d("tag", "MainActivity显示了一次Newblast");
					}
				}
			}
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 友盟推送
		UMPushMain.init(this);
		if (Build.VERSION.SDK_INT < 17) {
			// 屏保接收器
			initLockScreenReceiver();
		}
		// 创建横幅广告
		MoPubViewManager.getInstance().createad(this, Utils.getMetaData(this, Application.MOPUB_PHONE_BANNER),
				Utils.getMetaData(this, Application.MOPUB_TABLET_BANNER));
		// programBaseSizeInit also assigns both thumbnail sizes, so whichever of the two runs
		// later decides them.
		BaseApplication.THUMBNAIL_IMAGE_WIDTH = 230;
		BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 330;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onStartSession() {

	}

	@Override
	public void IabSetupFinished() {
		doRestore();
	}

	public void doRestore() {
		InAppBilling.getInstance().restore(BaseApplication.DEBUG_INFO);
	}

	public void initNecessaryInfo() {
		setPublicKey(getString(R.string.security_pub_key));
		initNewsBlast();
		setPlatformCode(BaseApplication.PLATFORM);
		stringArrayClass = com.obsatec.android_movie_night_party.R.array.class;
		showPackageNames = getResources().getStringArray(R.array.showPacakgeNames);
	}

	@Override
	public void createHomeScene() {
		HomeLayer mHomeLayer = new HomeLayer();
		homeScene = new HomeScene(mHomeLayer);
	}

	protected void init_RateUs() {

	}

	@Override
	public void programBaseSizeInit() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Orientation is read from the Director's context, so the Director must already hold an
		// Activity when this runs; swap() then exchanges the base sizes for landscape, unless an
		// earlier activity of this process already did.
		BaseApplication.isLandscape = (((Activity) Director.getInstance().getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (Application.isLandscape && Application.BASE_WIDTH < Application.BASE_HEIGHT) {
			swap();
		}

		// 计算最合适的缩放比
		Application.WIDTH_SCALE = dm.widthPixels / Application.BASE_WIDTH;
		Application.HEIGHT_SCALE = dm.heightPixels / Application.BASE_HEIGHT;
		Application.BEST_SCALE = Math.max(Application.WIDTH_SCALE, Application.HEIGHT_SCALE) / Math.min(Application.WIDTH_SCALE, Application.HEIGHT_SCALE);
		if (Application.WIDTH_SCALE == Application.HEIGHT_SCALE) {
			Application.BEST_WIDTH = (int) Application.BASE_WIDTH;
			Application.BEST_HEIGHT = (int) Application.BASE_HEIGHT;
		} else if (Application.WIDTH_SCALE < Application.HEIGHT_SCALE) {
			Application.BEST_WIDTH = (int) Application.BASE_WIDTH;
			Application.BEST_HEIGHT = (int) (dm.heightPixels / Application.WIDTH_SCALE);
		} else {
			Application.BEST_WIDTH = (int) (dm.widthPixels / Application.HEIGHT_SCALE);
			Application.BEST_HEIGHT = (int) Application.BASE_HEIGHT;
		}
		// 计算最小缩放比
		Application.MIN_SCALE = Math.min((float) dm.widthPixels / Application.BEST_WIDTH, (float) dm.heightPixels / Application.BEST_HEIGHT);

		Application.offsetX = (int) (Application.BEST_WIDTH - Application.BASE_WIDTH);
		Application.offsetY = (int) (Application.BEST_HEIGHT - Application.BASE_HEIGHT);
		// 设置基础尺寸
		Director.getInstance().setScaleMode(1);
		Director.getInstance().setBaseSize(BaseApplication.BEST_WIDTH, BaseApplication.BEST_HEIGHT);

		if (BaseApplication.isLandscape) {
			BaseApplication.THUMBNAIL_IMAGE_WIDTH = 200;
			BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 120;
		} else {
			BaseApplication.THUMBNAIL_IMAGE_WIDTH = 120;
			BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 200;
		}
		// A 640 base on either axis overrides the smaller thumbnail sizes chosen just above.
		if (BaseApplication.BASE_HEIGHT == 640f || BaseApplication.BASE_WIDTH == 640f) {
			if (BaseApplication.isLandscape) {
				BaseApplication.THUMBNAIL_IMAGE_WIDTH = 240;
				BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 160;
			} else {
				BaseApplication.THUMBNAIL_IMAGE_WIDTH = 160;
				BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 240;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the lock screen is initialised and locked, resuming does nothing.
		if (isInitLock && isLock) {

		} else {

			if (!Application.isShowedAds) {
				mHandler.sendEmptyMessageDelayed(1, 1800);
				mHandler.sendEmptyMessageDelayed(2, 1800);
			}

			DynamicSpriteFactory.getInstance().resume();

			if (isFirstShow) {
				isFirstShow = false;
				// Calls the base class directly, since this class's own onStartSession override is
				// empty.
				super.onStartSession();
				return;
			}

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag lets the next onResume queue the delayed ad and Newblast again.
		Application.isShowedAds = false;
	}

	@Override
	public int getPlatformCode() {
		return BaseApplication.PLATFORM;
	}

	@Override
	public boolean getDebugMode() {
		return BaseApplication.DEBUG_INFO;
	}

	@Override
	public boolean enableEvent() {
		return true;
	}

	/**
	 * Both helpers ignore a null sound or music; playMusic applies volume and looping before it
	 * starts playback.
	 */
	public static void playSound(Sound sound, float volume) {
		if (sound != null)
			sound.play(volume);
	}

	public static void playMusic(Music music, boolean loop, float volume) {
		if (music != null) {
			music.setVolume(volume);
			music.setLooping(loop);
			music.play();
		}
	}

}
