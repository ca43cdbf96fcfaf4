/*
 * Shows five mold buttons in a horizontally scrolling list, stores the tapped index as the mold
 * type on Food, and moves on to CandyStep04. The guide popup runs on entry, and the mold textures
 * are passed back to the texture manager on exit.
 */
package com.alsavio.android_make_movienightfood.step;

import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.widget.MKBaseAdapter;
import com.zenlerix.framework.widget.MKListView;
import com.zenlerix.framework.widget.MKScrollView;
import com.zenlerix.framework.widget.MKTypeBtnAdapter;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;

public class CandyStep03 extends StepLayer {
	private ArrayList<Texture2D> tex=new ArrayList<Texture2D>();
	private GuideSprite guide=new GuideSprite(Texture2D.make("images/ingredients/candy/3/popup3.png"), this);
	public CandyStep03(BaseOperateLayer OperateParent) {
		super(OperateParent);
		// Loads the mold1 to mold5 images, so list position p shows mold p+1, matching how
		// CandyStep04 loads mold (modeType + 1).
		for (int i = 0; i < 5; i++) {
			tex.add(Texture2D
				.make("images/ingredients/candy/3/mold"+(i+1)+".png"));
		}
		MKListView list=new MKListView();
		list.setSize(Application.offsetX+480, 302);
		list.setAnchor(.5f, .5f);
		list.setRelativeAnchorPoint(true);
		list.setLeftMargin(120);
		list.setPosition(Application.offsetX/2+240, Application.offsetY/2+400);
		list.setHorizontal(true);
		list.setOnViewItemClick(new MKScrollView.MKOnViewItemClick() {
			
			@Override
			public void onItemClick(int position, Button convertView) {
				// The mold type must be set before CandyStep04 is constructed, because its
				// constructor reads it to pick the mold image and the cavity layout.
				Food.getInstance().setModeType(position);
				OperateEnd(new CandyStep04(mOperateParent));
				mOperateParent.btnClick();
			}
		});
		addChild(list);
		MKBaseAdapter adapter=new MKTypeBtnAdapter(tex);
		list.setAdapter(adapter);
		
	}

	@Override
	public void jOnEnter() {
		super.jOnEnter();
		guide.run();
	}

	@Override
	public void jOnExit() {
		mTextureManagerUtil.recycle(tex, false);
	}
	
	@Override
	public void End() {
		
	}

}
