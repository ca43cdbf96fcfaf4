/*
 * Runs the step-by-step cooking screen. It sets up the sound toggle, background and next button,
 * then starts the first Step with this layer. Each press of the next button plays a sound before
 * the base class advances. The next button is registered with the ad manager on creation and
 * released when the layer is removed or destroyed.
 */
package com.alsavio.android_make_movienightfood.layer;

import baobei.meishi.jia.R;

import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.io.AppSettings;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.ads.MoPubViewManager;
import com.alsavio.android_make_movienightfood.step.Step;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;

public class OperateLayer extends BaseOperateLayer {
	
	private ArrayList<Texture2D> cache = new ArrayList<Texture2D>();
	
	private Sound next;

	public OperateLayer() {
		labelOk = Label.make(context
				.getString(R.string.alert_dialog_yes));
		labelCancel = Label.make(context
				.getString(R.string.alert_dialog_no));
		// The saved sound setting is read before initMusicButton runs.
		isSoundOn = AppSettings.getInstance().getSoundEnabled();
		super.initMusicButton(Texture2D.make("images/ingredients/ui/ui02_btn_sound on.png"),
				Texture2D.make("images/ingredients/ui/ui02_btn_sound off.png"));
		// Places the music button in the top-left corner, 10 units in from each edge.
		getMusicSprite().setAnchor(0, 1);
		getMusicSprite().setPosition(10, Application.BEST_HEIGHT - 10);
		operate_bg.setAnchor(0.5f, 0.5f);
		operate_bg.setPosition(240 + Application.offsetX / 2, 400 + Application.offsetY / 2);
		operate_bg.setScale(Application.BEST_SCALE);
		
		next = mAudio.newSound("sounds/Next.mp3");
		
		// The first step starts only after the background and music button are set up.
		doFirstStep(new Step(this));
		
		// The highest priority lets the next button take touches ahead of the step content.
		btn_next.setTouchPriority(Integer.MAX_VALUE);
		btn_next.setAnchor(1, 0);		//锚点右下角
		MoPubViewManager.getInstance().addNeedChangePositionSprite(btn_next);
	}
	
	@Override
	public void initNecessaryInfo() {
		bgPath = "images/ingredients/defaultbackground.jpg";
		btnPath = "images/ingredients/ui/ui02_btn_next (2).png";
		// Together with the bottom-right anchor set in the constructor, x = offsetX + 470 keeps
		// the button's right edge 10 units from the right of the widened screen; for example,
		// offsetX 0 gives 470 on the 480-wide design.
		btnX = Application.offsetX + 470;
		btnY = 10;
	}

	@Override
	public void completeAllStep() {
	}
	
	@Override
	public boolean onBack() {
		// The restart dialog appears only when the base class does not handle back; either way the
		// key is consumed.
		if(!super.onBack()){
			Dialog d = getDialog(context
					.getString(R.string.restart_title), context
					.getString(R.string.restart_message),
					DIALOG_HOME);
			d.show(true);
		}
		return true;
	}
	
	public void resume(boolean isResume){
		super.resume(isResume);
		MoPubViewManager.getInstance().showAd();
	}
	
	public void btnClick(){
		// The sound plays first, then the base class handles the step change.
		HomeActivity.playSound(next, 1);
		super.btnClick();
	}
	
	/** Taken away for the decoration screen: the ad manager lets go of the next button. */
	@Override
	public void onRemoved() {
		MoPubViewManager.getInstance().removeNeedChangePositionSprite(btn_next);
	}
	
	/**
	 * Frees the cached textures, the next sound and both labels, and lets go of the next button,
	 * before the base teardown.
	 */
	protected void destroy(){
		MoPubViewManager.getInstance().removeNeedChangePositionSprite(btn_next);
		mTextureManagerUtil.recycle(cache, false);
		next.dispose();
		labelCancel.autoRelease();
		labelOk.autoRelease();
		super.destroy();
	}

}
