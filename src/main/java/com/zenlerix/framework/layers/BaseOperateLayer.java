/*
 * Runs a guided sequence of StepLayer pages on one layer, showing one step at a time between a
 * background and a next/previous button pair. A subclass supplies paths and positions in
 * initNecessaryInfo(), which init() calls from either constructor before anything is built.
 * doFirstStep() shows the first step, and setNextStep() or replaceNextStep() queue the following
 * one in the steps list. btnClick() either advances to it or, when nextStep is null, ends the step
 * and opens the decoration layer or calls completeAllStep(). preLayer() steps back by
 * currentStepIndex, and an optional music button toggles the stored sound setting.
 */
package com.zenlerix.framework.layers;

import android.util.Log;
import android.view.MotionEvent;

import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.io.AppSettings;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.sprtite.extend.OnMKSpriteTouchListener;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * 
 * 操作相关基类 ， 包含流程
 * 
 */
public abstract class BaseOperateLayer extends BaseLayer
{
	protected float btnX, btnY;
	protected String btnPath;
	protected String bgPath;
	/**
	 * Steps in visit order. currentStepIndex points into this list and preLayer() removes from it,
	 * so the list and the index must stay in step.
	 */
	protected ArrayList<StepLayer> steps = new ArrayList<StepLayer>();
	protected int currentStepIndex;
	protected StepLayer currentStep = null;
	protected StepLayer nextStep = null;

	protected String preBtnPath;
	protected float preBtnX, preBtnY;

	protected Button btn_next;
	protected Button btn_pre;
	protected GameScene gameScene;
	protected Sprite operate_bg;
	protected boolean isSoundOn = false;

	protected BaseDecorationLayer mDecorationLayer = null;
	protected MKSprite musicButton;
	private Texture2D musicOn, musicOff;
	protected int musicButtonX = 0;
	/**
	 * Default top-left position of the music button, which is anchored at (0,1).
	 */
	protected int musicButtonY = 800;

	public BaseOperateLayer()
	{
		super();
		init();
	}

	public BaseOperateLayer(WYColor4B color)
	{
		super(color);
		init();
	}

	public void init()
	{
		initNecessaryInfo();
		// The background is built only when the layer is not a plain colour and bgPath is set;
		// changeBackground needs it to exist.
		if (!isPurityColorBg && bgPath != null)
		{
			Texture2D tex = Texture2D.make(bgPath);

			operate_bg = Sprite.make(tex);
			operate_bg.setAnchor(0, 0);
			operate_bg.setPosition(0, 0);

			this.addChild(operate_bg, -1);

		}
		// btnPath is used unconditionally, so initNecessaryInfo() must set it. The button starts
		// hidden and is shown by setNextStep or setNextToDecoration.
		btn_next = Button.make(Sprite.make(Texture2D.make(btnPath)), null, null, null, this, "btnClick");
		btn_next.setPosition(btnX, btnY);
		btn_next.setVisible(false);
		this.addChild(btn_next, 1);

		if (preBtnPath != null)
		{
			btn_pre = Button.make(Sprite.make(Texture2D.make(preBtnPath)), null, null, null, this, "preLayer");
			btn_pre.setPosition(preBtnX, preBtnY);
			btn_pre.setVisible(false);
			this.addChild(btn_pre, 1);

		}
	}

	public void setNextStep(StepLayer next)
	{
		btn_next.setVisible(true);
		this.nextStep = next;
		// A step already in the list is not added again, so queuing the same step twice keeps one
		// entry.
		if (next != null && !steps.contains(nextStep))
		{
			steps.add(next);
		}
		// nextBtnShow is an empty hook that the scheduler runs once; subclasses override it to
		// react after the next button appears.
		scheduleOnce(new TargetSelector(this, "nextBtnShow", null));
	}

	/**
	 * Swaps the last list entry for next instead of appending, so steps [A, B] become [A, C]. The
	 * next button's visibility is left unchanged.
	 */
	public void replaceNextStep(StepLayer next)
	{
		this.nextStep = next;
		if (next != null && !steps.contains(nextStep))
		{

			int size = steps.size();
			if (size > 0)
				steps.remove(size - 1);
			steps.add(next);
		}
		scheduleOnce(new TargetSelector(this, "nextBtnShow", null));
	}

	public void nextBtnShow()
	{

	}

	public void setNextToDecoration(BaseDecorationLayer decorationLayer)
	{
		btn_next.setVisible(true);
		// Clearing nextStep makes the next tap take the decoration branch of btnClick.
		nextStep = null;
		mDecorationLayer = decorationLayer;
		scheduleOnce(new TargetSelector(this, "nextBtnShow", null));
	}

	public void btnClick()
	{
		if (nextStep != null)
		{
			doNextStep();
		}
		else
		{
			Log.i("BASE OPERATE", "=== nextStep == null ===");
			// This branch needs a current step, which doFirstStep or doNextStep sets.
			currentStep.End();
			if (mDecorationLayer != null)
			{
				gameScene.addLayer(mDecorationLayer, true);
				mDecorationLayer.setGameScene(gameScene);
			}
			else
			{
				completeAllStep();
			}
		}
	}

	public void preLayer()
	{
		// Example: steps [A, B] at index 1 removes B, drops the index to 0, and re-adds A at z
		// order 0 with onReAdd(). At index 0 the list empties and nothing is re-added.
		StepLayer pre = steps.remove(currentStepIndex);
		this.removeChild(pre, true);
		pre.onRemoved();
		currentStepIndex--;
		if (currentStepIndex >= 0)
		{

			currentStep = steps.get(currentStepIndex);
			if (currentStep != null)
			{

				this.addChild(currentStep, 0);
				currentStep.onReAdd();
			}
		}
		if (btn_pre != null)
			btn_pre.setVisible(false);
	}

