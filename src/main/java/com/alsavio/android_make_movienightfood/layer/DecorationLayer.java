/*
 * Builds the decoration screen that follows food preparation. It shows the finished food for the
 * type stored in Food, a sound toggle, and a horizontal list of category buttons; tapping a button
 * opens a grid of items for that category. Picking a grid item swaps the background, places a
 * single sauce or face sprite, or adds a new draggable topping. Base food and most decorations
 * live in eatSpriteContainer, which next() hands to EatLayer together with bgTex and
 * mEatSpriteInfos. The constructor body uses eatSpriteContainer and the button paths and positions
 * that initNecessaryInfo sets, so that method must have run first.
 */
package com.alsavio.android_make_movienightfood.layer;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import baobei.meishi.jia.R;

import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.io.AppSettings;
import com.zenlerix.framework.layers.BaseDecorationLayer;
import com.zenlerix.framework.scene.ShopScene;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.sprtite.extend.OnMKSpriteTouchListener;
import com.zenlerix.framework.widget.MKScrollView;
import com.zenlerix.framework.widget.MKSimpleAdapter;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.ads.MoPubViewManager;
import com.alsavio.android_make_movienightfood.util.MyListAdapter;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * 
 * 描述: 装饰的layer
 *
 */
public class DecorationLayer extends BaseDecorationLayer {
	/**
	 * Holds the sprites added from the "extras", "toppings" and "fun" categories, outside
	 * eatSpriteContainer. It is disabled while the grid is shown and emptied by reset().
	 */
	private Layer layer;
	/**
	 * Food type, read once. It selects the setup branch in the constructor and the ice cream
	 * branch in jOnEnter; judging by the asset folders, 0 is popcorn, 1 soda, 2 nachos, 3 hot dog
	 * and 4 candy.
	 */
	private int type;
	/**
	 * Textures created through mTextureManagerUtil with this list; onRemoved() recycles all of
	 * them together.
	 */
	private ArrayList<Texture2D> cache = new ArrayList<Texture2D>();
	/**
	 * Normal category button images, indexed by category number; list_index chooses which of them
	 * appear.
	 */
	private static final String[] path = {"images/ingredients/ui/ui02_btn_fruits and nuts.png","images/ingredients/ui/ui02_btn_backgrounds.png","images/ingredients/ui/ui02_btn_candy.png","images/ingredients/ui/ui02_cheese_btn_yellowframe1.png",
		"images/ingredients/ui/ui02_meat_btn_yellowframe1.png","images/ingredients/ui/ui02_salsas_btn_yellowframe1.png","images/ingredients/ui/ui02_btn_redface.png","images/ingredients/ui/btn_yellowframe_sauces@2x_h.png"};
	/**
	 * Highlighted button images, using the same index as path.
	 */
	private static final  String[] path_h = {"images/ingredients/ui/ui02_btn_fruits and nuts_h.png","images/ingredients/ui/ui02_btn_backgrounds_h.png","images/ingredients/ui/ui02_btn_candy_h.png","images/ingredients/ui/ui02_cheese_btn_redframe1.png",
		"images/ingredients/ui/ui02_meat_btn_redframe1.png","images/ingredients/ui/ui02_salsas_btn_redframe1.png","images/ingredients/ui/ui02_btn_redface_h.png","images/ingredients/ui/btn_redframe_sauces@2x _h.png"};
	/**
	 * iceSprite is created in the constructor only for soda with ice; iceCreamSprite only in
	 * jOnEnter for soda with an ice cream choice. reset() re-adds whichever is non-null.
	 */
	private MKSprite iceCreamSprite,iceSprite;
	private final String imagePath = "images/ingredients/soda/2/";
	private final String sodaPath = "images/ingredients/soda/1/";
	/**
	 * btString is indexed by the soda flavor to name the liquid image; iceCream_name is indexed by
	 * Food.getIceCream().
	 */
	private String[] btString = new String[] { "ice", "sprite",
			"strawberry", "vanilla coke", "soda", "orange", "rootbeer",
			"cherry coke", "citrus soda", "cola", "cream soda", "grape" },
			iceCream_name = new String[] { "chocolate", "lemon", "orange",
					"strawberry", "vanilla" };
	private Texture2D voice_on,voice_off;
	private MKSprite voice;
	/**
	 * Button textures built from list_index in the constructor and given to MyListAdapter, which
	 * release() frees in onRemoved().
	 */
	private ArrayList<Texture2D> tex = new ArrayList<Texture2D>();
	private ArrayList<Texture2D> tex_h = new ArrayList<Texture2D>();
	/** 背景 */
	private Texture2D bgTex;
	private Sprite bg;
	/**
	 * Banner behind the grid; its visibility follows the grid's.
	 */
	private MKSprite  gridBg;
	
