/*
 * Runs the second popcorn step: oil, butter and popcorn are dragged onto the heated pan in that
 * order, each one unlocking the next. Sprite tags 1 to 3 pick the branch in onClickUpSprite, while
 * a separate set of action tags 1 to 4 picks the branch in the shared callback. Oil and popcorn
 * continue after a half-second scheduleOnce into addOil or addPopcorn. When the popcorn bag
 * leaves, the lid comes in; when the lid arrives, the popping animation starts; when popping ends,
 * the layer moves on to PopcornSte03.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

/**
 * 拖加热的锅把黄油 油 和 爆米花倒进去
 * 
 *
 */
public class PopcornSte02 extends StepLayer {
	
	private MKRectLimitSprite oil, butter,popcorn;
	public static String img_path = "images/ingredients/popcorn/1/";
	public static String img_path2 = "images/ingredients/popcorn/2/";
	private Sprite inbowl,lid;
	private Animate butterAction,popcornAction;
	/**
	 * Index 0 plays for the oil, 1 for the butter and 2 for the popcorn.
	 */
	private Sound[] sounds = new Sound[3];
	/**
	 * Index 0 loops from the oil drop until the lid lands, and index 1 loops while the popcorn
	 * pops.
	 */
	private Music[] musics = new Music[2];
	private GuideSprite guSprite;
	
