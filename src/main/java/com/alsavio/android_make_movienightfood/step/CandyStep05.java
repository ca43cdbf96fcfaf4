/*
 * Shows the filled candy mold chilling in a freezer while a timer needle sweeps one full turn,
 * then moves on to decoration. The constructor stacks the freezer, the rotated mold, six candy
 * pieces, the glass and the timer dial, all chosen from the shared Food instance's mold type and
 * flavor. jOnEnter starts the needle's rotation. Its callbacks play the fire and timer audio at
 * the start and open a new DecorationLayer when the turn ends. jOnExit disposes both tracks and
 * nulls them, which is why pause, resume and the callback check for null.
 */
package com.alsavio.android_make_movienightfood.step;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class CandyStep05 extends StepLayer {

	private static String img_path = "images/ingredients/candy/3/";			// 素材路径(图片)
	private static String img_path2 = "images/ingredients/candy/4/";		// 素材路径(图片)
	private Music fire = mAudio.newMusic("sounds/fire.mp3");
	private Music time = mAudio.newMusic("sounds/timer.mp3");
	/**
	 * Indexed by the mold type, so the type must be 0..4 or building a candy texture name throws.
	 */
	private String[] mold_name = { "ball", "heart", "flower", "bear", "star" };
	private Sprite needle;		// 表针
	
	public CandyStep05(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		// 冰箱
		Sprite freezer = (Sprite) Sprite.make(Texture2D.make(img_path2 + "freezer.png"))
								   .autoRelease();
		freezer.setPosition(Application.offsetX / 2 + 240,Application.offsetY + 300);
		addChild(freezer);
		// 模具
		Sprite mold = (Sprite) Sprite.make(Texture2D.make(img_path + "mold"
				+ (Food.getInstance().getModeType() + 1) + ".png")).autoRelease();
		mold.setRotation(-90);
		mold.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 300);
		addChild(mold);
		// Six candies in two rows of three: i / 3 picks the row (0 upper, 1 lower) and i % 3 picks
		// the column. Offsets differ per shape to fit each mold's cavities, and a type outside
		// 0..4 leaves px and py at 0.
		for (int i = 0; i < 6; i++) {// 模具位置
			float px = 0;
			float py = 0;
			
			switch (Food.getInstance().getModeType()) {
			case 0:// 球状
				if ((i / 3) == 0) // 第一排
				{
					// In the top row i is already the column, so for the ball shape i = 0 lands 85
					// left of the mold centre, i = 1 on it and i = 2 85 right.
					px = mold.getPositionX() + (i - 1) * 85;
					py = mold.getPositionY() + 43;
				} else {
					px = mold.getPositionX() + ((i % 3) - 1) * 85;
					py = mold.getPositionY() - 37;
				}
				break;
			case 1:// 心形
				if ((i / 3) == 0) {
					// Example: heart with i = 2 gives 160 - 88.5 = 71.5 right of the mold centre.
					px = mold.getPositionX() + i * 80 - 88.5f;
					py = mold.getPositionY() + 42;
				} else {
					px = mold.getPositionX() + i % 3 * 80 - 88.5f;
					py = mold.getPositionY() - 38;
				}
				break;
			case 2:// 花
				if ((i / 3) == 0) {
					px = mold.getPositionX() + 84.5f * i - 86f;
					py = mold.getPositionY() + 44;
				} else {
					px = mold.getPositionX() + 84.5f * (i % 3) - 86f;
					py = mold.getPositionY() - 46;
				}
				break;
			case 3:// 熊
				if ((i / 3) == 0) {
					px = mold.getPositionX() + 81f * i - 87.5f;
					py = mold.getPositionY() + 41;
				} else {
					px = mold.getPositionX() + 81f * (i % 3) - 87.5f;
					py = mold.getPositionY() - 36;
				}
				break;
			case 4:// 星星
				if ((i / 3) == 0) {
					px = mold.getPositionX() + i * 86 - 91;
					py = mold.getPositionY() + 40;
				} else {
					px = mold.getPositionX() + (i % 3) * 86 - 91;
					py = mold.getPositionY() - 43;
				}
				break;
			}
//			模具糖
			Sprite s = (Sprite) Sprite.make(Texture2D.make(img_path + "single" + mold_name[Food.getInstance().getModeType()]
							+ (Food.getInstance().getFlavor() + 1) + ".png")).autoRelease();
			s.setPosition(px,py);
			addChild(s);
		}
		
		// 玻璃
		Sprite glass = (Sprite) Sprite.make(Texture2D.make(img_path2 +"glass.png"))
							 .autoRelease();
		glass.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 300);
		addChild(glass);
		
//		表圈
		Sprite timeroutside = (Sprite) Sprite.make(Texture2D.make(img_path2 +"timeroutside.png"))
					 			    .autoRelease();
		timeroutside.setPosition(Application.offsetX / 2 + 240,Application.offsetY + 600);
		addChild(timeroutside);
		
//		表针
		needle = (Sprite) Sprite.make(Texture2D.make(img_path2 +"needle.png"))
				       .autoRelease();
		needle.setPosition(Application.offsetX / 2 + 240,Application.offsetY + 600);
		addChild(needle);
	}

	@Override
	public void jOnEnter() {
		// 表针3秒转一圈计时，结束后进入装饰
		RotateTo rote = (RotateTo) RotateTo.make(3, 0, 360).autoRelease();
		rote.setCallback(
		new Action.Callback(){
			
		    @Override
		    public void onStart(int id) {
		    	// 点火
		    	HomeActivity.playMusic(fire, false, 1.0f);
		    	HomeActivity.playMusic(time, false, 1.0f);
		    }

		    @Override
		    public void onUpdate(int id, float t) {
		    }

		    @Override
		    public void onStop(int id) {
		    	// Only fire is stopped here; the timer sound is left to finish or to be stopped in
		    	// jOnExit.
		    	if(fire != null && fire.isPlaying())
		    		fire.stop();
		    	OperateEndToDecoration(new DecorationLayer());
		    }
		});			
		needle.runAction(rote);
	}

	@Override
	public void pause() {
		if(fire != null && fire.isPlaying())
			fire.pause();
		if(time != null && time.isPlaying())
			time.pause();
	}

	@Override
	public void resume(boolean isResume) {
		// Only tracks left paused by pause() are restarted, so a sound that had already ended
		// stays silent.
		if(fire != null && fire.isPause())
			fire.play();
		if(time != null && time.isPause())
			time.play();
	}

	@Override
	public void End() {

	}

	@Override
	public void jOnExit() {
	    // Stop before dispose, then null the field so the null checks in the callback, pause and
	    // resume skip a released track.
	    if (fire != null) {
	    	if (fire.isPlaying())
	    		fire.stop();
	    	fire.dispose();
	    	fire = null;
		}
	    if (time != null) {
	    	if (time.isPlaying())
	    		time.stop();
	    	time.dispose();
	    	time = null;
		}
	}
}
