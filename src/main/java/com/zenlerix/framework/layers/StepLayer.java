package com.zenlerix.framework.layers;

import android.view.MotionEvent;

import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.sprtite.extend.OnMKSpriteTouchListener;

/**
 * One step of a recipe, run by a BaseOperateLayer (mOperateParent). A finished step calls
 * OperateEnd(next) (the next button then runs next) or OperateEndToDecoration(layer) (the next
 * button leads to the decoration screen). It hears its sprites' touches; the hooks do nothing
 * unless a step overrides them.
 */
public abstract class StepLayer extends BaseLayer implements OnMKSpriteTouchListener {
	/**
	 * The operate layer that runs this step; every OperateEnd call goes through it.
	 */
	protected BaseOperateLayer mOperateParent;

	public StepLayer(BaseOperateLayer operateParent) {
		super();
		mOperateParent = operateParent;
	}

	/** Called when the operate layer leaves this step. */
	public abstract void End();

	public void OperateEnd(StepLayer next) {
		// The next button then runs next.
		mOperateParent.setNextStep(next);
	}

	public void OperateEndToDecoration(BaseDecorationLayer layer) {
		// The next button then leads to layer instead of another step.
		mOperateParent.setNextToDecoration(layer);
	}

	/**
	 * The touch hooks are empty, so a step hears only the touches it overrides.
	 */
	@Override
	public void onClickDownSprite(MKSprite sprite, int tag, MotionEvent event) {
	}

	@Override
	public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex, MotionEvent event) {
	}

	@Override
	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
	}
}
