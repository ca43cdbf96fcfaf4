/*
 * An abstract base activity for games on the WiEngine director. It loads the native engine
 * libraries and sizes a GL surface view to the largest centered area that keeps the base aspect
 * ratio. It then sets up billing, interstitial ads, sound settings and background music. It starts
 * the home scene once the surface matches the requested orientation. The static changeScene,
 * replaceScene and popScene keep the static scenes list and currentScene in step with the
 * director's stack and resume the new top scene. Subclasses supply initNecessaryInfo, which runs
 * in onCreate just before stringArrayClass and showPackageNames are read, plus createHomeScene and
 * doRestore.
 */
package com.zenlerix.framework.app.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.common.android.IapResult;
import com.common.android.LaunchActivity;
import com.common.android.OnSetupListener;
import com.common.android.gcm.GCMInstance;
import com.common.android.newsblast.NewsBlast;
import com.common.android.newsblast.NewsBlastListener;
import com.common.android.utils.Utils;
import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.R;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.audio.AndroidAudio;
import com.zenlerix.framework.audio.MKAudioManager;
import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.io.AppSettings;
import com.zenlerix.framework.scene.BaseScene;
import com.zenlerix.framework.scene.HomeScene;
import com.zenlerix.framework.sprtite.extend.DynamicSpriteFactory;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends LaunchActivity implements Director.IDirectorLifecycleListener {
	static {
		// These libraries load once, when the class initializes, so they are in place before
		// onCreate creates any engine object.
		System.loadLibrary("wiskia");
		System.loadLibrary("xml2");
		System.loadLibrary("wiengine");
		System.loadLibrary("wiengine_binding");
		System.loadLibrary("wisound");
	}
	
	protected HomeScene homeScene;
	public static NewsBlast mNewsBlast;
	protected GCMInstance mGCM;
	/**
	 * Set when onSurfaceChanged starts the home scene and cleared in onDestroy; it keeps the home
	 * scene from starting twice.
	 */
	private boolean mStarted;
	protected boolean isFirstInstall = false;
	/**
	 * True until the first onResume. That resume skips the interstitial and calls the superclass
	 * onStartSession once.
	 */
	private boolean isFirst = true;
	protected String[] mCategoriesNames;//所有的种类。
	protected InAppBilling mInAppBilling = null;
	protected WYGLSurfaceView mSurfaceview;
	private LockScreenReceiver receiver;
	public static final int PLATFORM_GOOGLE_PLAY=32;//平台代码，GGP
	public static final int PLATFORM_AMAZON=33;
	public static final int PLATFORM_SAMSUNG=34;
	protected String[] showPackageNames;//展示用的包名列表。
	protected AppSettings mAppSettings;
	protected SharedPreferences mSharedPreferences;
	public static boolean isIabSetupFinished = false;//是否完成AppStore连接。
	/**
	 * Set when billing setup returns an unsuccessful result and debug info is off.
	 */
	public static boolean restoreFinish =false;
	/**
	 * Scene stack mirrored on the engine's stack; the top entry is the current scene.
	 * registerScene adds no duplicate.
	 */
	public static ArrayList<BaseScene> scenes = new ArrayList<BaseScene>();
	/**
	 * Both volume levels are read from the "voice" preferences by playBgMusic and default to 1.0.
	 */
	public static float musicVoice = 1.0f;
	public static float soundVoice = 1.0f;
	public static Music bgMusic = null;
	/**
	 * A cached copy of the top of scenes, refreshed after every stack change and cleared in
	 * onDestroy.
	 */
	public static BaseScene currentScene = null;
	protected Class<?> stringArrayClass;
	
	/**
	 * Reads the stored volumes, then starts the background track looping; playMusic skips it while
	 * sound is disabled.
	 */
	private void playBgMusic() {
		SharedPreferences sh = getSharedPreferences("voice",MODE_PRIVATE);
		musicVoice = sh.getFloat("musicVoice", 1.0f);
		soundVoice = sh.getFloat("soundVoice", 1.0f);
		bgMusic = AndroidAudio.getInstance(this).newMusic(BaseApplication.BG);
		playMusic(bgMusic, true, musicVoice);
	}
	
	public static void registerScene(BaseScene scene) {
		if (!scenes.contains(scene)) {
			scenes.add(scene);
		}
	}
	
	/**
	 * Does nothing on an empty list.
	 */
	public static void unRegisterTopScene() {
		if (scenes.size() > 0) {
			scenes.remove(scenes.size() - 1);
		}
	}
	
	public static BaseScene getCurrentScene() {
		return scenes.size() > 0 ? scenes.get(scenes.size() - 1) : null;
	}
	/**
	 * Requires currentScene to be set, which means the home scene has started, because the
	 * outgoing scene is paused before the push.
	 */
	public static void changeScene(BaseScene scene) {
		currentScene.onPause();
		Director.getInstance().pushScene(scene);
		registerScene(scene);
		currentScene = getCurrentScene();
		if (currentScene != null) {
			currentScene.onResume(false);
		}
	}
	
	/**
	 * Replaces the top entry in both the director and the list; the new scene is added directly,
	 * without registerScene's duplicate check.
	 */
	public static void replaceScene(BaseScene scene) {
		unRegisterTopScene();
		Director.getInstance().replaceScene(scene);
		scenes.add(scene);
		currentScene = getCurrentScene(); 
		if (currentScene != null) {
			currentScene.onResume(false);
		}
	}
	
	/**
	 * Pops the director, then the list; when the list is empty afterwards, currentScene becomes
	 * null and nothing resumes.
	 */
	public static void popScene() {
		Director.getInstance().popScene();
		unRegisterTopScene();
		currentScene = getCurrentScene();
		if (currentScene != null) {
			currentScene.onResume(false);
		}
	}
	
	/**
	 * Scratch value used only by swap.
	 */
	private float tempWidth = 0;
	
	/**
	 * Whether the keyguard was active at the last onResume; the lock receiver clears it on unlock.
	 */
	protected boolean isLock = false;
	/**
	 * Set by initLockScreenReceiver; only then does a locked onResume return early and wait for
	 * the unlock broadcast.
	 */
	protected boolean isInitLock = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The GL view must be the content view before programBaseSizeInit, which resizes it and
		// asks its parent to lay out again.
		mSurfaceview = new WYGLSurfaceView(this, true);
		setContentView(mSurfaceview);
		setDebugMode(BaseApplication.IAP_TEST);
		Director.getInstance().setDisplayFPS(BaseApplication.DEBUG_INFO);
		Director.getInstance().setMaxFrameRate(50);
		Director.getInstance().addLifecycleListener(this);
		programBaseSizeInit();
		// The window size is read after programBaseSizeInit has set the base size and scale mode.
		WYSize s = Director.getInstance().getWindowSize();
		BaseApplication.SCREEN_WIDTH = s.width;
		BaseApplication.SCREEN_HEIGHT = s.height;
		initNecessaryInfo();
		
		/****************************声音控制*********************************/
		mAppSettings = AppSettings.getInstance();
		mSharedPreferences = getSharedPreferences("myCustomSharedPrefs", MODE_PRIVATE);
		AppSettings.getInstance().load(mSharedPreferences);
		// Applies the just-loaded sound setting to the engine volumes.
		judgeVolume();
		mInAppBilling = InAppBilling.getInstance(this, stringArrayClass, showPackageNames);
		mCategoriesNames =  InAppBilling.getCategoryNamesFromXML();
		setSetupBillingListener(new OnSetupListener() {
			@Override
			public void onIabSetupFinished(IapResult result) {
				// A null result is not treated as a failure; isIabSetupFinished is set whatever
				// the outcome.
				if (result!=null&&!BaseApplication.DEBUG_INFO&&!result.isSuccess()) {
					restoreFinish=true;
				}
				isIabSetupFinished = true;
				IabSetupFinished();
			}
		});
		// Billing setup starts only after its listener is registered.
		onStartSetupBilling();
		
		/****************************广告初始化*********************************/
		MoPubViewFull.getInstance().createMopubFull(this,Utils.getMetaData(this, BaseApplication.MOPUB_PHONE_FULL_KEY),
				Utils.getMetaData(this, BaseApplication.MOPUB_TABLET_FULL_KEY),
				Utils.getMetaData(this, BaseApplication.CROSS_PHONE_FULL_KEY),
				Utils.getMetaData(this, BaseApplication.CROSS_TABLET_FULL_KEY));
		// Background music is started only under the default configuration.
		if(BaseApplication.useDefaultConfig)
			playBgMusic();
	}
	/**
	 * An empty hook that subclasses override; the billing listener calls it after setting
	 * isIabSetupFinished.
	 */
	public void IabSetupFinished(){};
	/**
	 * Scales the base size uniformly to fit the display. For example, base 480x800 on a 720x1280
	 * screen gives width scale 1.5 and height scale 1.6, so BEST_SCALE is 1.5 and the view is
	 * 720x1200, centered.
	 */
	public void programBaseSizeInit(){
		DisplayMetrics dm = this.getResources().getDisplayMetrics();  
    	// The orientation is read from the activity held by the director.
    	BaseApplication.isLandscape = ((Activity)Director.getInstance().getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    	// Base sizes are in portrait order, so they are swapped for landscape; the statics outlive
    	// the activity, so sizes already in landscape order stay as they are.
    	if(BaseApplication.isLandscape && BaseApplication.BASE_WIDTH < BaseApplication.BASE_HEIGHT){
    		swap();
    	}
    	float scrWidth = dm.widthPixels;
        float scrHeight = dm.heightPixels;
        float widthScale = scrWidth / BaseApplication.BASE_WIDTH;
        float heightScale = scrHeight / BaseApplication.BASE_HEIGHT;
        BaseApplication.BEST_SCALE = Math.min(widthScale, heightScale);
        BaseApplication.BEST_WIDTH = (int) (BaseApplication.BEST_SCALE * BaseApplication.BASE_WIDTH);
        BaseApplication.BEST_HEIGHT = (int) (BaseApplication.BEST_SCALE * BaseApplication.BASE_HEIGHT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(BaseApplication.BEST_WIDTH,BaseApplication.BEST_HEIGHT);
        lp.gravity = Gravity.CENTER;
        mSurfaceview.setLayoutParams(lp);
        mSurfaceview.getParent().requestLayout();
        Director.getInstance().setScaleMode(1);
        Director.getInstance().setBaseSize((int)BaseApplication.BASE_WIDTH,(int)BaseApplication.BASE_HEIGHT);
        //根据横竖屏设置缩略图大小
      	if(BaseApplication.isLandscape){
      		BaseApplication.THUMBNAIL_IMAGE_WIDTH = 200;
    		BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 120;
      	}else{
    		BaseApplication.THUMBNAIL_IMAGE_WIDTH = 120;
    		BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 200;
    	}
      	// A 640 base dimension, in either order, overrides the thumbnail size just set with a
      	// larger one.
      	if( BaseApplication.BASE_HEIGHT==640f||BaseApplication.BASE_WIDTH==640f){
      		if(BaseApplication.isLandscape){
          		BaseApplication.THUMBNAIL_IMAGE_WIDTH = 240;
        		BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 160;
          	}else{
        		BaseApplication.THUMBNAIL_IMAGE_WIDTH = 160;
        		BaseApplication.THUMBNAIL_IMAGE_HEIGHT = 240;
        	}
      	}
	}
	/**
	 * Exchanges the static base width and height through tempWidth.
	 */
	public void swap(){
		tempWidth = BaseApplication.BASE_WIDTH;
    	BaseApplication.BASE_WIDTH = BaseApplication.BASE_HEIGHT;
    	BaseApplication.BASE_HEIGHT = tempWidth;
	}

	/**
	 * Creates the NewsBlast first so that the listener has an instance to register with.
	 */
	protected void initNewsBlast(NewsBlastListener listener){
		initNewsBlast();
		mNewsBlast.registerListener(listener);
	}
	
	protected void initNewsBlast(){
		mNewsBlast = new NewsBlast(this, BaseApplication.PLATFORM);
	}
	
	/**
	 * Registers immediately; onDestroy releases it when it is set.
	 */
	protected void initGCM(Context context , String _sendId , Class<?> _targetClass){
		mGCM = new GCMInstance(context, _sendId, _targetClass);
		mGCM.registerGCM();
	}
	
	/**
	 * Left empty so the superclass rate-us setup is replaced by nothing.
	 */
	@Override
	protected void init_RateUs(){//重写
		
	}
	
	@Override
	public void showRateUsDialog() {
	}
	
	/**
	 * Emptied here; onResume calls super.onStartSession directly, and only on the first resume.
	 */
	@Override
	protected void onStartSession() {
	}
	
	public abstract void initNecessaryInfo() ;
	
	public abstract void doRestore();

	@Override
	protected void onPause() {
		super.onPause();
			// Pauses the sprite factory, director UI and director before the current scene and the
			// news feed.
			DynamicSpriteFactory.getInstance().pause();
			Director.getInstance().pauseUI();
			Director.getInstance().pause();
		if (currentScene != null)
			currentScene.onPause();
		
		if(mNewsBlast != null)mNewsBlast.breakOff();
		
		// Music is paused only under the default configuration, and only when it is playing.
		if(BaseApplication.useDefaultConfig)
			if (bgMusic != null && bgMusic.isPlaying())
				bgMusic.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// With a lock receiver registered, a resume behind the lock screen is skipped; the
		// USER_PRESENT broadcast calls onResume again.
		isLock = keyguardManager.inKeyguardRestrictedInputMode();
		if (isInitLock && isLock) {
			return;
		}
		if(mSurfaceview != null)mSurfaceview.requestFocus();
		Director.getInstance().resumeUI();
		Director.getInstance().resume();
		
		if (currentScene != null) {
			// The layer learns the lock state before its scene resumes.
			currentScene.getCurrentLayer().onLock(isLock);
			currentScene.onResume(true);
		}
		
		
		if(BaseApplication.useDefaultConfig){
			// A paused track continues; any other track is restarted through playMusic, which does
			// nothing while sound is off.
			if (bgMusic != null && bgMusic.isPause())
				bgMusic.play();
			else
				playMusic(bgMusic, true, musicVoice);
		}
		
		// Each resume after the first requests a type 0 interstitial, which showad ignores while
		// an ad shows or within 300 ms of its last request.
		if(!isFirst){
			MoPubViewFull.getInstance().showad(0);
		}
			
		if(isFirst){
			isFirst = false;
			super.onStartSession();
		}
	}

	public static void firstNewBlast(){
		// Does nothing until initNewsBlast has run.
		if(mNewsBlast!=null ){
			mNewsBlast.continueNews();
			mNewsBlast.doNewsBlast_always();
		}
	}
	
	public static void doNewsBlast(){}

	public static void againDoNewBlast() {}

	@Override
	public boolean enableAnalytics() {
		// Analytics are off whenever debug info is on.
		return !BaseApplication.DEBUG_INFO;
	}
	

	@Override
	public void onDestroy() {
		Director.getInstance().end();
		mStarted = false;
		// The scene stack is static: a later activity of this process starts from an empty one.
		scenes.clear();
		currentScene = null;
		if(mGCM!=null)mGCM.onDestory();
		if(receiver!=null)unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onDirectorEnded() {
		Log.d("onDirectorEnded", "removeAllTextures");
		// The listener callback for the ended director clears the icon cache and every texture.
		BaseApplication.type_icons.clear();
		TextureManager.getInstance().removeAllTextures();
	}

	@Override
	public void onDirectorPaused() {
	}

	@Override
	public void onDirectorResumed() {
	}

	@Override
	public void onDirectorScreenCaptured(String path) {
		// Drops the texture cached under the capture path, then hands the path to the current
		// layer; a registered scene is required.
		TextureManager.getInstance().removeTexture(path);
		getCurrentScene().getCurrentLayer().completeScreenShot(path);
	}

	@Override
	public void onSurfaceChanged(int w, int h) {
		boolean isLandscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		// Waits until the surface dimensions match the requested orientation, with a square
		// counting for both. A landscape activity that first reports 720x1280 is ignored until
		// 1280x720 arrives, and mStarted then stops any restart.
		if (!mStarted && ((isLandscape && (w >= h)) || (!isLandscape && (h >= w)))) {
			mStarted = true;
			
			/****************************场景初始化*********************************/
			createHomeScene();
			Director.getInstance().runWithScene(homeScene);
			// The home scene becomes the first entry of the static stack and is resumed at once.
			registerScene(homeScene);
			currentScene = getCurrentScene();
			currentScene.onResume(true);
		}
	}

	@Override
	public void onSurfaceCreated() {
		
	}

	@Override
	public void onSurfaceDestroyed() {
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilt each time the menu opens, so item 1 always offers the opposite of the current
		// sound state.
		menu.clear();
		if (AppSettings.getInstance().getSoundEnabled()) {
			menu.add(0, 1, 1, R.string.str_soundOff).setIcon(android.R.drawable.ic_lock_silent_mode);
		} else {
			menu.add(0, 1, 1, R.string.str_soundOn).setIcon(android.R.drawable.ic_lock_silent_mode_off);
		}
				
		
		return super.onPrepareOptionsMenu(menu);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 flips the stored sound flag, reapplies the engine volumes and tells the current
		// layer.
		if (item.getItemId() == 1) {
			mAppSettings.toggleSound();
			judgeVolume();
			getCurrentScene().getCurrentLayer().setVoice(AppSettings.getInstance().getSoundEnabled());		
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * All or nothing: both engine volumes become 1.0 when sound is on and 0 when it is off.
	 */
	public void judgeVolume() {
		if (AppSettings.getInstance().getSoundEnabled()) {
			MKAudioManager.setBackgroundVolume(1.0f);
			MKAudioManager.setEffectVolume(1.0f);
		} else {
			MKAudioManager.setBackgroundVolume(0);
			MKAudioManager.setEffectVolume(0);
		}
	}

	public abstract void createHomeScene();
	
	public void initSecurity(String publicKey, String flurryKey) {
		setPublicKey(publicKey);
	}
	
	public void registerPublicKey(String publicKey) {
		setPublicKey(publicKey);
	}
	

	
	/**
	 * Plays only while sound is enabled.
	 */
	public  static void playSound(Sound sound, float volume) {
		if(AppSettings.getInstance().getSoundEnabled()){
			sound.play(volume);
		}
	}
	
	/**
	 * Volume and looping are applied on every call, and only while sound is enabled.
	 */
	public static void playMusic(Music music, boolean looping, float volume) {
		if(AppSettings.getInstance().getSoundEnabled()){
			music.setVolume(volume);
			music.setLooping(looping);
			music.play();
		}
	}

// ===========================================================
// Inner and Anonymous Classes
// ===========================================================
	class LockScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resumes on unlock only when this app owns the top activity, by clearing isLock and
			// calling onResume directly.
			boolean flag = isMyApp();
			if (flag && intent.getAction().equals("android.intent.action.USER_PRESENT")) {
				isLock = false;
				onResume();
			}
		}
		
	}
	
	/**
	 * A subclass must call this to get the deferred resume; onDestroy unregisters the receiver.
	 */
	protected void initLockScreenReceiver() {
		isInitLock = true;
		receiver = new LockScreenReceiver();
		IntentFilter intent = new IntentFilter("android.intent.action.USER_PRESENT");
		registerReceiver(receiver, intent);
	}

	/**
	 * Compares the top activity's package in the most recent task, since getRunningTasks(1)
	 * returns at most one entry, with this app's package.
	 */
	public boolean isMyApp() {
		ActivityManager mAm = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = mAm.getRunningTasks(1);
		ComponentName cmpNameTemp = null;
		if (null != runningTaskInfos) {
			cmpNameTemp = (runningTaskInfos.get(0).topActivity);
		}
		if (null == cmpNameTemp) {
			return false;
		}
		return cmpNameTemp.getPackageName().equals(this.getPackageName()) ? true : false;
	}
}
