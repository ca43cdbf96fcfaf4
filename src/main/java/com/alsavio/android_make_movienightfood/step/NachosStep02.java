/*
 * Runs the cheese step: a machine, a bowl holding the nacho image for the chosen flavour, a switch
 * button and a hidden cheese sprite. Tapping the switch disables it, plays the cheese sound and
 * starts a five-frame cheese animation. The animation callback shows the cheese when the animation
 * starts and, when it stops, pins the last frame and hands over to a DecorationLayer. Entering the
 * layer runs the guide sprite, and leaving it releases the animation and disposes the sound.
 */
package com.alsavio.android_make_movienightfood.step;

import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

/**
 * 制作
 *
 */
public class NachosStep02 extends StepLayer {
	
	private String img_path = "images/ingredients/nachos/2/";
	private GuideSprite guide = new GuideSprite(Texture2D.make(img_path + "push the button-updated.png"),this);
	private Button sw;
	private Sprite cheese;
	private Sound add = mAudio.newSound("sounds/add cheese.mp3");
	private Animate cheeseAction;

	public NachosStep02(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		Sprite machine = (Sprite) Sprite.make(Texture2D.make(img_path + "cheese machine.png")).autoRelease();
		machine.setPosition(Application.BEST_WIDTH / 2f, Application.BEST_HEIGHT / 2);
		addChild(machine);
		Sprite plate = (Sprite) Sprite.make(Texture2D.make(img_path + "bowl.png")).autoRelease();
		plate.setPosition(machine.getPositionX(), machine.getPositionY() - 155);
		addChild(plate);
		// The flavour is stored from the grid position, so adding 1 maps a stored 0 to 1.png.
		Sprite nacho = (Sprite) Sprite.make(Texture2D.make(img_path + (Food.getInstance().getFlavor()+1) + ".png")).autoRelease();
		nacho.setPosition(machine.getPositionX(), machine.getPositionY() - 155);
		addChild(nacho);
		cheese = (Sprite) Sprite.make(Texture2D.make(img_path + "cheese_0.png")).autoRelease();
		cheese.setPosition(machine.getPositionX() - 1, machine.getPositionY() - 112);
		// The cheese stays hidden until the animation's onStart makes it visible.
		cheese.setVisible(false);
		addChild(cheese);
		// The button calls btn_click on this layer by name, so renaming that method breaks the
		// tap.
		sw = (Button) Button.make((Sprite) Sprite.make(Texture2D.make(img_path + "switch-on.png")).autoRelease(), null, (Sprite) Sprite.make(Texture2D.make(img_path + "switch-off.png")).autoRelease(),null, this, "btn_click").autoRelease();
		sw.setPosition(machine.getPositionX() - 5, machine.getPositionY() + 4 );
		addChild(sw);
		Animation ani = new Animation(0, 0.3f, 
				Texture2D.make(img_path + "cheese_0.png"),
				Texture2D.make(img_path + "cheese_1.png"),
				Texture2D.make(img_path + "cheese_2.png"),
				Texture2D.make(img_path + "cheese_3.png"),
				Texture2D.make(img_path + "cheese_4.png")).autoRelease();
		cheeseAction = Animate.make(ani);
		cheeseAction.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int id, float arg1) {
				
			}
			
			@Override
			public void onStop(int id) {
				// The final frame is set explicitly so the finished cheese stays in place after
				// the animation ends.
				cheese.setTexture(Texture2D.make(img_path + "cheese_4.png"));
				OperateEndToDecoration(new DecorationLayer());
			}
			
			@Override
			public void onStart(int id) {
				cheese.setVisible(true);
			}
		});
	}

	@Override
	public void End() {
		
	}
	
	public void btn_click(){
		// Disabling the switch first keeps a second tap from rerunning cheeseAction while it
		// plays.
		sw.setEnabled(false);
		HomeActivity.playSound(add, 1f);
		cheese.runAction(cheeseAction);
	}
	
	@Override
	public void jOnExit() {
		cheeseAction.autoRelease();
		if (add != null) {
			add.dispose();
			add = null;
		}
	}
	
	@Override
	public void jOnEnter() {
		guide.run();
	}

}
