/*
 * Shows nine in-app purchase packages as swipeable pages. Each page is drawn with one of two
 * images, depending on whether its package is still available. Tapping an available page hands its
 * index to the base onItemClick, while pages for unavailable packages ignore taps. After a
 * successful purchase, IAB_Succeeded re-reads availability and swaps the image of each package
 * that is no longer available.
 */
package com.alsavio.android_make_movienightfood.layer;

import baobei.meishi.jia.R;

import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.layers.BaseShopLayer;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.ads.MoPubViewManager;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class ShopLayer extends BaseShopLayer implements PageControl.IPageControlCallback{
	
	/**
	 * Images for packages that are still available, by package index 0 to 8. path_h holds the
	 * other image for the same index, so both arrays must keep the package order.
	 */
	private String[] path = {"images/ingredients/ui/shop/ui04_btn_unlock all_1.png",
			"images/ingredients/ui/shop/btn_backgrounds.png",
			"images/ingredients/ui/shop/btn_More Fruits and Nuts.png",
			"images/ingredients/ui/shop/ui04_btn_more candy_1.png",
			"images/ingredients/ui/shop/ui04_btn_more sauces_1.png",
			"images/ingredients/ui/shop/shop.png",
			"images/ingredients/ui/shop/ui04_btn_more salsas_1.png",
			"images/ingredients/ui/shop/ui04_btn_more cheese_1.png",
			"images/ingredients/ui/shop/ui04_btn_more meats and veggies_1.png"};
	
	private String[] path_h = {"images/ingredients/ui/shop/ui04_btn_unlock all_1_h.png",
			"images/ingredients/ui/shop/btn_backgrounds_h.png",
			"images/ingredients/ui/shop/btn_More Fruits and Nuts_h.png",
			"images/ingredients/ui/shop/ui04_btn_more candy_1_h.png",
			"images/ingredients/ui/shop/ui04_btn_more sauces_1_h.png",
			"images/ingredients/ui/shop/shop_h.png",
			"images/ingredients/ui/shop/ui04_btn_more salsas_1_h.png",
			"images/ingredients/ui/shop/ui04_btn_more cheese_1_h.png",
			"images/ingredients/ui/shop/ui04_btn_more meats and veggies_1_h.png"};
	
	/**
	 * Both arrays hold one slot per package and line up with the nine paths.
	 */
	private Sprite[] btn = new Sprite[9];
	private boolean[] available = new boolean[9];
	
	public ShopLayer() {
		Sprite bg = (Sprite) Sprite.make(
				Texture2D.make("images/ingredients/defaultbackground.jpg"))
				.autoRelease();
		bg.setPosition(Application.BEST_WIDTH / 2.0f, Application.BEST_HEIGHT / 2.0f);
		addChild(bg);
		bg.setScale(Application.BEST_SCALE);
		
		Sprite title = (Sprite) Sprite.make(Texture2D.make("images/ingredients/shop@2x.png")).autoRelease();
		title.setAnchorY(1);
		title.setPosition(Application.BEST_WIDTH / 2.0f, Application.BEST_HEIGHT - 10);
		addChild(title);
		
		Button back = (Button) Button.make(
				Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_back.png")),
				null,
				null,
				null,
				this, "back").autoRelease();
		back.setAnchor(0, 1);
		back.setPosition(10, Application.BEST_HEIGHT - 10);
		// The highest priority lets the back button take touches ahead of the page control.
		back.setTouchPriority(Integer.MAX_VALUE);
		addChild(back);
		
		PageControl pageControl = PageControl.make();
		pageControl.setPageSpacing(DP(80));
		for(int i = 0; i < btn.length; i++){
			// Availability is read here and again after each successful purchase, and
			// onPageClicked relies on it.
			available[i] = InAppBilling.getInstance().isPackageAvailable(i);
			if(available[i]){
				btn[i] = (Sprite) Sprite.make(Texture2D.make(path[i])).autoRelease();
			}else{
				btn[i] = (Sprite) Sprite.make(Texture2D.make(path_h[i])).autoRelease();
			}
			pageControl.addPage(btn[i]);
		}
		addChild(pageControl);
		pageControl.setCallback(this);
        pageControl.setInitialPage(0);
	}
	
	public void back(){
		BaseActivity.popScene();
	}
	
	public void initNecessaryInfo(){
		labelOk = Label.make(context
				.getString(R.string.alert_dialog_yes));
		labelCancel = Label.make(context
				.getString(R.string.alert_dialog_no));
		// Package descriptions and display names are read from string array resources.
		packagePurchaseInfo = Director.getInstance().getContext().getResources().
				getStringArray(R.array.DescribeInfo);
		showPackageNames = Director.getInstance().getContext().getResources().
				getStringArray(R.array.showPacakgeNames);
	};
	
	public void IAB_Succeeded(){
		for(int i = 0; i < btn.length; i++){
			available[i] = InAppBilling.getInstance().isPackageAvailable(i);
			// Only pages that became unavailable change image; pages that are still available keep
			// theirs.
			if(!available[i]){
				btn[i].setTexture(Texture2D.make(path_h[i]));
			}
		}
	};
	
	public void resume(boolean isResume){
		MoPubViewManager.getInstance().showAd();
	}

	@Override
	public void onPageChanged(int pageControlPointer, int index) {
		
	}

	@Override
	public void onPageClicked(int pageControlPointer, int index) {
		// Taps on unavailable packages are ignored, so no purchase starts for them.
		if(available[index]){
			onItemClick(index, null);
		}
	}

	@Override
	public void onPagePositionChanged(int pageControlPointer, int pagePointer,
			float offset) {
		float rate = Math.abs(offset) / 100f;
		Node page = Node.from(pagePointer);
		// The centred page is full size and the others shrink: offset 0 gives scale 1.0, offset 50
		// gives 0.9, and 100 or more gives 0.8.
		page.setScale(0.8f + 0.2f * (1 - Math.min(1, rate)));
	}
}
