/*
 * Runs the hot-dog frying step as a state machine driven by dragCount. A tap on the oil bottle
 * (tag 3) schedules addOil. addOil slides the bottle away, starts the fry sound and the looping
 * stove animation, and shows the kitchen image (tag 20), which is the drag handle. Dragging that
 * image over the plate picks up the next raw hot dog, and releasing it over the stove starts
 * fryAction, whose frame callback opens a short window for lifting the hot dog out of the pan.
 * Releasing over the plate then stores a cooked hot dog; fryCount picks which of the three plate
 * sprites is in play, and the third delivery hands over to HotdogStep03.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

/**
 * 煎热狗：先点击油瓶倒油，再把盘子里的热狗拖到煎锅上，煎好后显示ok，再把热狗拖回盘子，
 * 3个热狗都煎完后进入下一步。拖动过程中会切换厨房效果图，并对煎锅和盘子做碰撞检测
 */
public class HotdogStep02 extends StepLayer {
	private static String img_path="images/ingredients/hotdog/2/";
	/** 煎热狗的动画 */
	private Animation fryAction;
	/** 盘子里的热狗图片 */
	private Sprite[] hotdogInPlate = new Sprite[3];
	/** 煎锅里的热狗 */
	private Sprite hotdogInPan;
	/** 炉子 */
	private Sprite stove;
	/** 判断拖拉的次数 */
	private int dragCount;
	
	/**
	 * Oil bottle, tag 3; once tapped it is disabled and later moved off screen by addOil.
	 */
	private MKRectLimitSprite sprite;
	/** 厨房效果 */
	private MKRectLimitSprite kitchen;
	/** 盘子处的限制位置 */
	private WYRect plateLimit;
	/**
	 * Index of the plate hot dog being cooked, from 0 to 2; it advances only when a cooked hot dog
	 * is released over the plate, and reaching 3 ends the step.
	 */
	private int fryCount;
	/**
	 * Created on the first showOk call and only toggled visible after that.
	 */
	private Sprite ok;

	/**
	 * Oil-pouring frames for the stove; addOil wraps them in RepeatForever.
	 */
	private  Animate oilRun;

	/** 音效 */
	private Music fry = mAudio.newMusic("sounds/fry corndog.mp3");

	/**
	 * Builds the scene; the plate and pan rectangles are captured once here, so they do not follow
	 * the sprites if those move later.
	 */
	public HotdogStep02(BaseOperateLayer mParent) {
		super(mParent);

		Animation oilA = new Animation(0, 0.2f,
				Texture2D.make(img_path + "3-cook dog.png"),
				Texture2D.make(img_path + "4-cook dog.png"),
				Texture2D.make(img_path + "5-cook dog.png")).autoRelease();
		oilRun = Animate.make(oilA);
		// fryAction frames are indexed 0 to 8: hotdog1 to hotdog4 at 0.5 s each, then hotdog6 at
		// index 4 held for 2.5 s, then hotdog7 to hotdog10; the 2.5 s of index 4 is the whole
		// window for lifting the hot dog out.
		fryAction=new Animation(0, 0.5f,Texture2D.make(img_path+"hotdog1.png"), Texture2D.make(img_path+"hotdog2.png"), Texture2D.make(img_path+"hotdog3.png"), Texture2D.make(img_path+"hotdog4.png"));
		fryAction.addFrame(2.5f,Texture2D.make(img_path+"hotdog6.png"));
		fryAction.addFrame(0.5f,Texture2D.make(img_path+"hotdog7.png"));
		fryAction.addFrame(0.5f,Texture2D.make(img_path+"hotdog8.png"));
		fryAction.addFrame(0.5f,Texture2D.make(img_path+"hotdog9.png"));
		fryAction.addFrame(0.5f,Texture2D.make(img_path+"hotdog10.png"));
		
		fryAction.setCallback(new Animation.IAnimationCallback() {
			
			@Override
			public void onAnimationFrameChanged(int animationPointer, int index) {
			    System.out.println("index="+index);
				// index is the frame index. The kitchen image is hidden while frying and shown
				// again at frame 4 so the player can drag it.
				switch (index) {
				case 0:
					kitchen.setVisible(false);
					break;
				// Frame 4 is the cooked frame: dragCount 3 lets onMoveSprite accept the kitchen
				// image over panLimit.
				case 4:
					kitchen.setVisible(true);
					dragCount=3;
					showOk();
					break;
				// Frame 5 means the window was missed; dragCount 5 matches no case in either touch
				// handler, so drags do nothing until the animation ends.
				case 5:
				    dragCount=5;
				    break;
				}
			}
			
			@Override
			public void onAnimationEnded(int arg0) {
			    // dragCount 4 means the hot dog was lifted in time and stopAllActions cut the
			    // animation; otherwise the attempt resets to dragCount 0 and the same plate sprite
			    // reappears, so the player retries that hot dog with fryCount unchanged.
			    if(dragCount!=4)
			    {
			        dragCount=0;
			        hotdogInPlate[fryCount].setVisible(true);
			    }
			}
			
			
		});
		/** 盘子 */
		Sprite plate = (Sprite) Sprite.make(Texture2D.make(img_path + "plate.png"))
				.autoRelease();
		plate.setPosition(Application.offsetX / 2 + 240 + 120, Application.offsetY + 590);
		addChild(plate);

		// Taken after setPosition so it holds the plate's final place; it is the target both for
		// picking up raw hot dogs and for returning cooked ones.
		plateLimit = plate.getBoundingBoxRelativeToWorld();

		/** 把3个热狗添加到盘子里 */
		for (int i = 0; i < hotdogInPlate.length; i++) {
			hotdogInPlate[i] = (Sprite) Sprite.make(
					Texture2D.make(img_path + "coatdoginpan.png")).autoRelease();
			// Spacing of 40: with the plate at x, the three hot dogs sit at x-40, x and x+40.
			hotdogInPlate[i].setPosition(plate.getPositionX() - 40 + i * 40,
					plate.getPositionY() + 10);
			addChild(hotdogInPlate[i]);

		}

		/** 炉子 */
		stove = (Sprite) Sprite.make(Texture2D.make(img_path + "1-cook dog.png"))
				.autoRelease();
		stove.setPosition(Application.offsetX / 2.0f + 240, Application.offsetY + 320);
		addChild(stove, 0);

		// The bottle is only used as a tap target here, though it is built limited to the stove's
		// bounds.
		sprite = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D.make(img_path + "oil.png"),
				stove.getBoundingBoxRelativeToWorld(), true).autoRelease();
		sprite.setPosition(Application.offsetX / 2 + 240 - 120, Application.offsetY + 610);
		sprite.savePosition();
		sprite.setTag(3);
		sprite.setOnMKSpriteTouchListener(this);

