/*
 * Runs the step that pours the flavored popcorn from the bowl into a box. On enter, the bowl
 * sprite for the current Food flavor is added. Tapping the bowl tilts it over the box and plays
 * the pour animation that PopcornSte03 prepared through changeAction(). The animation's callbacks
 * start the stir music; when it stops, they leave the filled box, slide the bowl away and hand
 * over to the decoration layer.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class PopcornSte04 extends StepLayer {
	public static  String img_path="images/ingredients/popcorn/4/";
	/**
	 * Must list flavors in the same order as PopcornSte03's array, since both are indexed by the
	 * stored flavor.
	 */
	private static String[] item_name={"chocolate","chocolatechip","lemon","orange",
		"strawberry"}; 
	private GuideSprite guSprite;
	/**
	 * Made without autoRelease, so this layer owns it and releases it in changeAction() or
	 * jOnExit().
	 */
	private Animate pourAction;
	private Music stir;
	private MKSprite bowl;
	private Sprite box;
	public PopcornSte04(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		guSprite=new GuideSprite(Texture2D.make(img_path+"tilttopour.png"), this);
		stir=mAudio.newMusic("sounds/stir popcorn.mp3");
		box=(Sprite) Sprite.make(Texture2D.make(img_path+"box.png")).autoRelease();
		box.setPosition(240+Application.offsetX/2, 200+Application.offsetY);
		addChild(box, 1);
	}
	@Override
	public void jOnEnter() {
		guSprite.run();
		// The bowl is built on enter, not in the constructor, so its texture matches the flavor
		// that is current when the layer is entered.
		bowl=(MKSprite) new MKSprite(Texture2D.make(img_path+"corn_"+item_name[Food.getInstance().getFlavor()]+"0.png")).autoRelease();
		bowl.setPosition(240+Application.offsetX/2, 560+Application.offsetY);
		bowl.setOnMKSpriteTouchListener(this);
		addChild(bowl,0);
	}
	@Override
	public void onClickDownSprite(MKSprite sprite,int tag,MotionEvent e) {
		// Disabling the sprite makes the tap work once. The bowl switches to its tilted frame, and
		// its bottom-right corner is placed 7 px left of and 16 px below the point half the box's
		// width and height from the box position.
		sprite.setEnabled(false);
		bowl.setTexture(Texture2D.make(img_path+"corn_"+item_name[Food.getInstance().getFlavor()]+"1.png"));
		bowl.setAnchor(1, 0);
		bowl.setPosition(box.getPositionX()+box.getWidth()/2-7, box.getPositionY()+box.getHeight()/2-16);
		// If changeAction() was never called, there is no animation and the bowl simply stays
		// tilted.
		if(pourAction!=null)
		bowl.runAction(pourAction);
	}

	public void changeAction()
	{
		if(pourAction!=null)
		{
			pourAction.autoRelease();
			pourAction=null;
		}
		Animation anima=new Animation(1, 0.4f, Texture2D.make(img_path+"corn_"+item_name[Food.getInstance().getFlavor()]+"1.png"),
				Texture2D.make(img_path+"corn_"+item_name[Food.getInstance().getFlavor()]+"2.png"),
				Texture2D.make(img_path+"corn_"+item_name[Food.getInstance().getFlavor()]+"3.png")).autoRelease();
		pourAction= Animate.make(anima);
		pourAction.setCallback(callback);
	}
	private Action.Callback callback=new Action.Callback() {

		@Override
		public void onStop(int arg0) {
			// When the pour ends, the bowl turns empty and the flavored popcorn is added at the
			// box. The bowl then slides off to x = -width, the music stops, and the step moves on
			// to decoration.
			bowl.setTexture(Texture2D.make(img_path+"bowl.png"));
			Sprite s=(Sprite) Sprite.make(Texture2D.make(img_path+"corn_"+item_name[Food.getInstance().getFlavor()]+"4.png")).autoRelease();
			s.setAnchorY(0);
			s.setPosition(240+Application.offsetX/2,box.getPositionY()+box.getHeight()/2-25);
			addChild(s, 0);
			MoveTo move=(MoveTo) MoveTo.make(0.3f, bowl.getPositionX(),bowl.getPositionY(),
					-bowl.getWidth(),bowl.getPositionY()).autoRelease();
			bowl.runAction(move);
			if(stir!=null&&stir.isPlaying())
			{
				stir.stop();
			}
			OperateEndToDecoration(new DecorationLayer());
		}

		@Override
		public void onStart(int arg0) {
			if(stir!=null)
			{
				HomeActivity.playMusic(stir, false, 1);

			}
		}

		@Override
		public void onUpdate(int arg0, float arg1) {
		}
	};
	@Override
	public void End() {
	}
	@Override
	public void resume(boolean isResume) {
		if(stir!=null&&stir.isPause())
		{
			stir.play();
		}
	}
	@Override
	public void pause() {
		if(stir!=null&&stir.isPlaying())
		{
			stir.pause();
		}
	}
	@Override
	public void jOnExit() {
		// Releases the owned pour animation and the stir music before the base exit runs.
		if(pourAction!=null)
		{
			pourAction.autoRelease();
			pourAction=null;
		}
		if(stir!=null)
		{
			if(stir.isPlaying())
			{
				stir.stop();
			}
			stir.dispose();
			stir=null;
		}
		super.jOnExit();
	}
	

}
