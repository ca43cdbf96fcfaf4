/*
 * Runs the bun-toasting step: a touch-down inside a 40 by 40 square on the oven sprite starts the
 * oven sound and the five-frame ovenAction on that sprite. When the action stops, its callback
 * stops the sound, sets the last frame and moves on to HotdogStep04.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.util.Common;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

/**
 * 烤面包：点击烤箱上的指定位置开始烤面包，动画播放完后进入下一步
 */
public class HotdogStep03 extends StepLayer {

	private static String img_path="images/ingredients/hotdog/3/";
	/** 烤面包的图片 */
	private MKSprite cook;
	/** 限制触摸的位置 */
	private WYRect limit;
	/** 烤面包的动画 */
	private  Animate ovenAction;
	/** 烤箱加载音乐 */
	private Music oven = mAudio.newMusic("sounds/overburn.mp3");

	public HotdogStep03(BaseOperateLayer operateParent) {
		super(operateParent);

		Animation anim = new Animation(0, 0.4f,
				Texture2D.make(img_path + "11cook bun.png"),
				Texture2D.make(img_path+"12cook bun.png"),
				Texture2D.make(img_path+"13cook bun.png"),
				Texture2D.make(img_path+"15cook bun.png"),
				Texture2D.make(img_path+"16cook bun.png"))
				.autoRelease();

		// Five frames at 0.4 s each, so toasting lasts about 2 s.
		ovenAction=Animate.make(anim);
		ovenAction.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int id, float t) {
			}

			// The sprite is disabled when the action starts, so this handover runs once; the last
			// frame is set as the sprite's texture, and btnClick is called on the parent after
			// OperateEnd.
			@Override
			public void onStop(int id) {
				if(oven!=null&&oven.isPlaying())
				{
					oven.stop();
				}
				cook.setTexture(Texture2D.make(img_path+"16cook bun.png"));
				OperateEnd(new HotdogStep04(mOperateParent));
				mOperateParent.btnClick();
			}

			@Override
			public void onStart(int id) {
			}
		});
		
		cook = (MKSprite) new MKSprite(Texture2D.make(img_path + "11cook bun.png"))
				.autoRelease();
		cook.setPosition(Application.offsetX / 2 + 240, Application.offsetY / 2 + 400);
		cook.setOnMKSpriteTouchListener(this);
		addChild(cook);

		// The square's lower-left corner is 340 right of the sprite's left edge and 95 below its
		// top; for example, a 400 by 300 sprite at (240,400) gives x 380 to 420 and y 455 to 495.
		limit = WYRect.make(cook.getPositionX()-cook.getWidth()/2+340, cook
				.getPositionY()
				+ cook.getHeight() / 2 - 95, 40, 40);

	}

	

	@Override
	public void onClickDownSprite(MKSprite pSprite, int tag, MotionEvent pEvent) {

		// The touch is turned into a point and tested against limit, so touches elsewhere on the
		// sprite do nothing.
		WYPoint p = Common.eventToPoint(pEvent);
		if (limit.containsPoint(p)) {
			// Disabled before the action starts so further taps cannot start it again.
			pSprite.setEnabled(false);
			if(oven!=null)
			{
				HomeActivity.playMusic(oven, true,1.0f);
			}
			pSprite.runAction(ovenAction);
		}

	}

	@Override
	public void End() {

	}
	@Override
	public void resume(boolean restart) {
		super.resume(restart);
		if(oven!=null&&oven.isPause())
		{
			oven.play();
		}
	}
	@Override
	public void pause() {
		super.pause();
		if(oven!=null&&oven.isPlaying())
		{
			oven.pause();
		}
	}

	@Override
	public void jOnExit() {
		ovenAction.autoRelease();
		if(oven!=null)
		{
			if(oven.isPlaying())
			{
				oven.stop();
			}
			oven.dispose();
			oven=null;
		}
	}
}
