/*
 * Runs the soda-making step: it draws a drink machine with a cup, hidden ice, bubble and liquid
 * sprites, and a horizontal list of twelve buttons whose index matches btString. Tapping the first
 * button adds ice; tapping any other one records that flavor, locks the list and plays an
 * eight-frame pour that repeats four times. Each frame change raises the liquid in the cup through
 * the shared count field. When the pour action stops with count above 27, the next step is built
 * once and handed over, or the next button is shown again. Reset and exit undo this state and free
 * the sounds.
 */
package com.alsavio.android_make_movienightfood.step;

import baobei.meishi.jia.R;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.widget.MKListView;
import com.zenlerix.framework.widget.MKScrollView;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.alsavio.android_make_movienightfood.util.MyListAdapter;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

public class SodaStep01 extends StepLayer implements MKScrollView.MKOnViewItemClick
{
	/**
	 * Created on the first completed pour and kept, so later pours show the next button instead of
	 * building another step.
	 */
	private StepLayer nextStep;

	private MKSprite sodaFallingSprite;
	private MKSprite sodaInCupSprite;
	private MKSprite iceSprite;
	private MKSprite bubbleSprite;

	private Animate fallingAction;
	private Animate bubbleAction;

	private final String imagePath = "images/ingredients/soda/1/";
	
	/**
	 * List position, texture names and the value passed to setFlavor all use this index; entry 0
	 * is ice, not a flavor.
	 */
	private String[] btString = {"ice", "sprite", "strawberry", "vanilla coke", "soda", "orange", "rootbeer", "cherry coke", "citrus soda", "cola", "cream soda", "grape"};
	
	// 画面上的List显示
	private MKListView mListView;
	/**
	 * True only between onStart and onStop of the pour action; pause and resume touch the pour
	 * music only while it is set.
	 */
	private boolean isPlay = false;
	/**
	 * Set by any list tap and cleared by reset; the reset button opens its dialog only when this
	 * is true.
	 */
	private boolean isChange = false;

	/**
	 * Frame-change counter that drives the fill level; reset() sets it back to 0, so the next pour
	 * starts from an empty cup.
	 */
	float count = 0;

	/**
	 * Normal and pressed textures, filled in the same order as btString so adapter position i
	 * matches flavor i.
	 */
	private ArrayList<Texture2D> item = new ArrayList<Texture2D>();
	private ArrayList<Texture2D> item_h = new ArrayList<Texture2D>();


	private MyListAdapter lvAdapter;
	private Sound ice;
	private Sound reset;
	private Music addSoda;

	private GuideSprite guide;

	public SodaStep01(BaseOperateLayer base)
	{
		super(base);
		// 产品引导
		guide = new GuideSprite(Texture2D.make(imagePath
				+ "make your drink.png"), this);
		// 初始化对话框按钮
		labelOk = Label.make(context.getString(R.string.alert_dialog_yes));
		labelCancel = Label.make(context
				.getString(R.string.alert_dialog_no));

		ice = mAudio.newSound("sounds/add ice.mp3");
		reset = mAudio.newSound("sounds/Reset.mp3");
		addSoda = mAudio.newMusic("sounds/addsodawater.mp3");
		// 声明所有的Action动态
		initAction();
		// 声明一些需要用在本Layout上的按钮和贴图
		initSprite();
		// 声明饮料选择按钮列表
		mListView = new MKListView();

		for (int i = 0; i < btString.length; i++)
		{
			item.add(Texture2D.make("images/ingredients/ui/soda_btn/ui02_btn_" + btString[i] + ".png"));
			item_h.add(Texture2D.make("images/ingredients/ui/soda_btn/ui02_btn_" + btString[i] + "_h.png"));
		}
		lvAdapter = new MyListAdapter(item, item_h);
		mListView.setSize(370, 104);
		mListView.setSpace(10);
		mListView.setHorizontal(true);
		mListView.setPosition(Application.offsetX / 2 + 240, 480);
		mListView.setAnchorX(0.5f);
		mListView.setRelativeAnchorPoint(true);
		mListView.setAdapter(lvAdapter);
		mListView.setOnViewItemClick(this);
		addChild(mListView);

		Button resetBtn = (Button) Button.make(Sprite.make(Texture2D
				.make("images/ingredients/ui/ui02_btn_reset.png")), null, null,
				null, this, "btn_reset").autoRelease();
		resetBtn.setAnchor(1, 1);
		resetBtn.setPosition(Application.offsetX + 470,
				Application.offsetY + 790);
		// Highest touch priority and z order so the reset button gets touches before the list and
		// sits above every sprite.
		resetBtn.setTouchPriority(Integer.MAX_VALUE);
		addChild(resetBtn, Integer.MAX_VALUE);

	}

