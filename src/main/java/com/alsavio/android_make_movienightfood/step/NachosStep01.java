/*
 * Shows the nacho flavour picker: a door background and a three-column vertical grid of 25 nacho
 * images. Tapping an item stores its position as the flavour in the shared Food instance and moves
 * on to NachosStep02, whose constructor reads that value.
 */
package com.alsavio.android_make_movienightfood.step;

import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.widget.MKBaseAdapter;
import com.zenlerix.framework.widget.MKScrollView;
import com.zenlerix.framework.widget.MKTypeBtnAdapter;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.util.NachosGridView;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;

/**
 * 零食口味选择
 * 
 *
 */
public class NachosStep01 extends StepLayer {
	
	private String img_path = "images/ingredients/nachos/1/";
	/**
	 * Holds the 25 grid textures so that jOnExit can recycle them together.
	 */
	private ArrayList<Texture2D> tex = new ArrayList<Texture2D>();

	public NachosStep01(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		Sprite bg = Sprite.make(Texture2D.make(img_path + "door.png"));
		bg.autoRelease();
		bg.setPosition(Application.BEST_WIDTH / 2, Application.BEST_HEIGHT / 2);
		addChild(bg);
		NachosGridView nacho = new NachosGridView();
		nacho.setSize(320, 414);
		nacho.setSpace(10);
		nacho.setH_space(50);
		nacho.setRelativeAnchorPoint(true);
		nacho.setAnchor(0.5f, 0.5f);
		nacho.setTopMargin(30);
		nacho.setPosition(Application.BEST_WIDTH / 2 - 2.5f, Application.BEST_HEIGHT / 2 - 18);
		nacho.setColumn(3);
		nacho.setVertical(true);
		nacho.setOnViewItemClick(new MKScrollView.MKOnViewItemClick() {
			
			@Override
			public void onItemClick(int position, Button convertView) {
				// This must run before NachosStep02 is built, because its constructor loads the
				// image named getFlavor()+1, so a stored 0 loads 1.png.
				Food.getInstance().setFlavor(position);
				OperateEnd(new NachosStep02(mOperateParent));
				mOperateParent.btnClick();
			}
			
		});
		addChild(nacho);
		// Loads nachos_1.PNG through nachos_25.PNG in list order, and the adapter receives them in
		// that order.
		for(int i = 1;i<=25;i++){
			tex.add(Texture2D.make(img_path + "nachos_" + i + ".PNG"));
		}
		MKBaseAdapter adapter = new MKTypeBtnAdapter(tex);
		nacho.setAdapter(adapter);
	}
	
	@Override
	public void End() {
		
	}
	
	@Override
	public void jOnExit() {
		mTextureManagerUtil.recycle(tex,true);
	}

}
