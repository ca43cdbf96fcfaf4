/*
 * Runs the bread-cutting step. An invisible proxy (tag 1) the size of the bread is dragged onto
 * the board; on touch-down it shows the held-bread image. On release the proxy is removed, the
 * board shows the bread and the knife (tag 2) appears. Each move event of the knife counts as one
 * cut stroke, and the board image changes at 7, 14 and 21 strokes, the last handing over to
 * HotdogStep05; textures made through the texture manager with the cache list are recycled on
 * exit.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;

/**
 * 切面包：把面包拖到板子上，再拖动刀切面包，切完后进入下一步
 */
public class HotdogStep04 extends StepLayer {

	private static String img_path="images/ingredients/hotdog/4/";
	/** 刀切的音频 */
	private Music cut;
	/** 切的次数 */
	private int CutCount;
	/** 纹理缓冲区 */
	private ArrayList<Texture2D> cache=new ArrayList<Texture2D>();
	/** 面包 */
	private Sprite bread;
	/** 板子 */
	private Sprite plate;

	public HotdogStep04(BaseOperateLayer mOperateParent) {
		super(mOperateParent);

		// cut is disposed and set to null in jOnExit.
		cut = mAudio.newMusic("sounds/Cut-bread.mp3");
		bread = (Sprite) Sprite.make(Texture2D.make(img_path + "bread.png"))
				.autoRelease();
		bread.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 600);
		addChild(bread);

		plate = (Sprite) Sprite.make(Texture2D.make(img_path + "0cut.png"))
				.autoRelease();
		plate.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
		addChild(plate);

		// The proxy is confined to the board's bounds and placed exactly over the bread sprite;
		// savePosition stores that spot.
		MKRectLimitSprite dragBread = (MKRectLimitSprite) new MKRectLimitSprite(
				mTextureManagerUtil
						.createTexture("images/ingredients/ui/transparent.png",cache),
				plate.getBoundingBoxRelativeToWorld(), true).autoRelease();
		dragBread.setTag(1);
		// The proxy uses a transparent texture, so it is resized to the bread to make the whole
		// bread area touchable.
		dragBread.setContentSize(bread.getWidth(), bread.getHeight());
		dragBread.setPosition(bread.getPositionX(), bread.getPositionY());
		dragBread.savePosition();
		dragBread.setOnMKSpriteTouchListener(this);
		dragBread.setBounceSpriteListener(new MKRectLimitSprite.BounceSpriteListener() {
			
			@Override
			public void bounceBack(MKRectLimitSprite mMKRectLimitSprite, int tag,
					MotionEvent pEvent) {
				// On bounce-back the held-bread texture is swapped for the transparent one, and
				// the bread size is applied again after setTexture.
				mMKRectLimitSprite.setTexture(mTextureManagerUtil.createTexture(
						"images/ingredients/ui/transparent.png",cache));
				mMKRectLimitSprite.setContentSize(bread.getWidth(), bread.getHeight());
			}
		});
		
		
		
		addChild(dragBread);

		// The knife texture is made with a null cache list, so it is not in the list recycled in
		// jOnExit; the knife starts hidden and appears only after the bread is dropped.
		MKRectLimitSprite knife = (MKRectLimitSprite) new MKRectLimitSprite(
				mTextureManagerUtil.createTexture(img_path + "knife1.png",
						null), plate.getBoundingBoxRelativeToWorld(), false)
				.autoRelease();
		knife.setTag(2);
		knife.setPosition(plate.getPositionX(), plate.getPositionY());
		knife.setVisible(false);
		knife.setOnMKSpriteTouchListener(this);
		addChild(knife);

	}

	@Override
	public void onClickDownSprite(MKSprite pSprite, int tag, MotionEvent pEvent) {
		super.onClickDownSprite(pSprite, tag, pEvent);
		if (tag == 1) {
			pSprite.setTexture(mTextureManagerUtil.createTexture(img_path + "a bread 2.png",cache));
		}
	}

	@Override
	public void onMoveSprite(MKSprite pSprite, int tag, int fingerIndex,
			MotionEvent pEvent) {
		// Every move event on the knife is one stroke, however short; the sound is started only
		// when it is not already playing.
		if (tag == 2) {
			if (cut != null&&!cut.isPlaying()) {
				HomeActivity.playMusic(cut, false,1.0f);
			}
			CutCount++;
			// The board image changes only on exact counts: 7 gives 2cut, 14 gives 3cut, and 21
			// gives 4cut and ends the step; counts above 21 change nothing.
			switch (CutCount) {
			case 7:
				plate.setTexture(Texture2D.make(img_path + "2cut.png"));
				break;
			case 14:
				plate.setTexture(Texture2D.make(img_path + "3cut.png"));
				break;
			case 21:
				plate.setTexture(Texture2D.make(img_path + "4cut.png"));
				OperateEnd(new HotdogStep05(mOperateParent));
				break;
			}
		}

	}

	@Override
	public void onClickUpSprite(MKSprite pSprite, int tag, MotionEvent pEvent) {
		if (tag == 1) {
			// The proxy is removed so it cannot be dragged again, and getChild(2) finds the knife
			// by its tag.
			removeChild(pSprite, true);
			plate.setTexture(Texture2D.make(img_path + "1cut.png"));
			getChild(2).setVisible(true);
		}else
		{
			// Releasing the knife stops the cutting sound.
			if(cut!=null&&cut.isPlaying())
			{
				cut.stop();
			}
		}
	}

	@Override
	public void End() {

	}
	

	@Override
	public void jOnExit() {
		mTextureManagerUtil.recycle(cache, true);
		if(cut!=null)
		{
			if(cut.isPlaying())
			{
				cut.stop();
			}
			cut.dispose();
			cut=null;
		}
	}
}
