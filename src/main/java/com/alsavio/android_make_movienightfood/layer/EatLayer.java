/*
 * Shows the finished food on the last screen, plays eating sounds, and for soda lets the player
 * drain the drink by holding the straw. The constructor picks props by
 * Food.getInstance().getFoodType(). It then adds the title, the save button, the sound toggle and
 * any boxList sprites. For soda (type 1), drinkThread is started in jOnEnter. The straw's press
 * and release handlers flip waitFlag and notify the shared lock, and jOnExit clears running to end
 * the thread. The save button builds a Menu once, and its item indices route to the base class's
 * share, album or favorite operations. Their results come back through completeOperate.
 */
package com.alsavio.android_make_movienightfood.layer;

import android.app.Activity;
import android.view.MotionEvent;

import baobei.meishi.jia.R;

import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.io.AppSettings;
import com.zenlerix.framework.layers.BaseEatLayer;
import com.zenlerix.framework.sprtite.extend.EatSpriteInfo;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.sprtite.extend.OnMKSpriteTouchListener;
import com.zenlerix.framework.widget.MKDialogFactory;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.ads.MoPubViewManager;
import com.alsavio.android_make_movienightfood.util.Menu;
import com.alsavio.android_make_movienightfood.util.OnMenuClickListener;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;

import java.util.ArrayList;

public class EatLayer extends BaseEatLayer implements OnMKSpriteTouchListener, OnMenuClickListener {
	private Menu menu;
	private MKSprite voice = null;

	/**
	 * Straw and spoon images come from imagePath; drink, bubble and cup-front images come from
	 * sodaPath.
	 */
	private final String imagePath = "images/ingredients/soda/2/";
	private final String sodaPath = "images/ingredients/soda/1/";
	/**
	 * Indexed by Food.getInstance().getFlavor() to name the drink image, so the flavor must be 0
	 * to 11. For example, flavor 3 loads sodaPath + "vanilla coke.png".
	 */
	private String[] btString = new String[] { "ice", "sprite", "strawberry", "vanilla coke",
			"soda", "orange", "rootbeer", "cherry coke", "citrus soda",
			"cola", "cream soda", "grape" };

	/**
	 * Only the drink thread waits on lock, and both the straw press and jOnExit notify it.
	 */
	private Object lock = new Object();
	/**
	 * Both flags are volatile because they are written on the touch and exit paths and read by the
	 * drink thread.
	 */
	private volatile boolean waitFlag = true;
	private volatile boolean running = true;