	/** 食物种类 */
	private String[] item_name;
	/**
	 * Maps a list position to a category number, used both for button images and for
	 * mCategoriesNames. For the hot dog {0,1,7}, tapping the third button gives category 7.
	 */
	private int[] list_index ;
	private Sprite popcorn,nacho,cheese,bread,hotDog,candy;
	/**
	 * Only one sauce and one face exist at a time; choosing another item swaps the texture.
	 * reset() sets both back to null.
	 */
	private MKRectLimitSprite sauce,face;
	/** 食物的宽y轴方向的活动范围 */
	private WYRect limit = WYRect.make(50,180,380,420);
	/**
	 * Each sound is disposed in onRemoved().
	 */
	private Sound reset,next,clickSound;

	public DecorationLayer() {
		layer = Layer.make();
		type = Food.getInstance().getFoodType();
		labelOk = Label.make(context.getString(R.string.alert_dialog_yes),40);
		labelCancel = Label.make(context.getString(R.string.alert_dialog_no));
		reset = mAudio.newSound("sounds/Reset.mp3");
		next = mAudio.newSound("sounds/Next.mp3");
		clickSound = mAudio.newSound("sounds/choose game.mp3");
		voice_on = mTextureManagerUtil.createTexture("images/ingredients/ui/ui02_btn_sound on.png", cache);
		voice_off = mTextureManagerUtil.createTexture("images/ingredients/ui/ui02_btn_sound off.png", cache);
		// The initial icon matches the stored sound setting; the touch listener keeps it in sync
		// after that.
		if (AppSettings.getInstance().getSoundEnabled()) {
			voice = new MKSprite(voice_on, false);
		} else {
			voice = new MKSprite(voice_off, false);
		}
		voice.setTouchEnabled(true);
		voice.setAnchor(0, 1);
		voice.setPosition(10, Application.BEST_HEIGHT- 10);
		topLayer.addChild(voice);
		voice.setOnMKSpriteTouchListener(new OnMKSpriteTouchListener() {
			
			@Override
			public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex, MotionEvent e) {
				
			}
			
			@Override
			public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent e) {
				
			}
			
			// Toggles on touch-down rather than touch-up, then shows the icon that matches the new
			// setting.
			@Override
			public void onClickDownSprite(MKSprite sprite, int tag, MotionEvent e) {
				AppSettings.getInstance().toggleSound();
				if (AppSettings.getInstance().getSoundEnabled()) {
					sprite.setTexture(voice_on);
				} else {
					sprite.setTexture(voice_off);
				}
			}
		});
		// bgTex is kept in its own field so that background choices and reset() can remove it and
		// next() can pass it on.
		bgTex = Texture2D.make("images/ingredients/defaultbackground.jpg");
		bg = (Sprite) Sprite.make(bgTex).autoRelease();
		// With offsetX 0 and offsetY 0 the background is centred at (240, 400).
		bg.setPosition(Application.offsetX / 2 + 240, Application.offsetY/2 + 400);
		bg.setScale(Application.BEST_SCALE);
		addChild(bg, 0);
 
			// Defaults to the popcorn title; every branch except case 0 and default replaces it.
			String titlePath = "images/ingredients/ui/popcorn_h.png";
		// Each case builds fixed props with addChild on this layer, and the edible parts in
		// eatSpriteContainer so that they travel to EatLayer.
		switch (type) {
		case 0:
			item_name = new String[] { "chocolate", "chocolatechip", "lemon",
					"orange", "strawberry" };
			Sprite box = (Sprite) Sprite.make(Texture2D.make("images/ingredients/popcorn/4/box.png")).autoRelease();
			box.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
			addChild(box,6);
			// The flavor picks the file; flavor 2 gives "corn_lemon4.png". The anchor Y of 0 puts
			// the corn on top of the box.
			popcorn = Sprite.make(Texture2D.make("images/ingredients/popcorn/4/corn_"+item_name[Food.getInstance().getFlavor()]+"4.png"));
			popcorn.setAnchorY(0);
			popcorn.setPosition(Application.offsetX / 2 + 240, box.getPositionY()+box.getHeight()/2-25);
			eatSpriteContainer.addChild(popcorn);
			
			list_index = new int[]{0,1,2};
			break;
		case 1:
			list_index = new int[]{0,1,2};
			titlePath = "images/ingredients/ui/soda_h.png";
			// Soda layering by z order: back cup, straw and spoon at 1, liquid at 2, bubbles at 3,
			// front cup at 7. Only the ice goes into eatSpriteContainer.
			MKSprite sodaCup0 = (MKSprite) new MKSprite( Texture2D
					.make(sodaPath + "soda_cup_1.png")).autoRelease();
			sodaCup0.setAnchorY(0);
			sodaCup0.setPosition(Application.offsetX / 2 + 240, 140);
			addChild(sodaCup0,1);
			
			MKSprite straw =(MKSprite) new MKSprite(Texture2D.make(imagePath
					+ "straws12.png")).autoRelease();
			straw.setAnchorY(0);
			straw.setPosition(Application.offsetX/2 + 200, 180);
			addChild(straw,1);
			
			MKSprite spoon = (MKSprite) new MKSprite(Texture2D.make(imagePath 
					+ "spoon.png")).autoRelease();
			spoon.setAnchorY(0);
			spoon.setPosition(Application.offsetX / 2 + 320, 285);
			addChild(spoon,1);
			
			MKSprite sodaInCupSprite = (MKSprite) new MKSprite(Texture2D
					.make(sodaPath + btString[Food.getInstance().getFlavor()] + ".png")).autoRelease();
			sodaInCupSprite.setAnchorY(0);
			sodaInCupSprite.setPosition(Application.offsetX / 2 + 240, 140);
			addChild(sodaInCupSprite,2);
			
			if (Food.getInstance().isHasIce()) {
				iceSprite = new MKSprite(Texture2D.make(sodaPath+"ice.png"));
				iceSprite.setAnchorY(0);
				iceSprite.setPosition(Application.offsetX / 2 + 240, 140);
				
				eatSpriteContainer.addChild(iceSprite);
			}
			MKSprite bubbleSprite = (MKSprite) new MKSprite(
					Texture2D.make(sodaPath + "soda_bubble_1_hd.png")).autoRelease();
			bubbleSprite.setAnchorY(0);
			bubbleSprite.setPosition(Application.offsetX / 2 + 240, 140);
			addChild(bubbleSprite,3  );
			// Three bubble frames of 0.1 s each, looped forever by runActionForever.
			Animation bubbleAnimation = new Animation(1, 1.0f);
			for (int i = 1; i <= 3; i++) {
				bubbleAnimation.addFrame(0.1f,
						Texture2D.make(sodaPath + "soda_bubble_" + i + "_hd.png"));
				}
				Animate bubbleAction = (Animate) Animate.make(bubbleAnimation)
				.autoRelease();
			bubbleSprite.runActionForever(bubbleAction);
			MKSprite sodaCup1 = (MKSprite) new MKSprite(
					Texture2D.make(sodaPath + "soda_cup_0.png")).autoRelease();
			sodaCup1.setAnchorY(0);
			sodaCup1.setPosition(Application.offsetX / 2 + 240, 140);
			addChild(sodaCup1,7);
			// 可乐
			break;
		case 2:
			list_index = new int[]{0,1,2,3,4,5};
			titlePath = "images/ingredients/ui/nachos_h.png";
			 Sprite plate = (Sprite) Sprite.make(
					 Texture2D.make("images/ingredients/nachos/2/bowl.png")).autoRelease();
			 plate.setPosition(Application.BEST_WIDTH / 2.0F, Application.BEST_HEIGHT / 2 - 155 + 68);
			 addChild(plate );
			 plate.setScale(1.4f);
			 nacho = Sprite.make(Texture2D
							.make("images/ingredients/nachos/2/"+(Food.getInstance().getFlavor()+1)+".png"));
			 nacho.setPosition(Application.BEST_WIDTH / 2.0F, Application.BEST_HEIGHT / 2 - 155 + 70);
			 eatSpriteContainer.addChild(nacho, 0);
				nacho.setScale(1.4f);
				cheese = Sprite.make(Texture2D.make("images/ingredients/nachos/2/cheese_4.png"));
				cheese.setPosition(Application.BEST_WIDTH / 2.0F - 1, Application.BEST_HEIGHT / 2 - 112 + 70);
				eatSpriteContainer.addChild(cheese, 1);
				cheese.setScale(1.4f);
			break;
		case 3:
			list_index = new int[]{0,1,7};
			 
				titlePath = "images/ingredients/ui/hotdog_h.png";
				// pan and pan2 are fixed scenery on this layer; only bread and hotDog go into
				// eatSpriteContainer and reach EatLayer.
				Sprite pan = (Sprite) Sprite.make(Texture2D.make("images/ingredients/hotdog/6/box.png")).autoRelease();
				pan.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
				addChild(pan,1);
				bread = Sprite.make(Texture2D.make(
						"images/ingredients/hotdog/" +
								"6/bun.png"));
				bread.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
				eatSpriteContainer.addChild(bread);
				
				hotDog = Sprite.make(Texture2D
						.make("images/ingredients/hotdog/6/hotdog3.png"));
				hotDog.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 245);
				eatSpriteContainer.addChild(hotDog);
				 
				
				Sprite pan2 = (Sprite) Sprite.make(Texture2D.make("images/ingredients/hotdog/6/bundog.png")).autoRelease();
				pan2.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
				addChild(pan2,6);
				
				break;
		case 4:
			list_index = new int[]{0,1,6};
			titlePath = "images/ingredients/ui/candy_h.png";
			String[] candy_name = {"chocolate","purple","milk","yellow","red","green"};
			String[] mold_name = {"ball","heart","flower","bear","star"};
			 // Flavor and mold together choose the file: flavor 1 with mode 3 gives
			 // "purplebear.png".
			 candy = Sprite.make(Texture2D
					.make("images/ingredients/candy/5/"+candy_name[Food.getInstance().getFlavor()]+mold_name[Food.getInstance().getModeType()]+".png"));
			candy.setPosition(Application.BEST_WIDTH / 2, Application.offsetY + 300);
			eatSpriteContainer.addChild(candy);
			break;	
		default:
			break;
		}
		Sprite title = (Sprite) Sprite.make(Texture2D.make(titlePath)).autoRelease();
		title.setPosition(Application.offsetX/2+240, Application.BEST_HEIGHT - 50);
		topLayer.addChild(title);
		
		// Builds one normal and one highlighted texture per shown button, in list_index order, so
		// list positions match list_index.
		for (int i = 0; i < list_index.length; i++) {
			tex.add(Texture2D.make(path[list_index[i]]));
			tex_h.add(Texture2D.make(path_h[list_index[i]]));
		}
		lvAdapter = new MyListAdapter(tex, tex_h);
		mListView.setSize(413, 127);
		mListView.setHorizontal(true);
 
		mListView.setSpace(16);
		mListView.setAnchor(0.5f, 1.0F);
		mListView.setAdapter(lvAdapter);
		// Maps the tapped position through list_index, then does one of three things. If the same
		// category's grid is already open, it hides it. If another grid is open, it defers the
		// switch to setGridGone. If no grid is open, it shows the grid.
		mListView.setOnViewItemClick(new MKScrollView.MKOnViewItemClick() {
			@Override
			public void onItemClick(int position, Button convertView) {
				// 点击的是listView的item
				HomeActivity.playSound(clickSound, 1.0f);
				position = list_index[position];
				if (currentTypePosition == position && isGridViewVisible) {
					setShowGridView(position,
							mCategoriesNames[position], false);
				} else if (isGridViewVisible) {
					// Runs setGridGone(float,int) once on this layer, with arguments 0f and the
					// mapped category.
					scheduleOnce(new TargetSelector(DecorationLayer.this, "setGridGone(float,int)",
							new Object[]{0f,position}));
				} else {
					setShowGridView(position,
							mCategoriesNames[position], true);
				}
				// Scrolls the grid back to the top on every button tap.
				mGridView.setOffsetY(0);
				if (mGridView.isVisible()) {
					gridBg.setTexture(Texture2D.make("images/ingredients/ui/ui02_c.png"));
				} 
				gridBg.setVisible(mGridView.isVisible());
				// layer stays disabled exactly while the grid is visible.
				layer.setEnabled(!mGridView.isVisible());
			}
		});
		// GridView
		currentTexs = BaseApplication.type_icons
				.get(mCategoriesNames[0]);
		gvAdapter = new MKSimpleAdapter(currentTexs,
				Texture2D.make("images/ingredients/ui/lock.png"), mTextureManagerUtil.createTexture("images/ingredients/ui/ui02_category_h.png",null),InAppBilling.getCategory(mCategoriesNames[0]));
		mGridView.setSize(361, 283);
		mGridView.setSpace(5);
		mGridView.setColumn(3);
		mGridView.setAnchor(0.5F, 1.0F);
		mGridView.setPosition(Application.offsetX/2+240, 542);
		mGridView.setH_space(5);
		mGridView.setAdapter(gvAdapter);
		// Grid taps reach this class's onItemClick override, which calls the base handler and then
		// closes the grid visuals.
		mGridView.setOnViewItemClick(this);
		gridBg = (MKSprite) new MKSprite(mTextureManagerUtil
				.createTexture(
						"images/ingredients/ui/ui02_btn_banner_1.png", cache)).autoRelease();
		gridBg.setAnchor(0.5F, 1);
		gridBg.setPosition(Application.offsetX / 2 + 240, 585);
		gridBg.setVisible(false);
		addChild(gridBg,9);
		
		// Anchors give Next its bottom-right corner and Reset its top-right corner at the
		// positions set in initNecessaryInfo.
		btnNext.setAnchor(1, 0);
		btnReset.setAnchor(1, 1);
		addChild(layer,6);
		// Registers the Next button with the ad manager.
		MoPubViewManager.getInstance().addNeedChangePositionSprite(btnNext);
	}
	@Override
	public void initNecessaryInfo() {
		// Supplies the button images, list position and button positions, and creates
		// eatSpriteContainer, a sprite with a transparent texture that parents everything edible.
		nextPath = "images/ingredients/ui/ui02_btn_next (2).png";
		resetPath = "images/ingredients/ui/ui02_btn_reset.png";
		lvX = Application.offsetX/2+240;
		lvY = 700;
		nextX = Application.offsetX+470;
		nextY = 10;
		resetX = Application.offsetX+470;
		resetY = Application.offsetY+790;
		eatSpriteContainer = Sprite.make(Texture2D.make("images/ingredients/ui/transparent.png"));
	};
	@Override
	public void onItemClick(int position, Button convertView) {
		// After the base class handles the grid pick, this notifies the list adapter, hides the
		// banner and re-enables layer.
		super.onItemClick(position, convertView);
		((MyListAdapter)lvAdapter).click();
		gridBg.setVisible(false);
		layer.setEnabled(true);
	}
	@Override
	public void next() {
		// 播放声音
		HomeActivity.playSound(next,1.0f);
		EatLayer mEatLayer = new EatLayer(eatSpriteContainer, Texture2D
				.make("images/ingredients/ui/eat.png"), bgTex,
				mEatSpriteInfos);
		gameScene.addLayer(mEatLayer,false);
		mEatLayer.setGameScene(gameScene);
	}

	@Override
	public void resume(boolean active) {
		// The ad is shown before the base resume runs.
		MoPubViewManager.getInstance().showAd();
		super.resume(active);
	}

	@Override
	public void setVoice(boolean isOn) {
		voice.setTexture(isOn ? voice_on : voice_off);
	}
	/**
	 * 当回到这一个add时被调用
	 */
	@Override
	public void onReAdd() {
		if (AppSettings.getInstance().getSoundEnabled()) {
			voice.setTexture(voice_on);
		} else {
			voice.setTexture(voice_off);
		}
	}
	/**
	 * 当这个被移除时被回调
	 */
	@Override
	public void onRemoved() {
		// Frees the cached textures, the three sounds and the list adapter's textures, then
		// removes and cleans up every child.
		super.onRemoved();
		// 回收利用
		mTextureManagerUtil.recycle(cache, true);
		reset.dispose();
		next.dispose();
		clickSound.dispose();
		((MyListAdapter)lvAdapter).release();
		removeAllChildren(true);
	}
	/**
	 * 刷新
	 */
	@Override
	public void reset() {
		// Removes the base food sprites without cleanup so they survive. removeAllChildren(true)
		// then drops every decoration still in eatSpriteContainer, and the base sprites are added
		// back with default z order. Sauce and face are set to null so the next pick creates new
		// ones.
		HomeActivity.playSound(reset, 1.0f);
		// Clears the saved infos together with layer's children, because both came from extras,
		// toppings and fun picks.
		mEatSpriteInfos.clear();
		layer.removeAllChildren(true);
		if (popcorn != null) {
			eatSpriteContainer.removeChild(popcorn, false);
		}
		if (iceCreamSprite != null) {
			eatSpriteContainer.removeChild(iceCreamSprite, false);
		}
		if (iceSprite != null) {
			eatSpriteContainer.removeChild(iceSprite, false);
		}
		if (hotDog != null) {
			eatSpriteContainer.removeChild(hotDog, false);
		}
		if (bread != null) {
			eatSpriteContainer.removeChild(bread, false);
		}
		if (candy != null) {
			eatSpriteContainer.removeChild(candy, false);
		}
		if (nacho != null) {
			eatSpriteContainer.removeChild(nacho, false);
		}
		if (cheese != null) {
			eatSpriteContainer.removeChild(cheese, false);
		}
		eatSpriteContainer.removeAllChildren(true);
		sauce = null;face = null;
		if (nacho != null) {
			 
			eatSpriteContainer.addChild(nacho);
		}
		if (cheese != null) {
		 
			eatSpriteContainer.addChild(cheese);
		}
			if (bread != null) {
				eatSpriteContainer.addChild(bread);
			}
			if (hotDog != null) {
				eatSpriteContainer.addChild(hotDog);
			}
			if (candy != null) {
				eatSpriteContainer.addChild(candy);
			}
			if (popcorn != null) {
				eatSpriteContainer.addChild(popcorn);
			}
			if (iceCreamSprite != null) {
				eatSpriteContainer.addChild(iceCreamSprite);
			}
			if (iceSprite != null) {
				eatSpriteContainer.addChild(iceSprite);
			}
		// Drops the current background texture and loads the default one again, as the constructor
		// does.
		if (bgTex != null) {
			mTextureManagerUtil.removeTexture(bgTex, true);
			bgTex = null;
		}
		bgTex = Texture2D.make("images/ingredients/defaultbackground.jpg");
		bg.setTexture(bgTex);
	}
	@Override
	public boolean onBack() {
		Dialog d = getDialog(
				context.getString(R.string.restart_title), context
						.getString(R.string.restart_message), DIALOG_HOME);
		d.show(true);
		return true;
	}
	@Override
	public void screenShotToNext(Bitmap bmp) {
		 
	}
	
	/**
	 * 重置
	 */
	@Override
	public void btn_reset() {
		// Only asks for confirmation with DIALOG_RESET; the reset itself is not done here.
		getDialog(null, context
				.getString(R.string.reset_message), DIALOG_RESET).show(true);
	}
	//当切换到这一个Layer时回调
	@Override
	public void jOnEnter() {
		super.jOnEnter();
		if (!Application.isGoShop) {
			switch (type) {        
			case 1:	
				if (Food.getInstance().getIceCream() != -1) {
					iceCreamSprite = new MKSprite(Texture2D.make(imagePath+iceCream_name[Food.getInstance().getIceCream()] + "_" + 8
							+ ".png"));
					iceCreamSprite.setPosition(Application.offsetX/2+240, 470);
					iceCreamSprite.setScale(1.25f);
					eatSpriteContainer.addChild(iceCreamSprite);
				}
				break;
			default:break;
			}
		}
		Application.isGoShop = false;
	}
	@Override
	public void jOnExit() {
		// The dialog labels are released only when leaving for a reason other than the shop, since
		// a shop trip comes back to this same layer.
		if (!Application.isGoShop) {
			labelCancel.autoRelease();
			labelOk.autoRelease();
		}
	}
	@Override
	public void gotoShop() {
		// The flag is set after the scene change; jOnExit and jOnEnter read it to tell a shop trip
		// from a real exit or entry.
		ShopScene shop = new ShopScene(new ShopLayer());
		BaseActivity.changeScene(shop);
		Application.isGoShop = true;
	}

	@Override
	public void onGridViewItemClick(int position, String categoriesName) {
		HomeActivity.playSound(clickSound, 1.0f);
		String path = Application.IMAGEPATH + categoriesName + "/"
				+ categoriesName + position + ".png";
		// Each test is literal.endsWith(categoriesName), so it matches the full category name and
		// also any ending of it. Names that match go to the last branch.
		if (!"extras".endsWith(categoriesName) && !"toppings".endsWith(categoriesName) && !"fun".endsWith(categoriesName)) {
			// Backgrounds are .jpg files; the old texture is removed before the new one is loaded
			// and set.
			if ("background".equals(categoriesName)) {
				if (bgTex != null) {
					mTextureManagerUtil.removeTexture(bgTex, true);
					bgTex = null;
				}
				bgTex = Texture2D.make(Application.IMAGEPATH + categoriesName + "/"
						+ categoriesName + position + ".jpg");
				bg.setTexture(bgTex);
			} else if ("sauce".equals(categoriesName)) {
				//酱
				if (sauce == null) {
					// The first sauce gets its own bounds rather than limit: 120 wide and 420
					// tall, starting at offsetX + 180 and offsetY + 210. It is drawn at z 10,
					// above the base food.
					sauce = new MKRectLimitSprite(mTextureManagerUtil.createTexture(path,null),WYRect.make(Application.offsetX + 240 - 60, Application.offsetY + 210, 120, 420), false);
					sauce.setPosition( Application.offsetX / 2 + 240, Application.offsetY + 260);
					eatSpriteContainer.addChild(sauce,10);
				} else {
					sauce.setTexture(mTextureManagerUtil.createTexture(path,null));
				}
			} else if ("face".endsWith(categoriesName)) {
				//脸
				if (face == null) {
					face = new MKRectLimitSprite(mTextureManagerUtil.createTexture(path,null),limit, false);
					face.setPosition( Application.offsetX / 2 + 240, Application.offsetY + 315);
					eatSpriteContainer.addChild(face,10);
				} else {
					face.setTexture(mTextureManagerUtil.createTexture(path,null));
				}
			} else if ("salsas".endsWith(categoriesName)) {
				//酱
				path = Application.IMAGEPATH + categoriesName + "/"
						+ "saslas" + position + ".png";
				MKRectLimitSprite s = new MKRectLimitSprite(mTextureManagerUtil.createTexture(path,null),limit, false);
				s.setPosition( 240, Application.offsetY + 420);
				eatSpriteContainer.addChild(s,10);
				 
			} else {
				// Any other category adds one more bounded sprite at z 10 on every pick; reset()
				// is the only place these are cleared.
				MKRectLimitSprite s = new MKRectLimitSprite(mTextureManagerUtil.createTexture(path,null),limit, false);
				s.setPosition( 240, Application.offsetY + 420);
				eatSpriteContainer.addChild(s,10);
			}
		} else {
			// Extras, toppings and fun items go on layer instead of eatSpriteContainer. Each one
			// is linked to this layer through setSpriteToEat and its info is saved, and those
			// saved infos are what next() passes to EatLayer.
			MKRectLimitSprite s = new MKRectLimitSprite(mTextureManagerUtil.createTexture(path,null),limit, false);
			s.setPosition( 340, 400);
			layer.addChild(s);
			s.setSpriteToEat(this);
			saveEatSprite(s.getEsinfo());
		}
	}
	@Override
	public void clickListView(int position) {
		 
		
	}
	 
	
}
