/*
 * Shows a shelf with six candy flavour buttons in a grid of two columns and three rows. When one
 * is tapped, it stores that button's index as the flavour on the shared Food instance and passes
 * control to CandyStep02. The order of candy_name sets what each index means, and later steps look
 * up their flavour images by that same number.
 */
package com.alsavio.android_make_movienightfood.step;

import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.widget.MKBaseAdapter;
import com.zenlerix.framework.widget.MKGridView;
import com.zenlerix.framework.widget.MKScrollView;
import com.zenlerix.framework.widget.MKTypeBtnAdapter;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;

public class CandyStep01 extends StepLayer {
	private String img_path="images/ingredients/candy/1/";
	/**
	 * Array order fixes the flavour index: 0 is chocolate and 5 is apple, and CandyStep02 keeps a
	 * parallel array in the same order.
	 */
	private String[] candy_name=new String[]{"chocolate","grape","milk","lemon","strawberry","apple"};
	private ArrayList<Texture2D> tex=new ArrayList<Texture2D>();
	
	public CandyStep01(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		Sprite bg=(Sprite) Sprite.make(Texture2D
				.make(img_path+"candy shelf.png")).autoRelease();
		bg.setPosition(Application.offsetX / 2+240, Application.offsetY+400);
		addChild(bg);
		for (int i = 0; i < candy_name.length; i++) {
			tex.add(Texture2D
					.make(img_path+candy_name[i]+".png"));
		}
		MKBaseAdapter adapter=new MKTypeBtnAdapter(tex);
		MKGridView gridView=new MKGridView();
		gridView.setContentSize(238, 440);
		gridView.setSpace(60);
		gridView.setH_space(53);
		gridView.setColumn(2);
		gridView.setRow(3);
		gridView.setRelativeAnchorPoint(true);
		gridView.setAnchor(.5f, .5f);
		gridView.setPosition(Application.offsetX / 2+240, Application.offsetY+335);
		gridView.setOnViewItemClick(new MKScrollView.MKOnViewItemClick() {
			
			@Override
			public void onItemClick(int position, Button convertView) {
				// The flavour is stored before the next layer is built, because CandyStep02 reads
				// it on entry to choose the pigment and batter images.
				Food.getInstance().setFlavor(position);
				OperateEnd(new CandyStep02(mOperateParent));
				mOperateParent.btnClick();
			}
		});
		gridView.setAdapter(adapter);
		addChild(gridView);
		
		
	}
	
	

	@Override
	public void End() {
		
	}

}
