/*
 * Builds the home screen on top of the base home layer. A loading cover goes in front while
 * category icons load in the background, and the base buttons are placed around a centre line that
 * shifts with the screen's extra width. Icon loading starts on the Android UI thread with one task
 * per category name, and endCount is set to the number of tasks; completeLoad then reveals the UI
 * layer. Each home button opens its own scene or activity. Resume hides the banner ad and, on a
 * first show, may show a full-screen ad.
 */
package com.alsavio.android_make_movienightfood.layer;

import android.app.Activity;
import android.content.Intent;

import baobei.meishi.jia.R;

import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseHomeLayer;
import com.zenlerix.framework.scene.FavoriteScene;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.scene.ShopScene;
import com.zenlerix.framework.util.AsyncTaskFactory;
import com.zenlerix.framework.util.TextureManagerUtil;
import com.zenlerix.framework.util.Utils;
import com.zenlerix.framework.widget.MKDialogFactory;
import com.mygame.moregame.MoreGamesActivity;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.zenlerix.framework.Ad.MoPubViewFull;
import com.alsavio.android_make_movienightfood.ads.MoPubViewManager;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeLayer extends BaseHomeLayer{	
	
	/**
	 * Horizontal centre of the 480-wide design, moved right by half the extra width offsetX; for
	 * example, offsetX 80 gives 280.
	 */
	private static int centerX = Application.offsetX / 2 + 240;
	
	private Sound sound;
	
	public HomeLayer() {
		
		// Replaces any loading sprite the base class made. If removal throws, the old sprite is
		// hidden instead, so only the new one shows.
		try {
			removeChild(loadingSprite, true);
		} catch (Exception e) {
			if (loadingSprite != null) {
				loadingSprite.setVisible(false);
			}
		}
		loadingSprite = Sprite.make(TextureManagerUtil.getInstance()
				.createTexture("480x800.jpg", null));
		loadingSprite.setPosition(240 + Application.offsetX / 2.0f, 400 + Application.offsetY / 2.0f);
		loadingSprite.setScale(Application.BEST_SCALE);
		// Z order 100 keeps the loading cover above the home buttons.
		addChild(loadingSprite, 100);
		
		// Sized to the category count, with one list of icon textures per category name.
		Application.type_icons = new HashMap<String, ArrayList<Texture2D>>(mCategoriesNames.length);
		// Matches the number of tasks queued below, one per category.
		endCount = mCategoriesNames.length;
		// 在UI线程上为每个分类提交加载图标的异步任务
		((Activity) Director.getInstance().getContext())
				.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < mCategoriesNames.length; i++) {
							String name = mCategoriesNames[i];
							GetIconTexThread thread = new GetIconTexThread(i, name);
							AsyncTaskFactory.getNewInstance().addSyncTask(thread, thread);
						}
					}
				});
		sound = mAudio.newSound("sounds/Play.mp3");
		// Centred on the design's 240x400 middle plus half of each offset, and scaled like the
		// other full-screen images.
		spriteBg.setPosition(240 + Application.offsetX / 2.0f, 400 + Application.offsetY / 2.0f);
		spriteBg.setScale(Application.BEST_SCALE);
		Sprite logo = (Sprite) Sprite.make(Texture2D.make("images/ingredients/ui/logo(1)(1)(1).png")).autoRelease();
		logo.setAnchorY(1);
		logo.setPosition(Application.BEST_WIDTH / 2, Application.BEST_HEIGHT);
		addChild(logo, 1);
		
		// This is the same spot given by the second entry of spriteX and spriteY.
		favBtn.setPosition(centerX + 135, 530);
	}
		
	@Override
	public void makeHomeLayer() {
		// spritePath, spriteX and spriteY are read together by index, so all three must keep the
		// same length and order. Entry 0 is the background, placed at 0,0.
		spritePath = new String[] {
				"images/ingredients/ui/debg.png",
				
				"images/ingredients/ui/ui02_btn_restore.png", 
				
				"images/ingredients/ui/ui02_btn_mf.png",
				"images/ingredients/ui/ui02_btn_shop.png",
				"images/ingredients/ui/ui02_btn_more.png",
				"images/ingredients/ui/ui02_btn_start.png" };

		spriteX = new int[] {
				0,
				centerX + 135,
				centerX + 158,
				centerX - 155,
				centerX - 135,
				centerX };

		spriteY = new int[] {
				0,
				530,
				100,
				100,
				530,
				100 };
	}

	@Override
	public void onMoreGameClicked() {
		Intent intent = new Intent(context, MoreGamesActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onStartClicked() {
		OperateLayer oper = new OperateLayer();
		GameScene gameScene = new GameScene(oper);
		// The operate layer is given its scene before the scene change.
		oper.setGameScene(gameScene);
		BaseActivity.changeScene(gameScene);
		HomeActivity.playSound(sound, 1);
	}

	@Override
	public void onFavoriteClicked() {
		FavoriteScene favoriteScene = new FavoriteScene(new FavoriteLayer());
		BaseActivity.changeScene(favoriteScene);
	}

	@Override
	public void onShopClicked() {
		ShopScene shopScene = new ShopScene(new ShopLayer());
		BaseActivity.changeScene(shopScene);
	}
	
	public void onReAdd(){
		super.onReAdd();
		MoPubViewManager.getInstance().hideAd();
	}
	
	@Override
	public void onRestoreClicked() {
		// With no network, the base restore is skipped and a one-button notice is shown instead;
		// that button has no callback.
		if(!Utils.checkNetwork(Director.getInstance().getContext())){
			Dialog d;
			d = MKDialogFactory.getInstance().createDialog(null, context
					.getString(R.string.no_network));
			Label lok = (Label) Label
					.make(context.getString(R.string.define), 40).autoRelease();
			Button bok = (Button) Button.make(
					Sprite.make(Texture2D.make(MKDialogFactory.getInstance().btnPath)),
					null, null, null).autoRelease();	
			d.addButton(bok, lok, null);
			d.show(true);
			return;
		}
		super.onRestoreClicked();
	}
	
	public void resume(boolean isResume){
		MoPubViewManager.getInstance().hideAd();
		// 如果要显示插屏广告显示
		if(!isResume && InAppBilling.isShowADs()){
        	MoPubViewFull.getInstance().showad(0);
        }
		super.resume(isResume);
	}
	
	public void completeLoad(){
		// Reveals the home buttons once icon loading completes.
		uiLayer.setVisible(true);
		HomeActivity.againDoNewBlast();
	}
	
	@Override
	public boolean onBack() {
		// Returning true consumes the back key on this screen.
		return true;
	}

}
