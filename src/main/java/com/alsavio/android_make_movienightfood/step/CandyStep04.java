/*
 * Has the player spoon flavoured batter from the pan into six cavities of the chosen mold.
 * Dragging the spoon's anchor point into the pan loads it. Releasing it over one of six cavity
 * rectangles draws a filled cavity there and empties the spoon. Two flags enforce the order of
 * loading first and then dropping, and after the sixth drop the step passes control to
 * CandyStep05.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.alsavio.android_make_movienightfood.util.RectList;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

public class CandyStep04 extends StepLayer {
	private static String img_path = "images/ingredients/candy/3/";
	/**
	 * Indexed by mold type in the same order as the list in CandyStep03, and used to build the
	 * single<mold><flavour+1> cavity image name.
	 */
	private String[] mold_name = new String[] { "ball",
			"heart", "flower", "bear", "star" };
	private MKRectLimitSprite spoon;
	private Sprite inSpoon;
	private WYRect panLimit;
	private RectList butters=new RectList();
	private int addCount;
	/**
	 * The two flags alternate: true/false while the spoon is empty, false/true while it is loaded,
	 * and both false after the sixth drop.
	 */
	private boolean isGetButter=true,showButter;
	public CandyStep04(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		Sprite pan = (Sprite) Sprite.make(
				Texture2D.make(img_path + "batterinpan"
						+ (Food.getInstance().getFlavor() + 1) + ".png"))
				.autoRelease();
		pan.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 580);
		addChild(pan, 0);
		// The pan bounds are captured once here and serve as the pick-up zone tested in
		// onMoveSprite.
		this.panLimit=pan.getBoundingBoxRelativeToWorld();
		Sprite mold = (Sprite) Sprite.make(
				Texture2D.make(img_path + "mold"
						+ (Food.getInstance().getModeType() + 1) + ".png"))
				.autoRelease();
		mold.setRotation(-90);
		mold.setPosition(Application.offsetX / 2 + 240, Application.offsetY + 200);
		addChild(mold, 0);
		// The spoon may move anywhere in the design screen rect. Its anchor makes the tested
		// position the point at (0.157, 0.2) of its image rather than its centre.
		spoon=new MKRectLimitSprite(Texture2D.make(img_path+"spoon.png")
				,WYRect.make(.0f, .0f, Application.BEST_WIDTH,
						Application.BEST_HEIGHT), false);
		spoon.setRelativeAnchorPoint(true);
		spoon.setAnchor(0.15695067f, 0.2f);
		spoon.setPosition(240,400);
		spoon.setOnMKSpriteTouchListener(this);
		addChild(spoon, 2);
		inSpoon=(Sprite) Sprite.make(Texture2D.make(img_path+"batterinspoon"+(Food.getInstance().getFlavor() + 1)+".png")).autoRelease();
		// The batter image is a child of the spoon, so it follows every drag, and it stays hidden
		// until the spoon is loaded.
		inSpoon.setPosition(35,30);
		inSpoon.setVisible(false);
		spoon.addChild(inSpoon);
		// drop areas for the six mold cavities: two rows of three
		for (int i = 0; i < 6; i++) {
			float px = 0, py = 0;
			// The row comes from i / 3 (0 is the upper row, 1 the lower) and the column from i %
			// 3. Spacing and offsets vary per mold; for example, mold 0 with i=4 gives column 1,
			// so px = moldX and py = moldY - 37.
			switch (Food.getInstance().getModeType()) {
			case 0:
				if (i / 3 == 0) {
					px = mold.getPositionX() + (i - 1) * 85;
					py = mold.getPositionY() + 43;
				} else {
					px = mold.getPositionX() + (i % 3 - 1) * 85;
					py = mold.getPositionY() - 37;
				}
				break;
			case 1:
				if (i / 3 == 0) {
					px = mold.getPositionX() + i * 80 - 88.5f;
					py = mold.getPositionY() + 42;
				} else {
					px = mold.getPositionX() + (i % 3) * 80 - 88.5f;
					py = mold.getPositionY() - 38;
				}
				break;
			case 2:
				if (i / 3 == 0) {
					px = mold.getPositionX() + 84.5f * i - 86;
					py = mold.getPositionY() + 44;
				} else {
					px = mold.getPositionX() + 84.5f * (i % 3) - 86;
					py = mold.getPositionY() - 46;
				}
				break;
			case 3:
				if (i / 3 == 0) {
					px = mold.getPositionX() + i * 81 - 87.5f;
					py = mold.getPositionY() + 41;
				} else {
					px = mold.getPositionX() + (i % 3) * 81 - 87.5f;
					py = mold.getPositionY() - 36;
				}
				break;
			case 4:
				if (i / 3 == 0) {
					px = mold.getPositionX() + i * 86 - 91;
					py = mold.getPositionY() + 40;
				} else {
					px = mold.getPositionX() + (i % 3) * 86 - 91;
					py = mold.getPositionY() - 43;
				}
				break;
			}
			// Each cavity becomes a 64 by 71 rect centred on (px, py).
			butters.add_rect(WYRect.make(px-32, py-35.5f, 64, 71));
		}
	}

	@Override
	public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex,
			MotionEvent event) {
		// The flag stops repeated loading while the spoon stays over the pan; only one load is
		// allowed per trip.
		if(isGetButter&&panLimit.containsPoint(WYPoint.make(spoon.getPositionX(), spoon.getPositionY()))){
			isGetButter=false;
			inSpoon.setVisible(true);
			showButter=true;
		}
	}

	@Override
	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
		if(showButter){
			// A non-null point means the spoon's anchor is over a cavity rect, and the filled
			// image is drawn at that point at z 0, under the spoon.
			WYPoint p =butters.get_rect_point(WYPoint.make(spoon.getPositionX(), spoon.getPositionY()));
			if(p!=null){
				showButter=false;
				Sprite s=(Sprite) Sprite.make(Texture2D.make(img_path+"single"+mold_name[Food.getInstance().getModeType()]+(Food.getInstance().getFlavor() + 1)+".png")).autoRelease();
				s.setPosition(p);
				addChild(s, 0);
				addCount++;
				inSpoon.setVisible(false);
				// Six drops end the step; otherwise pick-up is re-armed, so the spoon has to go
				// back to the pan.
				if(addCount==6){
					OperateEnd(new CandyStep05(mOperateParent));
				}else{
					isGetButter=true;
				}
			}
		}
	}

	@Override
	public void End() {

	}
	/**
	 * Field initialisers run before the constructor body, so the popup is built before jOnEnter
	 * needs it, even though it is declared here.
	 */
	private GuideSprite guide=new GuideSprite(Texture2D.make(img_path+"popup4.png"), this);
	@Override
	public void jOnEnter() {
		guide.run();
	}
}
