/*
 * Shows the entries of texs as a swipeable row of framed pages, with delete, share and save
 * buttons along the bottom and a back button at top left. The page control reports swipes and taps
 * back to this layer, which keeps picIndex and currentPicIndex on the page being shown. The three
 * action buttons hand that choice to the base class, but only while texs is not empty. After a
 * successful base deletion, the matching page is removed and the control moves to whatever page
 * now sits at that index. The bottom buttons are registered with the ad manager on resume and
 * removed again in destroy.
 */
package com.alsavio.android_make_movienightfood.layer;

import baobei.meishi.jia.R;

import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseFavoriteLayer;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.ads.MoPubViewManager;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;

public class FavoriteLayer extends BaseFavoriteLayer implements
		PageControl.IPageControlCallback {
	
	/**
	 * These are fields because resume and destroy both pass them to the ad manager.
	 */
	private Button mBtnDelete, mBtnSave, mBtnShare;
	
	private Sound delete;
	
	private PageControl pageControl;
	
	/**
	 * Index of the page being shown, kept equal to currentPicIndex; deletePicture uses it to drop
	 * the matching page. It stays at -1 until initFavoriteLayer sets it to 0.
	 */
	private int picIndex = -1;
	
	public FavoriteLayer(){
		// Loaded here and disposed of in destroy.
		delete = mAudio.newSound("sounds/delete.mp3");
		labelOk = Label.make(context
				.getString(R.string.alert_dialog_yes));
		labelCancel = Label.make(context
				.getString(R.string.alert_dialog_no));
		initFavoriteLayer();
	}
	
	/**
	 * This overload only passes the color to the base class; it builds no pages, buttons or delete
	 * sound, so destroy would fail on the null sound.
	 */
	public FavoriteLayer(WYColor4B color){
		super(color);
	}
	

	@Override
	public void initNecessaryInfo() {
		labelOk = Label.make(context
				.getString(R.string.alert_dialog_yes));
		labelCancel = Label.make(context
				.getString(R.string.alert_dialog_no));
		editPoint = new float[] {0, 0};
		// Six strings in fixed order: share subject, share body, delete title, delete message,
		// save success and save failure.
		texts = new String[] {context.getString(R.string.share_subject),
				context.getString(R.string.share_content), 
				context.getString(R.string.menu_item_delete), 
				context.getString(R.string.delete_fav_content),
				context.getString(R.string.save_ok), 
				context.getString(R.string.save_failed)
		};
	}


	private void initFavoriteLayer() {
		Sprite bg = (Sprite) Sprite.make(
				Texture2D.make("images/ingredients/defaultbackground.jpg"))
				.autoRelease();
		bg.setPosition(Application.BEST_WIDTH / 2.0f, Application.BEST_HEIGHT / 2.0f);
		addChild(bg);
		bg.setScale(Application.BEST_SCALE);

		MKSprite favLogo = new MKSprite(Texture2D.make("images/ingredients/ui02_btn_myfavor.png"));
		favLogo.setAnchorY(1);
		favLogo.setPosition(240 +  Application.offsetX / 2, Application.BEST_HEIGHT - 20);
		addChild(favLogo);
		// There is one page per entry of texs; with an empty list the control has no pages and the
		// action buttons do nothing.
		Sprite[] favItems = new Sprite[texs.size()];
		pageControl = PageControl.make();
		pageControl.setPageSpacing(DP(80));
		for (int i = 0; i < favItems.length; i++) {
			favItems[i] = (Sprite) Sprite.make(
					Texture2D.make("images/ingredients/ui/bigbanner.png")
					).autoRelease();
			// Each picture is a child of its own banner sprite at a fixed offset, so the picture
			// and its frame scale together in onPagePositionChanged.
			Sprite sp = (Sprite) Sprite.make(texs.get(i)).autoRelease();
			sp.setPosition(127, 175);
			favItems[i].addChild(sp);
			pageControl.addPage(favItems[i]);
		}
		pageControl.setCallback(this);
		pageControl.setInitialPage(0);
		// Both indices start at the first page to match setInitialPage(0).
		currentPicIndex = 0;
		picIndex = 0;
		addChild(pageControl);
		
		
		
		mBtnDelete = (Button) Button.make(
				Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_delete .png")),
				null,
				null,
				null,
				this, "onDeleteClick").autoRelease();
		mBtnDelete.setPosition(80 +  Application.offsetX / 2.0f, 50);
		addChild(mBtnDelete);
		
		mBtnShare = (Button) Button.make(
				Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_email .png")),
				null,
				null,
				null,
				this, "onShareClick").autoRelease();
		mBtnShare.setPosition(240 +  Application.offsetX / 2.0f, 50);
		addChild(mBtnShare);
		
		mBtnSave = (Button) Button.make(
				Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_camara.png")),
				null,
				null,
				null,
				this, "onSaveClick").autoRelease();
		mBtnSave.setPosition(420 +  Application.offsetX / 2, 50);
		addChild(mBtnSave);
		
		Button back = (Button) Button.make(
				Sprite.make(Texture2D.make("images/ingredients/ui/ui02_btn_back.png")),
				null,
				null,
				null,
				this, "back").autoRelease();
		back.setAnchor(0, 1);
		back.setPosition(10, Application.BEST_HEIGHT - 10);
		// The highest touch priority lets the back button take touches ahead of the page control.
		back.setTouchPriority(Integer.MAX_VALUE);
		addChild(back);
	}


	public void back() {
		BaseActivity.popScene();
	}

	@Override
	public void onPageChanged(int pageControlPointer, int index) {
		// Swiping and tapping both choose the page that delete, share and save later act on.
		currentPicIndex = index;
		picIndex = index;
	}

	@Override
	public void onPageClicked(int pageControlPointer, int index) {
		currentPicIndex = index;
		picIndex = index;
	}

	@Override
	public void onPagePositionChanged(int pageControlPointer, int pagePointer,
			float offset) {
		// Pages grow as they near the centre: offset 0 gives scale 1.2; offset 50 gives rate 0.5
		// and scale 1.1; any offset of 100 or more gives scale 1.0.
		float rate = Math.abs(offset) / 100f;
		Node page = Node.from(pagePointer);
		page.setScale(0.2f * (1 - Math.min(1, rate)) + 1);
	}
	
	public void onDeleteClick(){
		// The base action runs only while at least one picture is left; the same guard is used for
		// share and save.
		if(texs.size() > 0){
			super.showDeleteDialog();
		}
	}
	
	public void onShareClick(){
		if(texs.size() > 0){
			super.sharePicture();
		}
	}
	
	public void onSaveClick(){
		if(texs.size() > 0){
			super.addToAlbum();
		}
	}
	
	public boolean deletePicture(){
		if(super.deletePicture()){
			HomeActivity.playSound(delete, 1);
			// The page is removed only after the base deletion reports success. The control then
			// moves to the same index, which now holds the following page.
			pageControl.removePageAt(picIndex);
			pageControl.gotoPage(picIndex, 0.2f);
		}
		// Returns true whether or not the base deletion succeeded.
		return true;
	};
	
	protected void destroy(){
		MoPubViewManager.getInstance().removeNeedChangePositionSprite(mBtnDelete);
		MoPubViewManager.getInstance().removeNeedChangePositionSprite(mBtnShare);
		MoPubViewManager.getInstance().removeNeedChangePositionSprite(mBtnSave);
		// Frees the sound loaded in the constructor before the base teardown runs.
		delete.dispose();
		super.destroy();
	}
	
	/**
	 * Registers the three bottom buttons so the ad manager can move them while the banner is
	 * shown; destroy removes them again.
	 */
	public void resume(boolean isResume){
		MoPubViewManager.getInstance().addNeedChangePositionSprite(mBtnDelete);
		MoPubViewManager.getInstance().addNeedChangePositionSprite(mBtnShare);
		MoPubViewManager.getInstance().addNeedChangePositionSprite(mBtnSave);
		MoPubViewManager.getInstance().showAd();
		super.resume(isResume);
	};
	
}
