/*
 * Runs the popcorn flavoring step. The player picks one of five flavors from a horizontal list, a
 * bottle pours it over the popcorn, and dragging the spoon stirs it in. Picking an item stores its
 * list position as the Food flavor and starts a tagged pour animation. The stop callback of that
 * animation slides the bottle away and reveals the spoon. Each spoon move advances moveCount,
 * which swaps the topping frames and hands over to PopcornSte04 on the thirtieth move, while
 * reset() and jOnExit() undo this state and release textures and audio.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import baobei.meishi.jia.R;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.widget.MKListView;
import com.zenlerix.framework.widget.MKScrollView;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.util.MyListAdapter;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;

public class PopcornSte03 extends StepLayer {

	/**
	 * Order matters: a list position is stored as the flavor index and later indexes this array
	 * and PopcornSte04's matching array.
	 */
	private static  String img_path="images/ingredients/popcorn/3/";
	private static String[] item_name={"chocolate","chocolatechip","lemon","orange",
		"strawberry"};
	private Sound water;
	private Music stir;

	private Sprite bottle;
	private Sprite popcorn;
	private MKListView list;
	private MKRectLimitSprite spoon;
	private PopcornSte04 nextStep;
	private Button resetBtn;
	private Sprite pour;
	private MyListAdapter adapter;
	/**
	 * Normal and highlighted button textures, one per flavor in item_name order, handed to the
	 * list adapter and recycled in jOnExit.
	 */
	private ArrayList<Texture2D> cache=new ArrayList<Texture2D>();
	private ArrayList<Texture2D> cache_h=new ArrayList<Texture2D>();
	public PopcornSte03(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		labelOk=Label.make(context.getString(R.string.alert_dialog_yes));
		labelCancel=Label.make(context.getString(R.string.alert_dialog_no));
		water=mAudio.newSound("sounds/milk.mp3");
		stir=mAudio.newMusic("sounds/stir popc.mp3");
		Sprite bowl=(Sprite) Sprite.make(Texture2D.make(img_path+"bowl.png")).autoRelease();
		bowl.setPosition(240+Application.offsetX/2f, 300+Application.offsetY);
		addChild(bowl,0);

		popcorn=(Sprite) Sprite.make(Texture2D.make(img_path+"originalpopcorn.png")).autoRelease();
		popcorn.setPosition(240+Application.offsetX/2, 300+Application.offsetY);
		addChild(popcorn,2);

		// Maximum touch priority and z-order let the reset button take touches and draw above the
		// list and spoon.
		resetBtn=(Button) Button.make(Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_reset.png")), null, null, null, this, "resetClick").autoRelease();
		resetBtn.setAnchor(1, 1);
		resetBtn.setPosition(470+Application.offsetX, 790+Application.offsetY);
		resetBtn.setTouchPriority(Integer.MAX_VALUE);
		addChild(resetBtn, Integer.MAX_VALUE);


		for(int i=0;i<item_name.length;i++)
		{
			cache.add(Texture2D.make(img_path+item_name[i]+"/"+"btn_"+item_name[i]+".png"));
			cache_h.add(Texture2D.make(img_path+item_name[i]+"/"+"btn_"+item_name[i]+"_h.png"));
		}
		adapter=new MyListAdapter(cache, cache_h);
		list=new MKListView();
		list.setRelativeAnchorPoint(true);
		list.setSize(370, 165);
		list.setHorizontal(true);
		list.setAnchorY(1);
		list.setPosition(240+Application.offsetX/2, 690+Application.offsetY);
		list.setOnViewItemClick(clickItem);
		list.setAdapter(adapter);
		addChild(list);


		// The spoon is given the bowl's world bounding box as its limit rectangle, so the bowl
		// must already be positioned here; the spoon stays hidden until the pour animation ends.
		spoon=new MKRectLimitSprite(Texture2D.make(img_path+"spoon.png"), bowl.getBoundingBoxRelativeToWorld(), false);
		spoon.setAnchor(0.5f, 0.1f);
		spoon.setPosition(240+Application.offsetX/2, 300+Application.offsetY);
		spoon.setOnMKSpriteTouchListener(this);
		addChild(spoon,10);
		spoon.setVisible(false);
	}


	private MKScrollView.MKOnViewItemClick clickItem=new MKScrollView.MKOnViewItemClick() {

		@Override
		public void onItemClick(int position,Button convertView) {
			// Disabling the list blocks a second pick while a pour runs; only reset() enables it
			// again.
			list.setEnabled(false);
			HomeActivity.playSound(water, 1.0f);
			Food.getInstance().setFlavor(position);
			bottle=(Sprite) Sprite.make(Texture2D.make(img_path +item_name[position]+"/"+item_name[position]+"_pour1.png")).autoRelease();
			bottle.setAnchorX(0);
			bottle.setPosition(0, 400+Application.offsetY);
			addChild(bottle,5);
			// The pour sprite is created on the first pick and reused later, getting the
			// transparent texture back and being shown again because reset() hides it.
			if(pour==null)
			{
				pour=(Sprite) Sprite.make(Texture2D.make("images/ingredients/ui/transparent.png")).autoRelease();
				pour.setPosition(popcorn.getPositionX(), popcorn.getPositionY());
				addChild(pour,4);
			}
			else
			{
				pour.setTexture(Texture2D.make("images/ingredients/ui/transparent.png"));
				pour.setVisible(true);

			}
			Animation ani=new Animation(0,0.5f,
					Texture2D.make(img_path +item_name[position]+"/"+item_name[position]+"_pour2.png"),
					Texture2D.make(img_path +item_name[position]+"/"+item_name[position]+"_pour3.png"),
					Texture2D.make(img_path +item_name[position]+"/"+item_name[position]+"_pour4.png")).autoRelease();
			Animate animate=(Animate) Animate.make(ani).autoRelease();
			// The callback switches on tag 1 to recognise the end of this pour animation.
			animate.setTag(1);
			animate.setCallback(callback);
			pour.runAction(animate);
		}
	};
	/**
	 * Counts spoon move events since the last reset and selects the stirring frames in
	 * onMoveSprite.
	 */
	private int moveCount;
	private Action.Callback callback=new Action.Callback() {

		@Override
		public void onUpdate(int id, float t) {
		}

		@Override
		public void onStop(int id) {

			switch(Action.from(id).getTag())
			{
			case 1:
				// bottle is null when reset() ran during the pour, so the bottle is not moved and
				// the spoon stays hidden.
				if(bottle!=null)
				{
					// Slides the bottle left to x = -width; with its left-edge anchor that places
					// it fully off screen.
					MoveTo move=(MoveTo) MoveTo.make(0.5f, bottle.getPositionX(),bottle.getPositionY(),
							-bottle.getWidth(),bottle.getPositionY()).autoRelease();
					bottle.runAction(move);
					// Keeps the last pour frame showing once the animation has stopped.
					pour.setTexture(Texture2D.make(img_path +item_name[Food.getInstance().getFlavor()]+"/"+item_name[Food.getInstance().getFlavor()]+"_pour4.png"));
					spoon.setVisible(true);
				}
				break;

			}
		}

		@Override
		public void onStart(int id) {
		}
	};
	@Override
	public void onMoveSprite(MKSprite sprite,int tag,int fingerIndex,MotionEvent e) {
		moveCount++;
		// Move 1 hides the plain popcorn and shows _pour5. Move 10 gives 5+10/10 = _pour6, and
		// move 20 gives _pour7. Move 30 finishes the step, and other counts only rotate.
		switch(moveCount)
		{
		case 1:
			popcorn.setVisible(false);
			if(pour!=null)
			{

				pour.setTexture(Texture2D.make(img_path +item_name[Food.getInstance().getFlavor()]+"/"+item_name[Food.getInstance().getFlavor()]+"_pour"+5+".png"));
			}
			break;
		case 10:
		case 20:
			if(pour!=null)
			{

				pour.setTexture(Texture2D.make(img_path +item_name[Food.getInstance().getFlavor()]+"/"+item_name[Food.getInstance().getFlavor()]+"_pour"+(5+moveCount/10)+".png"));
			}
			break;
		case 30: 
			// The next step is built and handed over only once; after a reset, the thirtieth move
			// just shows the next button again. Either way, changeAction() rebuilds its pour
			// animation for the flavor now chosen.
			if(nextStep==null)
			{
				nextStep=new PopcornSte04(mOperateParent);
				this.OperateEnd(nextStep);
			}
			else
			{
				mOperateParent.getBtn_next().setVisible(true);

			}
			nextStep.changeAction();
			break;
		}
		// Every move, including those past 30, spins the topping 90 degrees and restarts the stir
		// music if it has stopped.
		RotateBy roBy=(RotateBy) RotateBy.make(0.3f, 90).autoRelease();
		if(pour!=null)
		{

			pour.runAction(roBy);
		}
		if(stir!=null&&!stir.isPlaying())
		{
			HomeActivity.playMusic(stir, false, 1);
		}
	}
	@Override
	public void onClickUpSprite(MKSprite sprite,int tag,MotionEvent e) {
		if(popcorn!=null)
		{
			popcorn.stopAllActions();
		}
		if(stir!=null&&stir.isPlaying())
		{
			stir.stop();
		}
	}

	public void resetClick()
	{
		getDialog(null, context.getString(R.string.reset_message), DIALOG_RESET).show(true);
	}


	@Override
	public void reset() {
		adapter.click();
		list.setEnabled(true);
		Food.getInstance().setFlavor(0);
		if(bottle!=null)
		{
			// bottle is cleared before the sprite is stopped and removed, so a pour callback
			// arriving later sees null and skips its bottle handling.
			Sprite sprite=bottle;
			bottle=null;
			sprite.stopAllActions();
			removeChild(sprite, true);
		}
		popcorn.setVisible(true);
		mOperateParent.getBtn_next().setVisible(false);
		if(pour!=null)
		{
			pour.setVisible(false);
		}
		spoon.setVisible(false);
		moveCount=0;

	}
	@Override
	public void resume(boolean isResume) {
		// Restarts the stir music only when it is in the paused state that pause() leaves.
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
		// Releases the dialog labels, both cached texture lists and both audio objects, stopping
		// the music first, before the base exit runs.
		labelCancel.autoRelease();
		labelOk.autoRelease();
		mTextureManagerUtil.recycle(cache, true);
		mTextureManagerUtil.recycle(cache_h, true);
		if(water!=null)
		{
			water.dispose();
			water=null;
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

	@Override
	public void End() {
	}

}