	/**
	 * Shared by both Animate actions, but only tag 2 (the pour) is handled; the bubble action's
	 * tag 3 matches no case.
	 */
	private Action.Callback actionCall = new Action.Callback()
	{

		@Override
		public void onUpdate(int arg0, float arg1)
		{
		}

		@Override
		public void onStop(int id)
		{
			Action action = Action.from(id);
			switch (action.getTag())
			{
			case 2:
				isPlay = false;
				// Eight frames repeated four times can give up to 32 frame changes; requiring more
				// than 27 means the step counts as done only when the cup is close to full.
				if (count > 27)
				{
					sodaFallingSprite.setVisible(false);
					if (nextStep == null)
					{
						nextStep = new SodaStep02(mOperateParent);
						OperateEnd(nextStep);
					}
					else
					{
						mOperateParent.getBtn_next().setVisible(true);
					}
				}
				break;
			}
		}

		@Override
		public void onStart(int id)
		{
			Action action = Action.from(id);
			switch (action.getTag())
			{
			case 2:
				isPlay = true;
				sodaFallingSprite.setVisible(true);
				break;
			}
		}
	};

	private void initAction()
	{
		// 初始化气泡动画
		Animation bubbleAnimation = new Animation(2, 1);
		// Frames 1 to 3, each shown for 0.1 seconds.
		for (int i = 1; i < 4; i++)
		{
			bubbleAnimation.addFrame(0.1f, Texture2D.make(imagePath
					+ "soda_bubble_" + i + "_hd.png"));
		}
		bubbleAction = Animate.make(bubbleAnimation);
		bubbleAction.setTag(3);
		bubbleAction.setCallback(actionCall);

	}

	private void releaseAction()
	{

		bubbleAction.autoRelease();
	}

	/**
	 * Sprites are added back to front: machine, back of cup, stream, liquid, ice, bubbles, front
	 * of cup, machine top, so the liquid and ice appear inside the cup.
	 */
	private void initSprite()
	{
		// 饮料机背景贴图
		MKSprite bg = (MKSprite) new MKSprite(Texture2D.make(imagePath
				+ "soda machine@2x.png")).autoRelease();
		bg.setAnchorY(0);
		bg.setPosition(Application.offsetX / 2 + 240, 0);
		addChild(bg);
		MKSprite sodaCup0 = (MKSprite) new MKSprite(Texture2D.make(imagePath
				+ "soda_cup_1.png")).autoRelease();
		sodaCup0.setAnchorY(0);
		sodaCup0.setPosition(Application.offsetX / 2 + 240, 60);
		addChild(sodaCup0);
		// 饮料流下的动画精灵
		sodaFallingSprite = (MKSprite) new MKSprite(Texture2D
				.make("images/ingredients/ui/transparent.png")).autoRelease();
		sodaFallingSprite.setAnchorY(1);
		sodaFallingSprite.setPosition(Application.offsetX / 2 + 240, 380);
		// Clips the stream to a fixed rectangle so the falling frames show only between the nozzle
		// and the cup.
		sodaFallingSprite.setClipRect(WYRect.make(0, 60, 230, 283), true);
		addChild(sodaFallingSprite);
		sodaInCupSprite = (MKSprite) new MKSprite(Texture2D
				.make("images/ingredients/ui/transparent.png")).autoRelease();
		sodaInCupSprite.setAnchorY(0);
		sodaInCupSprite.setVisible(false);
		addChild(sodaInCupSprite);
		
		iceSprite = (MKSprite) new MKSprite(Texture2D.make(imagePath
				+ "ice.png")).autoRelease();
		iceSprite.setAnchorY(0);
		iceSprite.setPosition(Application.offsetX / 2 + 240, 60);
		iceSprite.setVisible(false);
		addChild(iceSprite);
		bubbleSprite = (MKSprite) new MKSprite(Texture2D.make(imagePath
				+ "soda_bubble_1_hd.png")).autoRelease();
		bubbleSprite.setAnchorY(0);
		bubbleSprite.setVisible(false);
		bubbleSprite.setPosition(Application.offsetX / 2 + 240, 60);
		addChild(bubbleSprite);
		MKSprite sodaCup1 = (MKSprite) new MKSprite(Texture2D.make(imagePath
				+ "soda_cup_0.png")).autoRelease();
		sodaCup1.setAnchorY(0);
		sodaCup1.setPosition(Application.offsetX / 2 + 240, 60);
		addChild(sodaCup1);
		MKSprite machine_t = (MKSprite) new MKSprite(Texture2D
				.make(imagePath + "soda machine_up@2x.png")).autoRelease();
		machine_t.setAnchorY(0);
		machine_t.setPosition(Application.offsetX / 2 + 240, 0);
		addChild(machine_t);
	}

	@Override
	public void reset()
	{
		if (addSoda != null && addSoda.isPlaying()){
			addSoda.stop();
		}
		
		HomeActivity.playSound(reset, 1);
		Food.getInstance().setHasIce(false);
		this.mOperateParent.getBtn_next().setVisible(false);
		lvAdapter.click();
		sodaFallingSprite.setVisible(false);
		sodaInCupSprite.setVisible(false);
		iceSprite.setVisible(false);
		bubbleSprite.setVisible(false);
		sodaFallingSprite.stopAllActions();
		bubbleSprite.stopAllActions();
		count = 0;
		// The 12 matches btString's length; index 0 of getChildren() is the list's item container.
		for (int jj = 0 ; jj < 12 ; jj++)
		{
			mListView.getChildren().get(0).getChildren().get(jj).setEnabled(true);
			mListView.nodeCache.get(jj).setAlpha(0xff);
		}
		isChange  = false;
	}

