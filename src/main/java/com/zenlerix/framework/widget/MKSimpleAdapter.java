package com.zenlerix.framework.widget;

import com.zenlerix.framework.app.iap.Category;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

/**
 * The icons of a category: one button per icon, with the lock drawn on the icons of items that
 * are not free in the category. unitTex is the pressed look of a button.
 */
public class MKSimpleAdapter extends MKTypeBtnAdapter {
	/**
	 * Drawn over each icon whose position the category does not report as free.
	 */
	private Texture2D lockTex;
	private Texture2D unitTex;
	private Category category;

	public MKSimpleAdapter(ArrayList<Texture2D> texs, Texture2D lockTex, Texture2D unitTex, Category category) {
		super(texs);
		this.lockTex = lockTex;
		this.unitTex = unitTex;
		this.category = category;
	}

	/** Shows another category's icons. */
	public void changeContent(ArrayList<Texture2D> texs, Category category) {
		// The new list replaces the old one. The buttons are rebuilt only when the adapter is
		// already attached to a scroll view.
		this.texList = texs;
		this.category = category;
		if (mMKScrollView != null) {
			mMKScrollView.initView();
		}
	}

	@Override
	public Button getView(int position, Button convertView, Node parent) {
		if (convertView != null) {
			// A reused button comes back unchanged, so its lock and click position stay the ones
			// it was made with.
			return convertView;
		}
		Sprite icon = Sprite.make(texList.get(position));
		// The lock needs both a lock texture and a category. The icon's index in texList is what
		// gets asked of isFree.
		if (lockTex != null && category != null && !category.isFree(position)) {
			Sprite lock = Sprite.make(lockTex);
			// The lock goes at the icon's far x edge and bottom. A 100-wide icon with a 20x20 lock
			// gives (90, 10) in the icon's space.
			lock.setPosition(icon.getWidth() - lock.getWidth() / 2, lock.getHeight() / 2);
			icon.addChild(lock);
		}
		return Button.make(icon, unitTex == null ? null : Sprite.make(unitTex), null, null,
				new TargetSelector(this, "btn_click(int)", new Object[] { position }));
	}
}