	protected void doFirstStep(StepLayer firststep)
	{
		btn_next.setVisible(false);
		// currentStepIndex is reset to 0 only when the step is newly added.
		if (firststep != null && !steps.contains(firststep))
		{
			steps.add(firststep);
			currentStepIndex = 0;
		}
		this.addChild(firststep, 0);
		currentStep = firststep;
		currentStep.resume(false);
	}

	protected void doNextStep()
	{
		Log.i("BASE OPERATE", "===doNextStep===");
		btn_next.setVisible(false);
		// The index advances here, but the list grows only in setNextStep or replaceNextStep,
		// which must run first for the index to match the list.
		currentStepIndex++;
		if (currentStep != null)
		{
			Log.i("BASE OPERATE", "===remove this===");
			// 删除当前页面的所有东西
			this.removeChild(currentStep, true);
			// The old step is detached before End() runs. nextStep then takes its place at z order
			// 0 and resumes.
			currentStep.End();
		}
		currentStep = nextStep;
		Log.i("BASE OPERATE", "===add next step===");
		this.addChild(currentStep, 0);
		Log.i("BASE OPERATE", "===call resume===");
		currentStep.resume(false);
	}

	public abstract void initNecessaryInfo();

	/**
	 * 完成所有步骤后调用
	 */
	public abstract void completeAllStep();

	public GameScene getGameScene()
	{
		return gameScene;
	}

	public void setGameScene(GameScene gameScene)
	{
		this.gameScene = gameScene;
	}

	@Override
	public void btnOkClick_new(Object data)
	{
		super.btnOkClick_new(data);
		// After the base handling, leaves this scene and shows an ad.
		BaseActivity.popScene();
		
		MoPubViewFull.getInstance().showad(1);
	}

	@Override
	public void resume(boolean forceFlag)
	{
		super.resume(forceFlag);
		if (currentStep != null)
			currentStep.resume(false);
	}

	@Override
	public boolean onBack()
	{
		// The base result is ignored; back is consumed only when the current step handles it.
		super.onBack();
		if (currentStep != null)
		{
			if (currentStep.onBack())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void pause()
	{
		super.pause();
		if (currentStep != null)
			currentStep.pause();
	};

	public ArrayList<StepLayer> getSteps()
	{
		return steps;
	}

	public void setSteps(ArrayList<StepLayer> steps)
	{
		this.steps = steps;
	}

	public int getCurrentStepIndex()
	{
		return currentStepIndex;
	}

	public void setCurrentStepIndex(int currentStepIndex)
	{
		this.currentStepIndex = currentStepIndex;
	}

	public StepLayer getCurrentStep()
	{
		return currentStep;
	}

	public void setCurrentStep(StepLayer currentStep)
	{
		this.currentStep = currentStep;
	}

	public Button getBtn_next()
	{
		return btn_next;
	}

	public Button getBtn_pre()
	{
		return btn_pre;
	}

	public void setBtn_next(Button btn_next)
	{
		this.btn_next = btn_next;
	}

	public Sprite getOperate_bg()
	{
		return operate_bg;
	}

	public void setOperate_bg(Sprite operate_bg)
	{
		this.operate_bg = operate_bg;
	}

	public void changeBackground(Texture2D tex)
	{
		// Removes the old texture from the texture manager before the swap; operate_bg must exist.
		mTextureManagerUtil.removeTexture(operate_bg.getTexture(), true);
		operate_bg.setTexture(tex);
	}

	public BaseDecorationLayer getmDecorationLayer()
	{
		return mDecorationLayer;
	}

	public void setmDecorationLayer(BaseDecorationLayer mDecorationLayer)
	{
		this.mDecorationLayer = mDecorationLayer;
	}

	public StepLayer getNextStep()
	{
		return nextStep;
	}

	public Button getPreBtn()
	{
		return btn_pre;
	}

	public MKSprite getMusicSprite()
	{
		return musicButton;
	}

	public void recoverMusicButtonPosition()
	{
		musicButton.setPosition(musicButtonX, musicButtonY);
	}

	/** The options menu turned the sound on or off: the button and isSoundOn follow it. */
	@Override
	public void setVoice(boolean isOn)
	{
		isSoundOn = isOn;
		musicButton.setTexture(isOn ? musicOn : musicOff);
	}

	public void initMusicButton(final Texture2D textOn, final Texture2D textOFF)
	{
		// The initial state comes from the stored sound setting; musicOn and musicOff are kept for
		// setVoice.
		isSoundOn = AppSettings.getInstance().getSoundEnabled();
		musicOn = textOn;
		musicOff = textOFF;
		if (isSoundOn)
			musicButton = new MKSprite(textOn);
		else
			musicButton = new MKSprite(textOFF);
		musicButton.setTouchEnabled(true);
		// Anchor (0,1) puts the top-left corner at (musicButtonX, musicButtonY).
		musicButton.setAnchor(0, 1);
		musicButton.setPosition(musicButtonX, musicButtonY);
		addChild(musicButton, 1);
		musicButton.setOnMKSpriteTouchListener(new OnMKSpriteTouchListener()
		{

			@Override
			public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex, MotionEvent event)
			{
			}

			@Override
			public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event)
			{
				// Flips the local flag and the stored setting together, so they stay equal as long
				// as they started equal.
				isSoundOn = !isSoundOn;
				if (isSoundOn)
					musicButton.setTexture(textOn);
				else
					musicButton.setTexture(textOFF);
				AppSettings.getInstance().toggleSound();

			}

			@Override
			public void onClickDownSprite(MKSprite sprite, int tag, MotionEvent event)
			{
			}
		});

	}

}
