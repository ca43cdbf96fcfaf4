/*
 * Builds one button per texture in texList for a scroll view and sends each button's click back to
 * that view with the button's index. Clicks go to mMKScrollView, so that view must be set before
 * any button is pressed.
 */
package com.zenlerix.framework.widget;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * One button per texture of texList; a click tells the scroll view which.
 */
public class MKTypeBtnAdapter extends MKBaseAdapter {
	protected ArrayList<Texture2D> texList;

	public MKTypeBtnAdapter(ArrayList<Texture2D> texList) {
		this.texList = texList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view builds no buttons.
		return texList == null ? 0 : texList.size();
	}

	@Override
	public Button getView(int position, Button convertView, Node parent) {
		if (convertView == null) {
			convertView = Button.make(Sprite.make(texList.get(position)), null, null, null,
					new TargetSelector(this, "btn_click(int)", new Object[] { position }));
		}
		return convertView;
	}

	public void btn_click(int position) {
		mMKScrollView.onItemClick(position);
	}
}