	/**
	 * Action tags: 1 means the butter has melted, 2 the popcorn bag has gone, 3 the lid is in
	 * place and 4 popping is done.
	 */
	private Action.Callback callback = new Action.Callback() {
		
		@Override
		public void onUpdate(int id, float arg1) {
			
		}
		
		@Override
		public void onStop(int id) {
			Action action = Action.from(id);
			switch (action.getTag()) {
			
			case 1:
				butter.setTexture(Texture2D.make(img_path2 + "butter_2.png"));
				// The last ingredient is unlocked only after the butter has melted.
				popcorn.setEnabled(true);
				break;

			case 2:
				// Slides the lid from beyond the right edge (offsetX + 480 + 193) to the pan
				// centre at 240 + offsetX/2.
				MoveTo move = (MoveTo) MoveTo.make(0.5f, lid.getPositionX(), lid.getPositionY(), Application.offsetX/2+240, lid.getPositionY()).autoRelease();
				move.setTag(3);
				move.setCallback(this);
				lid.runAction(move);
				break;
			case 3:
				// Popping starts only once the lid covers the pan, and the frying sound is swapped
				// for the popping loop.
				inbowl.runAction(popcornAction);
				if (musics[0] != null && musics[0].isPlaying()) {
					musics[0].stop();
				}
				if (musics[1] != null) {
					HomeActivity.playMusic(musics[1], true, 1f);
				}
				break;
			case 4:
				// Pins the last frame so the full pan stays visible after the animation.
				inbowl.setTexture(Texture2D.make(img_path2 + "popcorn_4.png"));
				if (musics[1] != null && musics[1].isPlaying()) {
					musics[1].stop();
				}
				OperateEnd(new PopcornSte03(mOperateParent));
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onStart(int id) {
			
		}
	};

	public PopcornSte02(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		sounds[0] = mAudio.newSound("sounds/milk.mp3");
		sounds[1] = mAudio.newSound("sounds/butter.mp3");
		sounds[2] = mAudio.newSound("sounds/sugar .mp3");
		musics[0] = mAudio.newMusic("sounds/fry corndog.mp3");
		musics[1] = mAudio.newMusic("sounds/fry Popcorn.mp3");
		guSprite = new GuideSprite(Texture2D.make(img_path2 + "dragthe ingrediants.png"), this);
		Sprite stove = (Sprite) Sprite.make(Texture2D.make(img_path + "stove.png")).autoRelease();
		stove.setPosition(240 + Application.offsetX/2f, Application.offsetY + 320);
		addChild(stove, 0);
		// Oil is the one ingredient left enabled at the start; butter and popcorn wait for the
		// steps before them.
		oil = new MKRectLimitSprite(Texture2D.make(img_path2 + "oil_0.png"), stove.getBoundingBoxRelativeToWorld(), true);
		oil.setTag(1);
		oil.setOnMKSpriteTouchListener(this);
		oil.setPosition(Application.offsetX/2 + 240 - 120, Application.offsetY + 585);
		oil.savePosition();
		oil.setBringToFront(false);
		addChild(oil, 1);
		
		butter = new MKRectLimitSprite(Texture2D.make(img_path2 + "butter_0.png"), stove.getBoundingBoxRelativeToWorld(), true);
		butter.setTag(2);
		butter.setOnMKSpriteTouchListener(this);
		butter.setPosition(Application.offsetX/2 + 240, Application.offsetY + 545);
		butter.savePosition();
		butter.setEnabled(false);
		butter.setBringToFront(false);
		addChild(butter, 1);
		
		popcorn = new MKRectLimitSprite(Texture2D.make(img_path2 + "popcorn_0.png"), stove.getBoundingBoxRelativeToWorld(), true);
		popcorn.setTag(3);
		popcorn.setOnMKSpriteTouchListener(this);
		popcorn.setPosition(Application.offsetX/2 + 240 + 120, Application.offsetY + 585);
		popcorn.savePosition();
		popcorn.setBringToFront(false);
		popcorn.setEnabled(false);
		addChild(popcorn, 1);
		
		Sprite pan = (Sprite) Sprite.make(Texture2D.make(img_path + "pan1.png")).autoRelease();
		pan.setPosition(240 + Application.offsetX/2f, Application.offsetY + 300);
		addChild(pan, 0);
		
		lid = (Sprite) Sprite.make(Texture2D.make(img_path2 + "lid.png")).autoRelease();
		lid.setPosition(Application.offsetX + 480 + 193, Application.offsetY + 300);
		addChild(lid, 7);
		
		Animation ba = new Animation(0, 0.6f, 
				Texture2D.make(img_path2 + "butter_1.png"),
				Texture2D.make(img_path2 + "butter_2.png")).autoRelease();
		butterAction = Animate.make(ba);
		butterAction.setTag(1);
		butterAction.setCallback(callback);
		
		Animation pa = new Animation(0, 0.6f,
				Texture2D.make(img_path2 + "popcorn_2.png"),
				Texture2D.make(img_path2 + "popcorn_3.png"),
				Texture2D.make(img_path2 + "popcorn_4.png")).autoRelease();
		popcornAction = Animate.make(pa);
		popcornAction.setTag(4);
		popcornAction.setCallback(callback);
	}

	@Override
	public void End() {
		
	}
	
	/**
	 * Called by name through the TargetSelector in onClickUpSprite, half a second after the oil is
	 * tipped, so renaming it or its float parameter breaks that call.
	 */
	public void addOil(float f){
		// This local Sprite is the poured oil at z 0 and shadows the oil field, which is why the
		// bottle is reached through this.oil.
		Sprite oil = (Sprite) Sprite.make(Texture2D.make(img_path2 + "oil_2.png")).autoRelease();
		oil.setPosition(240 + Application.offsetX/2f, Application.offsetY + 300);
		addChild(oil, 0);
		// Moves the bottle to x = -width, off the left edge.
		MoveTo move = (MoveTo) MoveTo.make(0.5f, this.oil.getPositionX(), this.oil.getPositionY(), -this.oil.getWidth(), this.oil.getPositionY()).autoRelease();
		this.oil.runAction(move);
		// Enables the node at child index 2 to unlock the next ingredient; the index depends on
		// the order and z of the constructor's addChild calls.
		getChild(2).setEnabled(true);
		if (musics[0] != null) {
			HomeActivity.playMusic(musics[0], true, 1f);
		}
	}
	
	/**
	 * Like addOil, this is reached by name after a 0.5 s delay. It adds the popcorn in the pan at
	 * z 3, below the lid at z 7, then sends the bag past the right edge with action tag 2.
	 */
	public void addPopcorn(float f){
		inbowl = (Sprite) Sprite.make(Texture2D.make(img_path2 + "popcorn_2.png")).autoRelease();
		inbowl.setPosition(240 + Application.offsetX/2f, Application.offsetY + 300);
		addChild(inbowl,3);
		MoveTo move = (MoveTo) MoveTo.make(0.5f, popcorn.getPositionX(), popcorn.getPositionY(), Application.offsetX + 480 + popcorn.getWidth()/2f, popcorn.getPositionY()).autoRelease();
		move.setTag(2);
		move.setCallback(callback);
		popcorn.runAction(move);
	}

	@Override
	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
		// Disabling first keeps each ingredient from being dropped twice.
		sprite.setEnabled(false);
		switch (tag) {
		case 1:
			HomeActivity.playSound(sounds[0], 1f);
			sprite.setAnchorX(0);
			sprite.setPosition(0, Application.offsetY + 460);
			sprite.setTexture(Texture2D.make(img_path2 + "oil_1.png"));
			scheduleOnce(new TargetSelector(this, "addOil(float)", new Object[]{0}), .5f);
			break;
		case 2:
			HomeActivity.playSound(sounds[1], 1f);
			sprite.setPosition(240 + Application.offsetX/2f, Application.offsetY + 300);
			// Butter needs no delay, because its own animation's tag 1 stop unlocks the popcorn.
			sprite.runAction(butterAction);
			break;
		case 3:
			HomeActivity.playSound(sounds[2], 1f);
			sprite.setPosition(240 + Application.offsetX/2f + 120, Application.offsetY + 480);
			sprite.setTexture(Texture2D.make(img_path2 + "popcorn_1.png"));
			scheduleOnce(new TargetSelector(this, "addPopcorn(float)", new Object[]{0}), 0.5f);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void jOnEnter() {
		guSprite.run();
	}

	@Override
	public void jOnExit() {
		// Both Animate actions were made without autoRelease in the constructor, so they are
		// released on exit.
		butterAction.autoRelease();
		popcornAction.autoRelease();
		for (int i = 0;i<sounds.length;i++) {
			if (sounds[i] != null) {
				sounds[i].dispose();
				sounds[i] = null;
			}
		}
		// Each music is stopped before it is disposed, and every slot is nulled so that resume and
		// pause skip it afterwards.
		for (int i = 0;i<musics.length;i++) {
			if (musics[i] != null) {
				if (musics[i].isPlaying()) {
					musics[i].stop();
				}
				musics[i].dispose();
				musics[i] = null;
			}	
		}
	}
	
	@Override
	public void resume(boolean isResume) {
		for (int i = 0;i<musics.length;i++) {
			if (musics[i] != null && musics[i].isPause()) {
				musics[i].play();
			}
		}
	}
	
	@Override
	public void pause() {
		for (int i = 0;i<musics.length;i++) {
			if (musics[i] != null && musics[i].isPlaying()) {
				musics[i].pause();
			}
		}
	}
	
}