	// Drains the soda step by step while the straw is held, up to 20 steps
	private Thread drinkThread = new Thread() {

		// Drained steps from 0 to 20. It is never reset, so the drink drains only once for each
		// layer instance.
		private int count = 0;

		public void run() {
			// Runs until jOnExit clears running or 20 steps are done; the thread is only started in
			// jOnEnter for food type 1, so sodaInCupSprite and bubbleSprite are set before it
			// runs.
			while (running) {
				if (count == 20) {
					break;
				}
				try {
					// waitFlag is true while the straw is not held; the thread blocks on lock
					// until onClickDownSprite or jOnExit calls notify. The flags are read under
					// the lock that the notify takes, so a press or an exit just before the wait
					// is not missed.
					synchronized (lock) {
						if (waitFlag && running) {
							lock.wait();
						}
					}
				} catch (InterruptedException e) {
					System.out.println("wait erro");
				}
				// Recheck after waking, because jOnExit wakes the thread only so it can see running
				// is false and stop without drawing.
				if (!running) {
					break;
				}
				// jOnExit clears running under the lock before it disposes of the music.
				synchronized (lock) {
					if (running
							&& !drink.isPlaying()) {
						HomeActivity.playMusic(drink, false, 1f);
					}
				}
				// Each step shrinks the drink and bubbles. For example, at count 10 the scale is
				// (0.89, 0.5) and the drink is raised by 11.5 so it stays inside the cup; at count
				// 19 the height scale is 0.05. The nodes change on the main thread, where the
				// engine runs.
				final int step = count;
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						sodaInCupSprite.setScale(1f - step * 0.011f, 1f - step * 0.05f);
						sodaInCupSprite.setPosition(Application.offsetX / 2 + 240, 140f + 1.15f * step);
						bubbleSprite.setScale(1f - step * 0.011f, 1f - step * 0.05f);
					}
				});
				// Each step takes at least 200 ms, so holding the straw without letting go empties
				// the drink in about 4 seconds.
				try {
					sleep(200);
				} catch (InterruptedException e) {
					System.out.println("sleepErro");
				}
				System.out.println("count->" + count);
				count++;
				// After the last step, remove the drink sprites and disable the straw tag (tag
				// 10), so later presses no longer wake anything; on the main thread too.
				if (count == 20) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							removeChild(sodaInCupSprite, true);
							removeChild(bubbleSprite, true);
							getChild(10).setEnabled(false);
						}
					});
				}
			}
		}
	};

	private Sound eat;
	private Sound pre;
	private Music drink;

	private Button alertMenuBtn;

	private Texture2D voice_on;
	private Texture2D voice_off;

	private MKSprite sodaInCupSprite;

	private MKSprite bubbleSprite;

	/**
	 * eatSprite and eatShape go to the base class; bgTex becomes the centred, scaled background.
	 * Each boxList entry adds a sprite with its own texture, position and z order.
	 */
	public EatLayer(Sprite eatSprite, Texture2D eatShape, Texture2D bgTex,
			ArrayList<EatSpriteInfo> boxList) {
		super(eatSprite, eatShape);
		labelOk = Label.make(context.getString(R.string.alert_dialog_yes));
		labelCancel = Label.make(context.getString(R.string.alert_dialog_no));
		setTouchEnabled(true);
		eatSpriteLayer.setTouchPriority(Integer.MAX_VALUE);

		labelOk = Label.make(context.getString(R.string.alert_dialog_yes));
		labelCancel = Label.make(context.getString(R.string.alert_dialog_no));

		eat = mAudio.newSound("sounds/eating.mp3");
		pre = mAudio.newSound("sounds/Previous.mp3");
		drink = mAudio.newMusic("sounds/drink.mp3");

		if (menu != null) {
			menu.dismiss();
		}
		MKSprite bg = (MKSprite) new MKSprite(bgTex).autoRelease();
		bg.setAnchor(0.5f, 0.5f);
		// The x value offsetX / 2 + 240 is shared by the cup, drink, bubble, title and menu close
		// button, so they all line up on one vertical centre.
		bg.setPosition(Application.offsetX / 2 + 240, Application.offsetY / 2 + 400);
		bg.setScale(Application.BEST_SCALE);
		addChild(bg, 1);

		// Type 0 and any unmatched type keep the popcorn header; type 4 only swaps the header and
		// adds no props.
		String titlePath = "images/ingredients/ui/popcorn_h.png";
		switch (Food.getInstance().getFoodType()) {
		case 0:
			Sprite box = (Sprite) Sprite.make(Texture2D.make("images/ingredients/popcorn/4/box.png")).autoRelease();
			box.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
			addChild(box, 6);
			break;

		// Soda layers by z order: cup back, straw and spoon at 1, drink at 2, bubbles at 3, and
		// cup front at 7. This puts the liquid visually inside the glass.
		case 1:
			titlePath = "images/ingredients/ui/soda_h.png";
			MKSprite sodaCup0 =          //杯子背面
				(MKSprite) new MKSprite(Texture2D.make("images/ingredients/soda/1/soda_cup_1.png")).autoRelease();
			sodaCup0.setAnchorY(0);
			sodaCup0.setPosition(Application.offsetX / 2 + 240, 140f);
			addChild(sodaCup0, 1);

            MKSprite straw =          //吸管
                (MKSprite) new MKSprite(Texture2D.make(imagePath +"straws12.png")).autoRelease();
            straw.setAnchorY(0);
            straw.setPosition(Application.offsetX / 2 + 200, 180f);
            addChild(straw, 1);
            
            MKSprite spoon =          //勺子
                (MKSprite) new MKSprite(Texture2D.make(imagePath +"spoon.png")).autoRelease();
            spoon.setAnchorY(0);
            spoon.setPosition(Application.offsetX / 2 + 320, 285f);
            addChild(spoon, 1);
			
			// 饮料
			sodaInCupSprite = (MKSprite) new MKSprite(Texture2D.make(sodaPath
					+ btString[Food.getInstance().getFlavor()] + ".png")).autoRelease();
			// The bottom anchor makes the drink thread's height scaling shrink the drink toward
			// its base, not toward its middle.
			sodaInCupSprite.setAnchorY(0);
			sodaInCupSprite.setPosition(Application.offsetX / 2 + 240, 140f);
			addChild(sodaInCupSprite, 2);

			// 泡沫
			bubbleSprite = (MKSprite) new MKSprite(Texture2D
					.make(sodaPath + "soda_bubble_1_hd.png"))
					.autoRelease();
			bubbleSprite.setAnchorY(0);
			bubbleSprite.setPosition(Application.offsetX / 2 + 240, 140f);
			addChild(bubbleSprite, 3);
			// The bubble texture cycles through soda_bubble_1 to 3 at 0.1 s per frame, looping
			// forever; the first frame matches the sprite's starting texture.
			Animation bubbleAnimation = new Animation(1, 1.0f);
			for (int i = 1; i <= 3; i++) {
				bubbleAnimation.addFrame(0.1f, Texture2D
						.make(sodaPath + "soda_bubble_" + i + "_hd.png"));
			}
			Animate bubbleAction = (Animate) Animate.make(bubbleAnimation)
					.autoRelease();
			bubbleSprite.runActionForever(bubbleAction);
			
			//杯子前面
			MKSprite sodaCup1 =          //杯子前面
                (MKSprite) new MKSprite(Texture2D.make(sodaPath + "soda_cup_0.png")).autoRelease();
            sodaCup1.setAnchorY(0);
            sodaCup1.setPosition(Application.offsetX / 2 + 240, 140f);
            addChild(sodaCup1, 7);

			// drinkTag is a transparent 40x40 hit area near the straw top. Its press and release
			// reach this layer's onClickDownSprite and onClickUpSprite. Tag 10 is how the drink
			// thread finds it to disable it after the last step.
			MKSprite drinkTag = (MKSprite) new MKSprite(
					Texture2D.make("images/ingredients/ui/transparent.png")).autoRelease();
			drinkTag.setContentSize(40f, 40f);
			drinkTag.setPosition(Application.offsetX / 2 + 140, 515);
			drinkTag.setOnMKSpriteTouchListener(this);
			drinkTag.setTag(10);
			addChild(drinkTag, 7);
			break;
		case 2:
			titlePath = "images/ingredients/ui/nachos_h.png";
			Sprite plate = (Sprite) Sprite.make(Texture2D.make("images/ingredients/nachos/2/bowl.png")).autoRelease();
			plate.setPosition(Application.BEST_WIDTH / 2.0f, Application.BEST_HEIGHT / 2 - 155 + 68);
			plate.setScale(1.4f);
			addChild(plate, 1);
			break;
		case 3:
			titlePath = "images/ingredients/ui/hotdog_h.png";
			Sprite pan = (Sprite) Sprite.make(
					Texture2D.make("images/ingredients/hotdog/6/box.png")).autoRelease();
			pan.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
			addChild(pan, 1);
			Sprite pan2 = (Sprite) Sprite.make(
					Texture2D.make("images/ingredients/hotdog/6/bundog.png"))
					.autoRelease();
			pan2.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
			addChild(pan2, 6);
			break;
		case 4:
			titlePath = "images/ingredients/ui/candy_h.png";
			break;
		default:
			break;
		}

		Sprite title = (Sprite) Sprite.make(Texture2D.make(titlePath)).autoRelease();
		title.setPosition(Application.offsetX / 2 + 240, Application.BEST_HEIGHT - 50);
		bottomLayer.addChild(title);
		Sprite title3 = (Sprite) Sprite.make(
				Texture2D.make("images/ingredients/ui/ui02_btn_tap to eat.png")).autoRelease();
		title3.setPosition(Application.offsetX / 2 + 240, Application.BEST_HEIGHT - 130);
		title3.setAnchorY(1);
		bottomLayer.addChild(title3);

		// The button invokes the no-argument onMenuClick by name; the overload taking an int is
		// the menu's item callback.
		alertMenuBtn =
			Button.make(Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_save.png")), null, null, null,
					this, "onMenuClick");
		alertMenuBtn.setAnchor(1f, 0f);
		alertMenuBtn.setPosition(Application.offsetX + 470, 10f);
		bottomLayer.addChild(alertMenuBtn, 0);


		// 音效
		voice_on = mTextureManagerUtil.createTexture(
				"images/ingredients/ui/ui02_btn_sound on.png", null);
		voice_off = mTextureManagerUtil.createTexture(
				"images/ingredients/ui/ui02_btn_sound off.png", null);

		// The starting icon follows the saved sound setting; setVoice and the touch listener below
		// keep it in step afterwards.
		if (AppSettings.getInstance().getSoundEnabled()) {
			voice = new MKSprite(voice_on);
		} else {
			voice = new MKSprite(voice_off);
		}
		
		voice.setPosition(10f, Application.offsetY + 790);
		voice.setAnchor(0f, 1f);
		bottomLayer.addChild(voice);

		voice.setOnMKSpriteTouchListener(new OnMKSpriteTouchListener() {

			@Override
			public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex,
					MotionEvent event) {
			}
			
			@Override
			public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
			}
			
			@Override
			public void onClickDownSprite(MKSprite sprite, int tag, MotionEvent event) {
				// The icon is chosen by reading the setting back after toggling it, so it matches
				// the stored state.
				AppSettings.getInstance().toggleSound();
				if (AppSettings.getInstance().getSoundEnabled()) {
					sprite.setTexture(voice_on);
				} else {
					sprite.setTexture(voice_off);
				}
			}
		});

		// A null boxList adds no extra sprites.
		if (boxList != null) {
			for (int i = 0; i < boxList.size(); i++) {
				MKSprite sprite = new MKSprite(boxList.get(i).getTex_eat());
				sprite.setPosition(boxList.get(i).getX(), boxList.get(i).getY());
				addChild(sprite, boxList.get(i).getzOrder());
			}
		}
		eatSpriteLayer.setTouchPriority(Integer.MAX_VALUE);

		preLayer.setAnchor(0f, 0f);
		startNew.setAnchor(1f, 1f);

		// preLayer and alertMenuBtn are registered with MoPubViewManager for repositioning;
		// onRemoved unregisters the same two, so any addition here needs a matching removal there.
		MoPubViewManager.getInstance().addNeedChangePositionSprite(preLayer);
		MoPubViewManager.getInstance().addNeedChangePositionSprite(alertMenuBtn);
	}

	/**
	 * The menu is built only on the first call and then reused. Its item order (email, album,
	 * favorite) gives indices 0, 1 and 2 in onMenuClick(int). The current layer stays disabled
	 * until close or an item choice enables it again.
	 */
	public void onMenuClick() {
		if (menu == null) {
			menu = new Menu(new WYColor4B(0, 0, 0, 150),
					Texture2D.make("images/ingredients/ui/ui02_category.png"));
			menu.autoRelease();

			menu.addItem("images/ingredients/ui/ui02_btn_email.png");
			menu.addItem("images/ingredients/ui/ui02_btn_album.png");
			menu.addItem("images/ingredients/ui/ui02_btn_myfavor.png");
			menu.setVerticallySpace(30.0f); // 设置Item之间的空隙
			menu.setOnMenuItemClickListener(this);
			menu.create();

			gameScene.addChild(menu, 40);
			this.addChild(menu, 40);
			Button close = Button
					.make(Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_close.png")),
							null, null, null, this, "close");
			close.setAnchor(1f, 0.8f);
			close.setPosition(Application.offsetX / 2 + 240 + 179,
					Application.offsetY / 2 + 400 + 194);
			menu.addChild(close);
		}
		menu.show();

		gameScene.getCurrentLayer().setEnabled(false);
	}

	/**
	 * Besides dismissing the menu, this restores the sound icon and save button that
	 * onMenuClick(int) may have hidden.
	 */
	public void close() {
		gameScene.getCurrentLayer().setEnabled(true);
		voice.setVisible(true);
		alertMenuBtn.setVisible(true);
		menu.dismiss();
	}

	@Override
	public void initNecessaryInfo() {
		// Index 0 and index 4 hold the only two real buttons: back at the bottom left and home at
		// the top right. The null texture paths in slots 1 to 3 go with their zero positions.
		btnsX = new float[] { 10f, 0f, 0f, 0f, Application.offsetX + 470 };
		btnsY = new float[] { 10f, 0f, 0f, 0f, Application.offsetY + 790 };

		texturePaths = new String[] {
				"images/ingredients/ui/ui02_btn_back.png", null, null,
				null, "images/ingredients/ui/ui02_btn_home.png" };
	}

	@Override
	public void preLayer() {
		HomeActivity.playSound(pre, 1f);
		super.preLayer();
	}

	@Override
	public void onShareClick() {
		sharePicture(context.getString(R.string.share_subject),
				context.getString(R.string.share_content));
	}

	/**
	 * Runs after an album or favorite operation finishes. It first shows the sound icon and save
	 * button again, then reports success or failure in a one-button dialog. A failed favorite
	 * reuses the save_failed text.
	 */
	@Override
	public void completeOperate(int optType, boolean isOperateSuccess) {
		voice.setVisible(true);
		alertMenuBtn.setVisible(true);
		switch (optType) {
		case OPERATE_ALBUM: {
			Dialog d;
			if (isOperateSuccess) {
				d = MKDialogFactory.getInstance().createDialog(null, context.getString(R.string.save_ok));
			} else {
				d = MKDialogFactory.getInstance().createDialog(null, context.getString(R.string.save_failed));
			}
			d.addButton(btnOk, labelOk, null);
			d.show(true);
		}
			break;
		case OPERATE_FAVORITE: {
			Dialog d;
			if (isOperateSuccess) {
				d = MKDialogFactory.getInstance().createDialog(null, context.getString(R.string.add_favorite_ok));
			} else {
				d = MKDialogFactory.getInstance().createDialog(null, context.getString(R.string.save_failed));
			}
			d.addButton(btnOk, labelOk, null);
			d.show(true);
		}
		default:
			break;
		}
	}

	@Override
	public void startNewOne() {
		// The restart confirmation is built with DIALOG_HOME as its kind.
		Dialog d = getDialog(context.getString(R.string.restart_title),
				context.getString(R.string.restart_message),
				DIALOG_HOME);
		d.show(true);
	}

	/**
	 * Always reports the back key as handled: it closes the menu if it is showing, and otherwise
	 * asks whether to start again.
	 */
	@Override
	public boolean onBack() {
		if (menu != null && menu.isVisible()) {
			close();
		} else {
			startNewOne();
		}
		return true;
	}

	@Override
	public void onRemoved() {
		MoPubViewManager.getInstance().removeNeedChangePositionSprite(preLayer);
		MoPubViewManager.getInstance().removeNeedChangePositionSprite(alertMenuBtn);
		removeAllChildren(true);
	}

	/**
	 * Every touch that begins on this layer plays the eating sound and claims the touch by
	 * returning true.
	 */
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		HomeActivity.playSound(eat, 1f);
		return true;
	}
	
	@Override
	public void setVoice(boolean isOn) {
		voice.setTexture(isOn ? voice_on : voice_off);
	}

	@Override
	public void resume(boolean isStartScene) {
		// The rate-us dialog is posted to the Android main thread. The banner ad is shown or
		// hidden according to InAppBilling.isShowADs().
		super.resume(isStartScene);
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((HomeActivity) context).showRateUsDialog();
			}
		});
	
		if (InAppBilling.isShowADs()) {
			MoPubViewManager.getInstance().showAd();
		} else {
			MoPubViewManager.getInstance().hideAd();
		}
	}

	@Override
	public void jOnExit() {
		switch (Food.getInstance().getFoodType()) {
		case 1:
			try {
				synchronized (lock) {
					running = false;
					lock.notify();
				}
			} catch (Exception e) {
				System.out.println("stop erro");
			}
			break;
		default:
			break;
		}
		if (drink != null) {
			if (drink.isPlaying()) {
				drink.stop();
			}
			drink.dispose();
			drink = null;
		}
	}

	@Override
	public void jOnEnter() {
		switch (Food.getInstance().getFoodType()) {
		case 1:
			drinkThread.start();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMenuClick(int index) {
		gameScene.getCurrentLayer().setEnabled(true);
		voice.setVisible(false);
		alertMenuBtn.setVisible(false);
		switch (index) {
		case 0:
			onShareClick();
			break;
		case 1:
			super.onAlbumClick();
			break;
		case 2:
			super.onFavoriteClick();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickDownSprite(MKSprite sprite, int tag, MotionEvent event) {
		waitFlag = false;
		try {
			synchronized (lock) {
				lock.notify();
			}
		} catch (Exception e) {
			System.out.println("notify erro");
		}
	}

	@Override
	public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex,
			MotionEvent event) {
	}

	@Override
	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
		if (drink != null && drink.isPlaying()) {
			drink.stop();
		}
		waitFlag = true;
	}
}
