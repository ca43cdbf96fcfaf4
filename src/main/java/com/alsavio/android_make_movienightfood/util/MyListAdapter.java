/*
 * Supplies toggle buttons to a scroll view, with at most one button highlighted. Button i uses
 * texList.get(i) normally and texList_h.get(i) when highlighted, so the two lists must be
 * index-aligned. The code also assumes nodeCache index i holds the button for position i. Clicks
 * update the highlight, then forward the position to the scroll view.
 */
package com.alsavio.android_make_movienightfood.util;

import com.zenlerix.framework.util.TextureManagerUtil;
import com.zenlerix.framework.widget.MKTypeBtnAdapter;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class MyListAdapter extends MKTypeBtnAdapter{

	
	private ArrayList<Texture2D> texList_h;
	/**
	 * -1 means no button is highlighted.
	 */
	private int currentPosition=-1;

	public MyListAdapter(ArrayList<Texture2D>texList,ArrayList<Texture2D>texList_h) {
		super(texList);
		this.texList_h=texList_h;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Button getView(int position, Button convertView,Node parent) {
		 // A passed-in view is returned as is, keeping whatever position its selector was built
		 // with.
		 if (convertView == null) {
		 	Sprite s=Sprite.make(texList.get(position));
		 	convertView=Button.make(s, null, null, null,new TargetSelector(this, "btn_click(int)", new Object[] { position}));
		 }
		 return convertView;
	}
	
	public void btn_click(int i){
		// The previous highlight is restored before any new one is set. For example, with 2
		// selected, clicking 3 restores 2 and highlights 3, while clicking 2 again restores it and
		// clears the selection.
		if(currentPosition!=-1){
			mMKScrollView.nodeCache.get(currentPosition).setTexture(texList.get(currentPosition), null, null, null);
		}
		if(currentPosition==i){
			currentPosition=-1;
		}else{
			currentPosition=i;
		mMKScrollView.nodeCache.get(currentPosition).setTexture(texList_h.get(currentPosition), null, null, null);
		}
		// Fires for a deselect too, with the same index.
		mMKScrollView.onItemClick(i);
	}
	
	public void click(){
		if(currentPosition!=-1){
		mMKScrollView.nodeCache.get(currentPosition).setTexture(texList.get(currentPosition), null, null, null);
		}
		currentPosition=-1;
	}

	public void release() {
		TextureManagerUtil.getInstance().recycle(texList_h,true);
		TextureManagerUtil.getInstance().recycle(texList,true);
	}

}
