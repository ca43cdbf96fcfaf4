/*
 * Runs the batter step for the hotdog: the player drags two eggs, milk, flour and butter to the
 * bowl, then stirs with a spoon until the next step starts. Each ingredient is an
 * MKRectLimitSprite tagged with its index in path, and this layer receives its touch events.
 * onClickUpSprite places each ingredient by the bowl, disables it and counts it, and the fifth one
 * reveals the spoon, tagged 10. onMoveSprite counts spoon moves, swaps the flour sprite through
 * the mix textures while rotating it, and at the eighteenth move hands off to HotdogStep02.
 * jOnExit releases the reused animations and all sounds.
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
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class HotdogStep01 extends StepLayer {

	private static String img_path = "images/ingredients/hotdog/1/";
	/**
	 * Order is fixed: the index becomes the sprite's tag and the case in onClickUpSprite, so 0 and
	 * 1 are the eggs, 2 is milk, 3 flour and 4 butter.
	 */
	private String[] path = new String[] {
			img_path + "egg1(1).png",
			img_path + "egg1(1).png",
			img_path + "milkbox.png",
			img_path + "flour.png",
			img_path + "butter.png"
	};
	private Sound eggSound = mAudio.newSound("sounds/egg.mp3");
	private Sound flourSound = mAudio.newSound("sounds/sugar .mp3");
	private Sound milkSound = mAudio.newSound("sounds/pour oil.mp3");
	private Sound butterSound = mAudio.newSound("sounds/butter.mp3");
	private Music stirMusic= mAudio.newMusic("sounds/Stirring.mp3");// 搅拌
	private Sprite bowl;									// 碗
	/**
	 * Reaches 5 once every ingredient is dropped, since each sprite is disabled after its first
	 * release.
	 */
	private int addCount;									// 添加食材数量
	/**
	 * Counts move events of the spoon, not distance, so the mix advances at the rate the events
	 * arrive.
	 */
	private int stirCount;									// 搅拌数量
	private Animate milkAction,milkInAction;				// 打开倒入牛奶动画
	private Animate flourAction,flourInAction;				// 打开倒入面粉动画
	private GuideSprite guide = new GuideSprite(Texture2D.make(img_path+"drag to the bowl.png"),this);
	private MKRectLimitSprite spoon;						// 勺子
	private Sprite milk;									// 倒进碗里的牛奶
	private Sprite flour;									// 倒进碗里的面粉
	/**
	 * Shared by the two pour animations; the tag tells them apart, and on stop the poured sprite
	 * is set to its last frame texture.
	 */
	private Action.Callback callback = new Action.Callback() {
		@Override
		public void onUpdate(int id, float t) {
			
		}
		@Override
		public void onStop(int id) {
			switch (Action.from(id).getTag()) {
			case 1:
				if(milk!=null)
					milk.setTexture(Texture2D.make(img_path+"milk3.png"));
				break;
			case 2:
				if(flour!=null)
					flour.setTexture(Texture2D.make(img_path+"flour3.png"));
				break;
			}
		}
		@Override
		public void onStart(int id) {
			
		}
	};
	public HotdogStep01(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		Animation milkani = new Animation(0, 0.25f, 
				Texture2D.make(img_path + "milkbox2.png"),
				Texture2D.make(img_path + "milkbox3.png"),
				Texture2D.make(img_path + "milkbox4.png"),
				Texture2D.make(img_path + "milkbox1.png")).autoRelease();
		// Made without autoRelease so they stay alive until jOnExit; each one runs when its
		// ingredient is dropped.
		milkAction = Animate.make(milkani);
		Animation milkani2 = new Animation(0, 0.33f, 
				Texture2D.make(img_path + "milk1.png"),
				Texture2D.make(img_path + "milk2.png"),
				Texture2D.make(img_path + "milk3.png")).autoRelease();
		milkInAction = Animate.make(milkani2);
		// Tags 1 and 2 route the shared callback to milk or to flour.
		milkInAction.setTag(1);
		milkInAction.setCallback(callback);
		Animation flourani = new Animation(0, 0.25f,
				Texture2D.make(img_path + "flour bag-1.png"),
				Texture2D.make(img_path + "flour bag-2.png"),
				Texture2D.make(img_path + "flour bag-3.png"),
				Texture2D.make(img_path + "flour bag.png")).autoRelease();
		flourAction = Animate.make(flourani);
		Animation flourani2 = new Animation(0, 0.33f,
				Texture2D.make(img_path + "flour1.png"),
				Texture2D.make(img_path + "flour2.png"),
				Texture2D.make(img_path + "flour3.png")).autoRelease();
		flourInAction = Animate.make(flourani2);
		flourInAction.setTag(2);
		flourInAction.setCallback(callback);
		
		bowl = (Sprite) Sprite.make(Texture2D.make(img_path+ "bowl.png")).autoRelease();
		bowl.setPosition(Application.offsetX/2+240, 360);
		addChild(bowl,0);
		// Ingredients are drawn above the bowl, at a z equal to their index.
		for (int i = 0; i < path.length; i++) {
			MKRectLimitSprite limitSprite = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D.make(path[i]),bowl.getBoundingBoxRelativeToWorld(),true).autoRelease();
			// Bottom-anchored so they stand on the line y = 600; the anchor returns to the centre
			// when the ingredient is dropped.
			limitSprite.setAnchorY(0);
			float x;
			// With W = offsetX + 480, the eggs sit 20 either side of W/5 and the others at W*i/5;
			// with offsetX 0 that gives 76, 116, 192, 288 and 384.
			if (i==0) {
				x = (Application.offsetX+480)/5-20;
			} else if (i==1) {
				x = (Application.offsetX+480)/5+20;
			} else {				
				x = (Application.offsetX+480)*i/5;
			}
			limitSprite.setPosition(x, 600);
			limitSprite.savePosition();
			limitSprite.setTag(i);
			limitSprite.setOnMKSpriteTouchListener(this);
			addChild(limitSprite,i);
		}
		spoon = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D.make(img_path+"spoon.png"), bowl.getBoundingBoxRelativeToWorld(),false).autoRelease();
		spoon.setPosition(bowl.getPositionX(), bowl.getPositionY());
		spoon.setTag(10);
		spoon.setOnMKSpriteTouchListener(this);
		// Hidden until all five ingredients are in.
		spoon.setVisible(false);
		addChild(spoon,10);
	}
	
	@Override
	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
		// Releasing the spoon pauses stirring: the flour's running rotation is cancelled and the
		// stir sound is cut.
		if (tag==10) {
			if (flour!=null) {
				flour.stopAllActions();
			}
			if(stirMusic!=null&&stirMusic.isPlaying())
					stirMusic.stop();
		} else {			
			// Disabled so a placed ingredient cannot be dragged again or counted twice.
			sprite.setEnabled(false);
			sprite.setAnchorY(0.5f);
			switch (tag) {
			case 0:
				sprite.setTexture(Texture2D.make(img_path+"egg-open.png"));
				sprite.setPosition(bowl.getPositionX()-50, bowl.getPositionY()+10);
				HomeActivity.playSound(eggSound, 1.0f);
				break;
			case 1:
				sprite.setTexture(Texture2D.make(img_path+"egg-open.png"));
				sprite.setPosition(bowl.getPositionX()+50, bowl.getPositionY()-50);
				HomeActivity.playSound(eggSound, 1.0f);
				break;
			case 2:
				sprite.setTexture(Texture2D.make(img_path+"milkbox1.png"));
				sprite.setPosition(bowl.getPositionX()+50, bowl.getPositionY()+70);
				milk = (Sprite) Sprite.make(Texture2D.make(img_path+"milk1.png")).autoRelease();
				milk.setPosition(bowl.getPositionX(), bowl.getPositionY());
				addChild(milk);
				// After the open animation in the Sequence, the box slides to W plus half its
				// width, just past the right edge.
				MoveTo move = (MoveTo) MoveTo.make(0.5f, sprite.getPositionX(), sprite.getPositionY(), Application.offsetX+480+sprite.getWidth()/2, sprite.getPositionY()).autoRelease();
				sprite.runAction(Sequence.make(milkAction, move).autoRelease());
				milk.runAction(milkInAction);
				HomeActivity.playSound(milkSound, 1.0f);
				break;
			case 3:
				sprite.setTexture(Texture2D.make(img_path+"flour bag.png"));
				sprite.setPosition(bowl.getPositionX()-100, bowl.getPositionY()+70);
				flour = (Sprite) Sprite.make(Texture2D.make(img_path+"flour1.png")).autoRelease();
				flour.setPosition(bowl.getPositionX(), bowl.getPositionY());
				addChild(flour);
				// The flour bag leaves to the left by the mirror rule, ending at minus half its
				// width.
				MoveTo move2 = (MoveTo) MoveTo.make(0.5f, sprite.getPositionX(), sprite.getPositionY(), -sprite.getWidth()/2, sprite.getPositionY()).autoRelease();
				sprite.runAction(Sequence.make(flourAction, move2).autoRelease());
				flour.runAction(flourInAction);
				HomeActivity.playSound(flourSound, 1.0f);
				break;
			case 4:
				sprite.setTexture(Texture2D.make(img_path+"butter2.png"));
				sprite.setPosition(bowl.getPositionX()+50, bowl.getPositionY()+65);
				HomeActivity.playSound(butterSound, 1.0f);
				// Lifted to z 6, above the other ingredients at 0..4.
				reorderChild(sprite,6);
				break;
			}
			addCount++;
			if (addCount==5) {
				// Brought to the top and shown so the spoon can be dragged over the mix.
				spoon.bringToTop();
				spoon.setVisible(true);
			}
		}
	}
	@Override
	public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex,
			MotionEvent event) {
		if (tag==10) {
			stirCount++;
			// Started only when not already playing, so continuous stirring does not start it
			// again.
			if(stirMusic!=null&&!stirMusic.isPlaying())
				HomeActivity.playMusic(stirMusic, false, 1.0f);
			switch (stirCount) {
			case 1:
				// On the first move the ingredients are removed by their tags 0..4, along with the
				// milk sprite, leaving flour as the single mix sprite. Milk and flour are non-null
				// here because the spoon only shows after both were dropped.
				for (int i = 0; i < path.length; i++) {
					removeChild(i, true);
				}
				removeChild(milk, true);
				flour.setTexture(Texture2D.make(img_path+"mix1.png"));
				break;
			// The texture changes every sixth move, and move 18 ends the step.
			case 6:
				flour.setTexture(Texture2D.make(img_path+"mix2.png"));
				break;
			case 12:
				flour.setTexture(Texture2D.make(img_path+"mix3.png"));
				break;
			case 18:
				flour.setTexture(Texture2D.make(img_path+"mix4.png"));
				OperateEnd(new HotdogStep02(mOperateParent));
				break;
			}
			// Each move adds a quarter turn over 0.3 seconds, so the mix looks stirred.
			RotateBy rota = (RotateBy) RotateBy.make(0.3f, 90).autoRelease();
			flour.runAction(rota);
		}
	}
	
	@Override
	public void End() {
		
	}

	@Override
	public void jOnEnter() {
		guide.run();
	}
	@Override
	public void jOnExit() {
		// These four were built without autoRelease in the constructor, so their release is
		// arranged here.
		milkAction.autoRelease();
		milkInAction.autoRelease();
		flourAction.autoRelease();
		flourInAction.autoRelease();
		// Each sound is disposed and nulled once; the null checks keep a second exit from
		// disposing it twice.
		if (eggSound!=null) {
			eggSound.dispose();
			eggSound = null;
		}
		if (flourSound!=null) {
			flourSound.dispose();
			flourSound = null;
		}
		if (butterSound!=null) {
			butterSound.dispose();
			butterSound = null;
		}
		if (milkSound!=null) {
			milkSound.dispose();
			milkSound = null;
		}
		if (stirMusic!=null) {
			if (stirMusic.isPlaying()) {
				stirMusic.stop();
			}
			stirMusic.dispose();
			stirMusic = null;
		}
	}
}