		addChild(sprite);

		// Invisible sprite over the pan that carries fryAction, so its texture is replaced frame
		// by frame while frying.
		hotdogInPan = (Sprite) Sprite.make(
				Texture2D.make("images/ingredients/ui/transparent.png"))
				.autoRelease();
		hotdogInPan.setPosition(stove.getPositionX(),
				stove.getPositionY() + 20);
		addChild(hotdogInPan);

		// A 99 by 215 box centred on the pan sprite; with both offsets 0 the pan is at (240,340),
		// giving x 190.5 to 289.5 and y 232.5 to 447.5, the pickup zone for the cooked hot dog.
		panLimit = WYRect.make(hotdogInPan.getPositionX() -49.5f, hotdogInPan
				.getPositionY() - 107.5f, 99, 215);

		// Full-screen kitchen image; its position, not the touch point, is what every handler
		// tests against the target rectangles.
		kitchen = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D.make(img_path
				+ "kitchen clip0.png"), WYRect.make(0, 0, Application.BEST_WIDTH,
				Application.BEST_HEIGHT), false).autoRelease();
		kitchen.setAnchor(0.2f, 0.8f);
		kitchen.setPosition(240, 400);
		// Hidden until addOil, so no hot dog can be dragged before oil is poured.
		kitchen.setVisible(false);
		kitchen.setTag(20);
		kitchen.setOnMKSpriteTouchListener(this);
		addChild(kitchen);

	}

	private WYRect panLimit;

	/**
	 * Shows the ok badge at z 30 and schedules okTarget to hide it after 0.5 s; the selector names
	 * okTarget by its signature string, so that method must keep its name and float parameter.
	 */
	private void showOk() {
		if (ok == null) {
			ok = (Sprite) Sprite.make(Texture2D.make(img_path + "ok .png"))
					.autoRelease();
			ok.setPosition(Application.offsetX / 2 + 240, Application.offsetY / 2 + 400);
			addChild(ok, 30);
		} else {
			ok.setVisible(true);
		}

		scheduleOnce(new TargetSelector(this, "okTarget(float)",
				new Object[] { 0 }), 0.5f);

	}

	public void okTarget(float delay) {
		if (ok != null) {
			ok.setVisible(false);
		}
	}

	/**
	 * Runs 0.5 s after the bottle tap; moving the bottle to x equal to minus its width takes it
	 * off the left edge, and showing the kitchen image is what lets the hot-dog drags begin.
	 */
	public void addOil(float delay) {
		MoveTo moveTo = (MoveTo) MoveTo.make(0.5f, sprite.getPositionX(),
				sprite.getPositionY(), -sprite.getWidth(), sprite
						.getPositionY()).autoRelease();
		sprite.runAction(moveTo);
		if (fry != null) {
			HomeActivity.playMusic(fry, true, 1.0f);
		}
		kitchen.setVisible(true);
		stove.runAction(RepeatForever.make(oilRun).autoRelease());
	}

	@Override
	public void onClickUpSprite(MKSprite pSprite, int tag, MotionEvent pEvent) {
		switch (tag) {
		case 3:
			// Disabling first keeps a second tap from scheduling addOil again.
			pSprite.setEnabled(false);
			pSprite.setAnchorX(0);
			pSprite.setPosition(0, Application.offsetY + 475);
			pSprite.setTexture(Texture2D.make(img_path + "oil 2.png"));
			scheduleOnce(new TargetSelector(this, "addOil(float)",
					new Object[] { 0 }), 0.5f);
			break;
		case 20://厨房效果图
			WYPoint p = WYPoint.make(pSprite.getPositionX(), pSprite
					.getPositionY());
			// Release handler: only states 1 and 4 act, and a release outside the target keeps the
			// state so the player can drag again.
			switch (dragCount) {
			case 1://第一次把热狗拖动过来
				if (stove.getBoundingBoxRelativeToWorld().containsPoint(p)) {
					kitchen.setTexture(Texture2D.make(img_path
							+ "kitchen clip0.png"));

					// A new Animate is made each time, so every hot dog replays fryAction from
					// frame 0.
					hotdogInPan.runAction(Animate.make(fryAction));
					
					// dragCount 2 ignores all touches until frame 4 of the animation sets it to 3.
					dragCount = 2;
				}
				break;
			case 4://煎好的热狗拖回盘中
				if (plateLimit.containsPoint(p)) {
					kitchen.setTexture(Texture2D.make(img_path
							+ "kitchen clip0.png"));
					hotdogInPlate[fryCount].setTexture(Texture2D.make(img_path+"cookeddoginpan.png"));
					hotdogInPlate[fryCount].setVisible(true);
					fryCount++;
					// fryCount 3 means all plate sprites are cooked; dragCount 10 matches no case,
					// so the kitchen image stops reacting.
					if(fryCount==3)
					{
						//最后一个也补充完之后就下一步了
						OperateEnd(new HotdogStep03(mOperateParent));
						dragCount=10;
					}
					else
					{
					    dragCount=0;
					}
				}
				break;
			}

			
			break;
		}

	}

	@Override
	public void onMoveSprite(MKSprite pSprite, int tag, int fingerIndex,
			MotionEvent pEvent) {

		switch (tag) {
		case 20://厨房效果图
			WYPoint p = WYPoint.make(pSprite.getPositionX(), pSprite
					.getPositionY());
			// Move handler: state 0 waits for the kitchen image over the plate, and state 3 waits
			// for it over panLimit during the cooked frame.
			switch (dragCount) {
			case 0:
				if (plateLimit.containsPoint(p)) {//把热狗拖动到盘子处
					kitchen.setTexture(Texture2D.make(img_path
							+ "kitchen clip1.png"));
					// Hides the raw hot dog to show it is picked up; onAnimationEnded shows it
					// again if the pickup window is missed.
					hotdogInPlate[fryCount].setVisible(false);
					dragCount = 1;
				}
				break;
			case 3:
				if (panLimit.containsPoint(p)) {//热狗拖动到煎锅处
					kitchen.setTexture(Texture2D.make(img_path
							+ "kitchen clip2.png"));
					dragCount = 4;
					hotdogInPan.stopAllActions();
				}
				break;
			}
			break;
		}

	}

	@Override
	public void End() {

	}

	@Override
	public void jOnEnter() {
		guSprite.run();
	}

	@Override
	public void jOnExit() {
		fryAction.autoRelease();
		// fry is set to null after dispose so pause and resume skip it once the layer has exited.
		if (fry != null) {
		    if (fry.isPlaying())
		    {
		        fry.stop();
		    }
				
			fry.dispose();
			fry=null;
		}
	}

	private GuideSprite guSprite=new GuideSprite(Texture2D.make(img_path+"tryagain.png"), this);

	@Override
	public void pause() {
		super.pause();
		if(fry!=null&&fry.isPlaying())
		{
			fry.pause();
		}
	}

	@Override
	public void resume(boolean restart) {
		super.resume(restart);
		if(fry!=null&&fry.isPause())
		{
			fry.play();
		}
	}

}
