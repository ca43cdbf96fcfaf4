/*
 * Runs the first popcorn step: the player drags a lighter onto the stove, which lights a flame and
 * slides the lighter off to the right. When that move ends, a pan slides in from the right to the
 * stove centre. When the pan arrives, the looping fire sound starts, the pan switches to its
 * heated image and the layer ends with PopcornSte02. The shared callback tells the two moves apart
 * by their action tags 1 and 2, and pause, resume and jOnExit keep the fire music in step with the
 * layer.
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
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

/**
 * 爆玉米花拖打火机烧锅
 * 
 *
 */
public class PopcornSte01 extends StepLayer {
	
	public static String img_path = "images/ingredients/popcorn/1/";
	private Sprite pan;
	private Sound light = mAudio.newSound("sounds/lighter.mp3");
	private Music fire = mAudio.newMusic("sounds/fire.mp3");
	private GuideSprite guSprite = new GuideSprite(Texture2D.make(img_path + "dragthelighter.png"), this);
	
	/**
	 * Shared by both MoveTo actions: tag 1 is the lighter leaving and tag 2 is the pan arriving.
	 */
	private Action.Callback callback = new Action.Callback() {
		
		@Override
		public void onUpdate(int id, float arg1) {
			
		}
		
		@Override
		public void onStop(int id) {
			switch (Action.from(id).getTag()) {
			case 1 :
				// The pan starts at offsetX + 480 + 193, to the right of a layout centred on 240 +
				// offsetX/2, and ends at that centre.
				MoveTo move = (MoveTo) MoveTo.make(0.7f, pan.getPositionX(), pan.getPositionY(), Application.offsetX/2+240, pan.getPositionY()).autoRelease();
				move.setTag(2);
				move.setCallback(callback);
				pan.runAction(move);
				
				break;
			case 2:
				HomeActivity.playMusic(fire, true, 1f);
				pan.setTexture(Texture2D.make(img_path + "pan1.png"));
				OperateEnd(new PopcornSte02(mOperateParent));
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onStart(int id) {
			
		}
	};

	public PopcornSte01(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		Sprite st = (Sprite) Sprite.make(Texture2D.make(img_path + "stove.png")).autoRelease();
		st.setPosition(240 + Application.offsetX/2f, Application.offsetY + 320);
		addChild(st, 0);
		MKRectLimitSprite lighter = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D.make(img_path + "lighter_small.png"), st.getBoundingBoxRelativeToWorld(), true).autoRelease();
		lighter.setOnMKSpriteTouchListener(this);
		lighter.setPosition(Application.offsetX/2 + 240, Application.offsetY + 610);
		lighter.savePosition();
		lighter.setBringToFront(false);
		addChild(lighter, 1);
		pan = (Sprite) Sprite.make(Texture2D.make(img_path + "pan0.png")).autoRelease();
		pan.setPosition(Application.offsetX + 480 + 193,Application.offsetY + 300);
		addChild(pan, 2);
	}

	@Override
	public void End() {
		
	}

	@Override
	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
		// Disabled first so the lighter can't be dropped again while its move runs.
		sprite.setEnabled(false);
		HomeActivity.playSound(light, 1F);
		// With a left-middle anchor the lighter extends rightward from the stove centre, where the
		// flame is placed.
		sprite.setAnchor(0, 0.5f);
		sprite.setPosition(Application.offsetX/2f + 240, Application.offsetY + 320);
		// This local Sprite shadows the fire Music field for the rest of the method.
		Sprite fire = (Sprite) Sprite.make(Texture2D.make(img_path + "fire.png")).autoRelease();
		fire.setPosition(Application.offsetX/2f + 240, Application.offsetY + 320);
		addChild(fire,0);
		MoveTo move = (MoveTo) MoveTo.make(0.5f, sprite.getPositionX(), sprite.getPositionY(), Application.offsetX + 480, sprite.getPositionY()).autoRelease();
		move.setTag(1);
		move.setCallback(callback);
		sprite.runAction(move);
	}
	
	@Override
	public void jOnEnter() {
		guSprite.run();
	}
	
	@Override
	public void jOnExit() {
		// Stops the loop started when the pan arrived, then disposes it and nulls the field so
		// that pause and resume skip it.
		if (fire != null) {
			if (fire.isPlaying()) {
				fire.stop();
			}
			fire.dispose();
			fire = null;
		}
		
		if (light != null) {
			light.dispose();
			light = null;
		}
	}
	
	@Override
	public void resume(boolean isResume) {
		if (fire != null && fire.isPause()) {
			fire.play();
		}
	}

	@Override
	public void pause() {
		if (fire != null && fire.isPlaying()) {
			fire.pause();
		}
	}

}
