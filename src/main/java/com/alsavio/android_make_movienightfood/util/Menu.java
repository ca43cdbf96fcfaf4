/*
 * Builds an image menu as a layer that starts hidden and hides itself again when an item is
 * picked. Items are queued with addItem and turned into one engine Menu by create(), so every
 * addItem and setVerticallySpace call must come before create(). After that, show() and dismiss()
 * only toggle visibility. A click hides the layer and passes the item's index to the listener.
 */
package com.alsavio.android_make_movienightfood.util;

import com.zenlerix.framework.layers.BaseLayer;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.wiyun.engine.nodes.MenuItem;
import com.wiyun.engine.nodes.MenuItemSprite;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class Menu extends BaseLayer{

	private ArrayList<MenuItem> menuItemList=new ArrayList<MenuItem>();
	/**
	 * Holds the id the next added item gets, which equals the count added so far, so the first
	 * item reports 0 and the third reports 2.
	 */
	private int itemID=0;
	private OnMenuClickListener onMenuItemClickListener;
	/**
	 * Gap passed to alignItemsVertically, 50 unless changed before create().
	 */
	private float space=50.0f;

	public Menu(Texture2D texture2D) {
		// A null texture simply means no background sprite.
		if(texture2D!=null){
			MKSprite bac = new MKSprite(texture2D);
			bac.setPosition(Application.offsetX / 2 + 240, Application.offsetY
					/ 2 + 400);
			addChild(bac);
		}
	}

	public Menu(WYColor4B c, Texture2D texture2D) {
		super(c);
		if(texture2D!=null){
			MKSprite bac = new MKSprite(texture2D);
			bac.setPosition(Application.offsetX / 2 + 240, Application.offsetY
					/ 2 + 400);
			addChild(bac);
		}
	}

	@SuppressWarnings("unchecked")
	public void addItem(String imagePath){
		MenuItem item =MenuItemSprite.make(Sprite.make(Texture2D.make(imagePath)),
				null, null, null, (new TargetSelector(this, "onMenuItemClick(int)", new Object[] {Integer.valueOf(itemID)})));
		itemID++;
		menuItemList.add(item);
	}
	
	public void onMenuItemClick(int mid){
		// Hiding first means a listener that calls show() leaves the menu visible.
		dismiss();
		if (this.onMenuItemClickListener != null){
			this.onMenuItemClickListener.onMenuClick(mid);
		}
	}
	
	public void setOnMenuItemClickListener(OnMenuClickListener onMenuItemClickListener){
		this.onMenuItemClickListener=onMenuItemClickListener;
	}

	/**
	 * Items added after this call never reach the built menu, and each call adds another menu
	 * child.
	 */
	public void create(){
		MenuItem[] menuItemArray=new MenuItem[menuItemList.size()];
		for(int i=0; i<menuItemArray.length; i++){
			menuItemArray[i]=menuItemList.get(i);
		}
		com.wiyun.engine.nodes.Menu menu=com.wiyun.engine.nodes.Menu.make(menuItemArray);
		menu.alignItemsVertically(space);
		addChild(menu);
		setVisible(false);
	}
	
	public void setVerticallySpace(float space){
		this.space=space;
	}
	
	public void show(){
		setVisible(true);
	}
	
	public void dismiss(){
		setVisible(false); 
	}
}
