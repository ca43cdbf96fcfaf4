/*
 * Runs the assembly step. The bun (tag 3) must be dropped into the box first, which enables the
 * three cooked hot dogs (tags 0 to 2). Each hot dog dropped raises dragCount and shows the box
 * image for that count, and the third opens DecorationLayer.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

/**
 * 装热狗：先把面包拖进盒子，再把3个热狗拖进去，完成后进入装饰界面
 */
public class HotdogStep05 extends StepLayer {

	private static String img_path="images/ingredients/hotdog/5/";
	/**
	 * The plate and cooked hot-dog images come from the frying step's folder.
	 */
	private static String dog_img_path="images/ingredients/hotdog/2/";

	private Sprite pan;

	private MKRectLimitSprite[] hotdogInPlate = new MKRectLimitSprite[3];

	/** 判断拖拉的次数 */
	private int dragCount;

	public HotdogStep05(BaseOperateLayer mOperateParent) {
		super(mOperateParent);

		/** 热狗的盘子 */
		Sprite plate = (Sprite) Sprite.make(Texture2D.make(dog_img_path + "plate.png"))
				.autoRelease();
		plate.setPosition(Application.offsetX / 2 + 240-120, Application.offsetY + 590);
		addChild(plate);

		/** 面包的盒子 */
		pan = (Sprite) Sprite.make(Texture2D.make(img_path + "box.png")).autoRelease();
		pan.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 260);
		addChild(pan);
		// Each hot dog is confined to the box, starts at x-40, x or x+40 on the plate, and stays
		// disabled until the bun is placed.
		for (int i = 0; i < hotdogInPlate.length; i++) {
			hotdogInPlate[i] = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D.make(dog_img_path
					+ "cookeddoginpan.png"), pan.getBoundingBoxRelativeToWorld(), true).autoRelease();
			hotdogInPlate[i].setPosition(plate.getPositionX() - 40 + i * 40,
					plate.getPositionY() + 10);
			// Tags 0 to 2 keep the hot dogs apart from the bun's tag 3 in onClickUpSprite.
			hotdogInPlate[i].setTag(i);
			hotdogInPlate[i].savePosition();
			hotdogInPlate[i].setOnMKSpriteTouchListener(this);
			hotdogInPlate[i].setEnabled(false);
			addChild(hotdogInPlate[i]);
		}
		
		MKRectLimitSprite bread = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D.make(img_path
				+ "bun.png"), pan.getBoundingBoxRelativeToWorld(), true).autoRelease();
		bread.setPosition(Application.offsetX +240+120, plate.getPositionY());
		bread.savePosition();
		bread.setTag(3);
		bread.setOnMKSpriteTouchListener(this);
		addChild(bread);
	}

	@Override
	public void onClickUpSprite(MKSprite pSprite, int tag, MotionEvent pEvent) {
		// Every released sprite is removed at once, bun or hot dog, so each can be placed only
		// once.
		removeChild(pSprite, true);
		if(tag==3)
		{
			pan.setTexture(Texture2D.make(img_path+"bun in box.png"));
			for (int i = 0; i < hotdogInPlate.length; i++) {
				hotdogInPlate[i].setEnabled(true);
			}
			
		}else
		{
			dragCount++;
			// dragCount values 1, 2 and 3 select hotdog1.png to hotdog3.png, so the box image
			// follows how many hot dogs are in, not which one was dropped.
			pan.setTexture(Texture2D.make(img_path+"hotdog"+dragCount+".png"));
			if (dragCount == 3) 
			{
				OperateEndToDecoration(new DecorationLayer());
			}
		}

	}

	@Override
	public void End() {

	}

}