	/**
	 * Called by name through the "btn_reset" selector given to Button.make.
	 */
	public void btn_reset()
	{
		if (isChange)
		{
			// 弹出对话框
			getDialog(null, context.getString(R.string.reset_message), DIALOG_RESET)
					.show(true);
		}
	}

	@Override
	public void End()
	{
		

	}

	@Override
	public void onItemClick(int position, Button convertView)
	{
		// Ice enables and dims only its own button and returns, so a flavor can still be picked
		// afterwards.
		if (position == 0)
		{
			isChange = true;
			mListView.getChildren().get(0).getChildren().get(position).setEnabled(false);
			iceSprite.setVisible(true);
			convertView.setAlpha(160);
			Food.getInstance().setHasIce(true);
			HomeActivity.playSound(ice, 1);
			return;
		}
		if (position < 12)
		{
			isChange = true;
			HomeActivity.playMusic(addSoda, false, 1);
			Food.getInstance().setFlavor(position);;
			// Starts at 1 so the ice button keeps its state; every flavor button, the chosen one
			// included, is disabled, but only the others are dimmed.
			for (int i = 1 ; i < 12 ; i++)
			{
				
				mListView.getChildren().get(0).getChildren().get(i).setEnabled(false);
				
				if (i!=position)
				{
					mListView.nodeCache.get(i).setAlpha(160);
				}
			}
			sodaInCupSprite.setTexture(Texture2D.make(imagePath + btString[position] + ".png"));
			// 定义饮料流下的Action
			Animation fAnimation = new Animation(1, 0).autoRelease();
			for (int i = 1; i <= 8; i++)
			{
				fAnimation.addFrame(0.17f, Texture2D.make(imagePath + btString[position]
						+ "_" + i + ".png"));

			}
			
			fAnimation.setCallback(new Animation.IAnimationCallback()
			{

				@Override
				public void onAnimationFrameChanged(int animationPointer,
						int index)
				{
					// The liquid and bubbles stay hidden until the first frame change of a pour.
					if(count == 0){
						sodaInCupSprite.setVisible(true);
						bubbleSprite.setVisible(true);
					}
		
					// 随帧数增加杯中饮料的高度
					sodaInCupSprite.setScale(0.78f+count*0.006875f,0.2f+count*0.025f);
					sodaInCupSprite.setPosition(Application.offsetX/2+240, 83-count*0.71875f);
					bubbleSprite.setScale(0.78f+count*0.006875f,0.2f+count*0.025f);
					bubbleSprite.setPosition(Application.offsetX/2+240, 83-count*0.71875f);
					count++;
				
					System.out.println("scleX:"+(0.78f+count*0.006875f));
					System.out.println("scleY:"+(0.2f+count*0.025f));

				}

				@Override
				public void onAnimationEnded(int arg0)
				{
				}
			});
			fallingAction = (Animate) Animate.make(fAnimation).autoRelease();
			fallingAction.setTag(2);
			fallingAction.setCallback(actionCall);
			// Four repeats of the 0.17-second frames, about 5.4 seconds of pouring; onStart and
			// onStop of actionCall set isPlay around it.
			sodaFallingSprite.runActionRepeat(fallingAction, 4);
			// Runs until reset() stops all actions on bubbleSprite.
			bubbleSprite.runActionForever(bubbleAction);
		}

	}

	@Override
	public void jOnEnter()
	{
		// 运行引导
		guide.run();
	}

	/**
	 * Each sound is stopped if needed, disposed and set to null, so the null checks in reset,
	 * pause and resume skip it afterwards.
	 */
	@Override
	public void jOnExit()
	{
		if (addSoda != null)
		{
			if (addSoda.isPlaying()){
				addSoda.stop();
			}
			addSoda.dispose();
			addSoda = null;
		}
		releaseAction();
		if (ice != null)
		{
			ice.dispose();
			ice = null;
		}
		if (reset != null)
		{
			reset.dispose();
			reset = null;
		}
		labelCancel.autoRelease();
		labelOk.autoRelease();
	}

	@Override
	public void resume(boolean isActivityResume)
	{
		// Resumes the pour music only if it was paused mid-pour; music that has already finished
		// is not restarted.
		if (isPlay)
		{
			if (addSoda != null)
			{
				if (addSoda.isPause())
				{
					addSoda.play();
				}
			}
		}
	}

	@Override
	public void pause()
	{
		// Pauses only while a pour is running, matching the check in resume.
		if (isPlay)
		{
			if (addSoda != null)
			{
				if (addSoda.isPlaying())
				{
					addSoda.pause();
				}
			}
		}
	}
}
