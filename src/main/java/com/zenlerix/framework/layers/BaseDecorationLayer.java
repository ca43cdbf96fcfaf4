/*
 * Runs an abstract decorating screen: food sprites sit in a container, and over them are a next
 * and a reset button, a category list and a grid of item icons. The constructors call
 * initNecessaryInfo first, then initFm when the default config is on and init when it is not.
 * Tapping a category calls setShowGridView, directly or through the scheduled pair setGridGone
 * then setGridShow. Icons not yet cached are loaded by an AsyncTaskFactory task: progressCallback
 * loads them and resultCallback fills the grid. A grid tap either calls onGridViewItemClick or,
 * for a locked item, gotoShop. screenShot hides the top layer, and completeScreenShot restores it
 * and passes a scaled bitmap to the subclass.
 */
package com.zenlerix.framework.layers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.app.iap.Category;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.io.ThumbnailUtils;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.sprtite.extend.EatSpriteInfo;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.util.AsyncTaskFactory;
import com.zenlerix.framework.util.EatSpriteCompare;
import com.zenlerix.framework.util.TextureManagerUtil;
import com.zenlerix.framework.widget.MKGridView;
import com.zenlerix.framework.widget.MKListView;
import com.zenlerix.framework.widget.MKScrollView;
import com.zenlerix.framework.widget.MKSimpleAdapter;
import com.zenlerix.framework.widget.MKTypeBtnAdapter;
import com.alsavio.android_make_movienightfood.util.MyListAdapter;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Also acts as the grid's item listener, so onItemClick below handles icon taps while the list
 * uses its own anonymous listener.
 */
public abstract class BaseDecorationLayer extends BaseLayer implements AsyncTaskFactory.IProgressCallback, AsyncTaskFactory.IResultCallback, MKScrollView.MKOnViewItemClick {
	public static final String TEX_PATH = "images/";
	/**
	 * Category button textures for the normal state, paired with lvChooseItem for the chosen
	 * state; both are filled from BaseApplication arrays only on the default-config path.
	 */
	protected ArrayList<Texture2D> lvItems = new ArrayList<Texture2D>();
	protected ArrayList<Texture2D> lvChooseItem = new ArrayList<Texture2D>();
	protected Button btnNext;
	protected Button btnReset;
	protected Layer topLayer;
	protected Layer bottomLayer;
	/**
	 * Coordinates read only by init, so a subclass on the non-default path must set them in
	 * initNecessaryInfo.
	 */
	protected float nextX;
	protected float nextY;
	protected float lvX;
	protected float lvY;
	protected float resetX;
	protected float resetY;
	/**
	 * Must be created in initNecessaryInfo, because both build paths size and position it before
	 * anything else; it is disabled while the grid is showing.
	 */
	protected Sprite eatSpriteContainer;
	protected String nextPath;
	protected String resetPath;
	protected MKTypeBtnAdapter lvAdapter;
	protected MKListView mListView;
	protected MKGridView mGridView;
	protected File tempFile;
	/**
	 * Cache-directory file that screenShot writes and completeScreenShot decodes.
	 */
	private String temp_path;
	protected String tempName = "temp.jpg";
	protected MKSimpleAdapter gvAdapter;
	protected ArrayList<EatSpriteInfo> mEatSpriteInfos = new ArrayList<EatSpriteInfo>();
	protected Category mCurrentCategory;
	protected boolean isGridViewVisible = false;
	protected ArrayList<Texture2D> currentTexs;
	protected String mCurrentCategoryName;
	protected GameScene gameScene;
	protected MKSprite listviewBg;
	protected MKSprite gridviewBg;
	/**
	 * Set to -1 whenever the grid is hidden, so tapping any category afterwards opens the grid.
	 */
	protected int currentTypePosition = 0;
	/**
	 * Category whose icons are currently loaded in gvAdapter; -1 forces the next show to reload
	 * content.
	 */
	protected int oldShowTypePosition = 0;
	protected String[] mCategoriesNames;
	protected MyListAdapter adapter;

	/**
	 * initNecessaryInfo has to run before the build so that the paths, positions and
	 * eatSpriteContainer are in place.
	 */
	public BaseDecorationLayer() {
		topLayer = Layer.make();
		bottomLayer = Layer.make();
		initNecessaryInfo();
		if (BaseApplication.useDefaultConfig) {
			initFm();
		} else {
			init();
		}

	}

	public BaseDecorationLayer(WYColor4B tempColor) {
		super(tempColor);
		topLayer = Layer.make();
		bottomLayer = Layer.make();
		initNecessaryInfo();
		if (BaseApplication.useDefaultConfig) {
			initFm();
		} else {
			init();
		}

	}

	private void initFm() {
		// The screenshot target is "temp.jpg" inside the app cache directory.
		tempFile = (Director.getInstance()).getContext().getCacheDir();
		tempFile = new File(tempFile.getPath() + File.separator + tempName);
		temp_path = tempFile.getPath();

		eatSpriteContainer.setContentSize(BaseApplication.BASE_WIDTH, BaseApplication.BASE_HEIGHT);

		eatSpriteContainer.setAnchor(0.0f, 0.0f);
		eatSpriteContainer.setPosition(0.0f, 0.0f);
		// Buttons are built here only when VERSION is 6; nextPath and resetPath are not used on
		// this path.
		if (BaseApplication.VERSION == 6) {
			btnNext = Button.make(Sprite.make(Texture2D.make(TEX_PATH+ "fmUI/ui02_btn_next.png")), null, null, null, this, "next");
			btnReset = Button.make(Sprite.make(Texture2D.make(TEX_PATH+ "fmUI/ui02_btn_reset.png")), null, null, null, this, "btn_reset");
			btnNext.setPosition(BaseApplication.BASE_WIDTH - 10, 120);
		}
		btnNext.setAnchor(1, 0.5f);
		btnReset.setAnchor(1, 0.5f);
		if (BaseApplication.VERSION == 6) {
			if (BaseApplication.BASE_HEIGHT == 800)
				btnReset.setPosition(100, 120);
			else if (BaseApplication.BASE_HEIGHT == 480){
				btnReset.setPosition(BaseApplication.BASE_WIDTH - 10, 400);
			}
		}
		// The category handler moves both buttons between MAX_VALUE and MIN_VALUE as the grid
		// hides and shows.
		btnReset.setTouchPriority(Integer.MAX_VALUE);
		btnNext.setTouchPriority(Integer.MAX_VALUE);

		topLayer.addChild(btnNext, 0);
		topLayer.addChild(btnReset, 0);

		if (BaseApplication.useDefaultConfig) {
			// Builds one texture per configured list entry, so lvItems and lvChooseItem line up by
			// index.
			for (int i = 0, size = BaseApplication.listItems.length; i < size; i++) {
				Texture2D tex = TextureManagerUtil.getInstance().createTexture(BaseApplication.listItems[i],null);
				lvItems.add(tex);
			}
			for (int i = 0, size = BaseApplication.lvChooseItem.length; i < size; i++) {
				Texture2D tex = TextureManagerUtil.getInstance().createTexture(BaseApplication.lvChooseItem[i], null);
				lvChooseItem.add(tex);
			}
		}

		lvAdapter = new MKTypeBtnAdapter(lvItems);

		mListView = new MKListView();
		mListView.setRelativeAnchorPoint(true);

		if (BaseApplication.useDefaultConfig) {
			adapter = new MyListAdapter(lvItems, lvChooseItem);

			// An 800-high screen gets a horizontal strip along the top (480 wide, 115 high); a
			// 480-high screen gets a vertical column at the left.
			if (BaseApplication.BASE_HEIGHT == 800) {
				mListView.setHorizontal(true);
				mListView.setAnchor(0.5f, 0);
				mListView.setSize(480, 115);
				mListView.setSpace(15);
				mListView.setPosition(240, BaseApplication.BASE_HEIGHT-115);
			}else if(BaseApplication.BASE_HEIGHT == 480){
				mListView.setVertical(true);
				mListView.setAnchor(0, 0.5f);
				mListView.setSize(115, 390);
				mListView.setSpace(15);
				mListView.setPosition(20, 245);
				mListView.setBottomMargin(20);
			}
		} 
		// With three or fewer categories on an 800-high screen, the strip is indented 80 from the
		// left.
		if (BaseApplication.listItems.length <= 3 && BaseApplication.BASE_HEIGHT == 800){
			mListView.setLeftMargin(80);
		}
		// Runs after the per-height setup, so the spacing ends up 30 rather than 15.
		mListView.setSpace(30);
		mListView.setAdapter(adapter);
		Texture2D tex = null;
		if(BaseApplication.useDefaultConfig){
		if (BaseApplication.BASE_HEIGHT == 480 || BaseApplication.BASE_HEIGHT == 640) {
			tex = Texture2D.make(TEX_PATH+"fmUI/ui02_category_frame0.png");
		} else if (BaseApplication.BASE_HEIGHT == 800) {
			tex = Texture2D.make(TEX_PATH+"fmUI/category_frame2.png");
		}}
		if(BaseApplication.useDefaultConfig){

		listviewBg = new MKSprite(tex);
		if (BaseApplication.BASE_HEIGHT == 480 || BaseApplication.BASE_HEIGHT == 640) {
			listviewBg.setAnchor(0, 0.5f);
			listviewBg.setPosition(10, 245);
		} else if (BaseApplication.BASE_HEIGHT == 800) {
			listviewBg.setAnchor(0.5f, 1.0f);
			listviewBg.setPosition(BaseApplication.BASE_WIDTH / 2f, BaseApplication.BASE_HEIGHT+13);
		}}
		// The frame is drawn at z 2 beneath the list at z 3; the buttons sit at z 0.
		topLayer.addChild(listviewBg, 2);
		topLayer.addChild(mListView, 3);

		mListView.setOnViewItemClick(new MKScrollView.MKOnViewItemClick() {

			@Override
			public void onItemClick(int position, Button convertView) {
				// Three cases. Tapping the open category closes the grid. Tapping another category
				// while the grid is open hides it and reopens it with the new category on a
				// scheduled call. Tapping while the grid is closed opens it and lowers the
				// buttons' touch priority.
				if (currentTypePosition == position && isGridViewVisible) {
					btnNext.setTouchPriority(Integer.MAX_VALUE);
					btnReset.setTouchPriority(Integer.MAX_VALUE);
					setShowGridView(position,mCategoriesNames[position], false);
				} else {
					if (isGridViewVisible) {
						btnNext.setTouchPriority(Integer.MAX_VALUE);
						btnReset.setTouchPriority(Integer.MAX_VALUE);
						// The selector string must match the signature of setGridGone exactly; the
						// position is passed boxed in the argument array.
						scheduleOnce(new TargetSelector(
								BaseDecorationLayer.this,
								"setGridGone(float,int)", new Object[] {
										Float.valueOf(0f), position }));
					} else {
						btnNext.setTouchPriority(Integer.MIN_VALUE);
						btnReset.setTouchPriority(Integer.MIN_VALUE);
						setShowGridView(position,mCategoriesNames[position], true);
					}
				}
				// Runs after the grid state has changed, in every case.
				clickListView(position);

			}
		});

		String unitPath = null;
		if(BaseApplication.useDefaultConfig)
		unitPath =  "images/fmUI/ui02_btn_category_h.png";
		mGridView = new MKGridView();
		mGridView.setRelativeAnchorPoint(true);
		mGridView.setVertical(true);
		mGridView.setVisible(false);
		// Starts on category index 0, so currentCategory needs at least one name and type_icons is
		// read for that first name.
		mCategoriesNames = BaseApplication.currentCategory;
		mCurrentCategory = InAppBilling.getCategory(mCategoriesNames[0]);
		currentTexs = BaseApplication.type_icons.get(mCategoriesNames[0]);
		gvAdapter = new MKSimpleAdapter(currentTexs, mTextureManagerUtil.createTexture("images/homeUI/ui02_lock.png", null), mTextureManagerUtil.createTexture(unitPath, null),InAppBilling.getCategory(mCategoriesNames[0]));
		mGridView.setSpace(15);
		if(BaseApplication.useDefaultConfig){
		if (BaseApplication.BASE_HEIGHT == 800) {
			mGridView.setHorizontal(true);
			mGridView.setRow(1);
			mGridView.setLeftMargin(10);
			mGridView.setSpace(15);
			mGridView.setPosition(240, 630);
			mGridView.setSize(BaseApplication.BASE_WIDTH,105);
		} else if (BaseApplication.BASE_HEIGHT == 480||BaseApplication.BASE_HEIGHT == 640) {
			mGridView.setVertical(true);
			mGridView.setColumn(1);
			mGridView.setAnchor(0, 0.5f);
			mGridView.setPosition(140, 245);
			mGridView.setSize(100,350);
		}}
		if(BaseApplication.useDefaultConfig)
		mGridView.setAdapter(gvAdapter);
		// Grid taps arrive at this class's onItemClick.
		mGridView.setOnViewItemClick(this);
		topLayer.addChild(mGridView, 3);
		// The grid's background frame exists only on the default 480-high layout and starts hidden
		// like the grid.
		if( BaseApplication.useDefaultConfig && BaseApplication.BASE_HEIGHT == 480){
		gridviewBg = new MKSprite(Texture2D.make("images/fmUI/ui02_category_frame1.png"));
		gridviewBg.setAnchor(0, 0.5f);
		gridviewBg.setPosition(100, 245);
		gridviewBg.setVisible(false);
		topLayer.addChild(gridviewBg, 1);
		}
		// The sprite container at z 5 draws under the bottom layer (10) and the top layer (20).
		addChild(bottomLayer, 10);
		addChild(topLayer, 20);
		addChild(eatSpriteContainer, 5);
	}

	/**
	 * Non-default build that uses the subclass's paths and coordinates; the next button calls
	 * nextClick rather than next, which adds the ad call.
	 */
	private void init() {

		tempFile = (Director.getInstance()).getContext().getCacheDir();
		tempFile = new File(tempFile.getPath() + File.separator + tempName);
		temp_path = tempFile.getPath();

		eatSpriteContainer.setContentSize(BaseApplication.BASE_WIDTH, BaseApplication.BASE_HEIGHT);

		eatSpriteContainer.setAnchor(0.0f, 0.0f);
		eatSpriteContainer.setPosition(0.0f, 0.0f);

		btnNext = Button.make(Sprite.make(Texture2D.make(nextPath)), null,
				null, null, this, "nextClick");
		btnReset = Button.make(Sprite.make(Texture2D.make(resetPath)), null,
				null, null, this, "btn_reset");
		btnNext.setPosition(nextX, nextY);
		btnNext.setAnchor(0.5f, 0);
		btnReset.setPosition(resetX, resetY);

		btnReset.setTouchPriority(Integer.MAX_VALUE);
		btnNext.setTouchPriority(Integer.MAX_VALUE);

		topLayer.addChild(btnNext, 0);
		topLayer.addChild(btnReset, 0);

		lvAdapter = new MKTypeBtnAdapter(lvItems);
		mListView = new MKListView();
		mListView.setRelativeAnchorPoint(true);
		mListView.setAnchor(0, 1.0f);
		mListView.setPosition(lvX, lvY);

		topLayer.addChild(mListView, 1);

		// Same three-case toggle as in initFm, without changing the buttons' touch priorities.
		mListView.setOnViewItemClick(new MKScrollView.MKOnViewItemClick() {

			@Override
			public void onItemClick(int position, Button convertView) {
				if (currentTypePosition == position && isGridViewVisible) {
					setShowGridView(position,mCategoriesNames[position], false);
				} else {
					if (isGridViewVisible) {
						scheduleOnce(new TargetSelector(
								BaseDecorationLayer.this,
								"setGridGone(float,int)", new Object[] {
										Float.valueOf(0f), position }));
					} else {
						setShowGridView(position,mCategoriesNames[position], true);
					}
				}
				clickListView(position);

			}
		});

		mGridView = new MKGridView();
		mGridView.setRelativeAnchorPoint(true);
		mGridView.setVertical(true);
		mGridView.setPosition(240, 400);
		mGridView.setVisible(false);
		topLayer.addChild(mGridView, 10);

		// With IAP on, category names come from XML; otherwise mCategoriesNames keeps whatever
		// initNecessaryInfo assigned, and index 0 is read below.
		if (BaseApplication.IS_HAVE_IAP) {
			mCategoriesNames = InAppBilling.getCategoryNamesFromXML();
		}
		mCurrentCategory = InAppBilling.getCategory(mCategoriesNames[0]);

		addChild(bottomLayer, 10);
		addChild(topLayer, 20);
		addChild(eatSpriteContainer, 5);
	}

	public abstract void clickListView(int position);

	public abstract void onGridViewItemClick(int position, String CategoryName);

	public abstract void next();

	public abstract void screenShotToNext(Bitmap mBitmap);

	public abstract void gotoShop();

	/**
	 * !!!this method must be implement, you should initial some necessary Info
	 * before the layer is built. eg:nextX, nextY, lvX,
	 * lvY,resetX,resetY,nextPath,resetPath,eatSpriteContainer and so on
	 */
	public abstract void initNecessaryInfo();

	public abstract void btn_reset();

	/**
	 * Lets the subclass advance, then shows the full-screen ad.
	 */
	public void nextClick() {
		next();
		MoPubViewFull.getInstance().showad(1);
	}

	/**
	 * Hides the buttons, list and grid so the capture holds only the decoration;
	 * completeScreenShot makes them visible again.
	 */
	public void screenShot() {
		topLayer.setVisible(false);
		Director.getInstance().makeScreenshot(temp_path);
	}

	/**
	 * Decodes the captured file as ARGB_8888 and scales it to BASE_WIDTH by BASE_HEIGHT before
	 * handing it to the subclass.
	 */
	@Override
	public void completeScreenShot(String filePath) {
		topLayer.setVisible(true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bmp = BitmapFactory.decodeFile(temp_path, options);
		Bitmap mBitmap = ThumbnailUtils.extractThumbnail(bmp, (int) BaseApplication.BASE_WIDTH,
				(int) BaseApplication.BASE_HEIGHT, false);
		screenShotToNext(mBitmap);

	}

	/**
	 * Hides the grid now and shows the new category on a later scheduled call with the same dt and
	 * position. This is how switching categories while the grid is open reopens it.
	 */
	public void setGridGone(float dt, int position) {
		setShowGridView(position, null, false);
		scheduleOnce(new TargetSelector(this, "setGridShow(float,int)",
				new Object[] { Float.valueOf(dt), position }));
	}

	public void setGridShow(float dt, int position) {
		String categoriesName = mCategoriesNames[position];
		setShowGridView(position, categoriesName, true);
	}

	/**
	 * Showing records the position and name and disables the sprite container. It then either
	 * re-shows the grid as it is or loads the category's content. Hiding clears the name, resets
	 * currentTypePosition to -1 and re-enables the container.
	 */
	public void setShowGridView(int position, String categoriesName,
			boolean isShow) {
		if (isShow) {
			currentTypePosition = position;
			mCurrentCategoryName = categoriesName;
			eatSpriteContainer.setEnabled(false);
			// Reopening the same category, e.g. position 2 after 2 was last shown, skips reloading
			// the adapter.
			if (oldShowTypePosition == position) {
				mGridView.setVisible(true);
				isGridViewVisible = true;
			} else {
				mCurrentCategory = InAppBilling
						.getCategory(mCurrentCategoryName);
				currentTexs = BaseApplication.type_icons.get(mCurrentCategoryName);
				// Until resultCallback runs, the grid stays hidden and isGridViewVisible stays
				// false.
				if (currentTexs == null) {
					// icons not loaded yet: load them in the background, then show the grid
					((Activity) Director.getInstance().getContext())
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AsyncTaskFactory.getNewInstance()
											.addSyncTask(BaseDecorationLayer.this,
													BaseDecorationLayer.this);
								}
							});
				} else {
					// The grid only counts as loaded for this position once the adapter content
					// has changed.
					gvAdapter.changeContent(currentTexs, mCurrentCategory);
					mGridView.setVisible(true);
					isGridViewVisible = true;
					oldShowTypePosition = position;
				}
			}
		} else {
			mCurrentCategoryName = null;
			mGridView.setVisible(false);
			isGridViewVisible = false;
			currentTypePosition = -1;
			eatSpriteContainer.setEnabled(true);
		}

	}

	@Override
	public void onItemClick(int position, Button convertView) {
		// Any icon tap closes the grid and restores the button priorities before deciding what to
		// do with the tap.
		mGridView.setVisible(false);
		isGridViewVisible = false;
		btnNext.setTouchPriority(Integer.MAX_VALUE);
		btnReset.setTouchPriority(Integer.MAX_VALUE);
		eatSpriteContainer.setEnabled(true);
		currentTypePosition = -1;
		// A null category treats every item as free. For a locked item, oldShowTypePosition
		// becomes -1 so the next grid show rebuilds the adapter, for example after a purchase.
		if (mCurrentCategory != null) {
			if (mCurrentCategory.isFree(position)) {
				onGridViewItemClick(position, mCurrentCategoryName);
			} else {
				oldShowTypePosition = -1;
				gotoShop();
			}
		} else {
			onGridViewItemClick(position, mCurrentCategoryName);
		}
	}

	/**
	 * Loads icons from ICON_PATH plus "icon_" plus the category name and caches them in
	 * type_icons, so the next show of that category takes the direct path.
	 */
	public ArrayList<Texture2D> setIconTexsByCategoryName(
			String categoryName) {
		ArrayList<Texture2D> texs = mTextureManagerUtil.getTexturesByFile(
				BaseApplication.ICON_PATH + "icon_" + categoryName, "icon_"
						+ categoryName);
		BaseApplication.type_icons.put(categoryName, texs);
		return texs;
	}

	/**
	 * Adds each info only once; its z order is its list index, e.g. the third distinct info gets
	 * 2.
	 */
	public void saveEatSprite(EatSpriteInfo info) {

		if (!mEatSpriteInfos.contains(info))
			mEatSpriteInfos.add(info);

		info.setzOrder(mEatSpriteInfos.indexOf(info));

	}

	/**
	 * Relies on each zOrder matching its list index, as saveEatSprite sets it. With four infos,
	 * moving the one at 1 gives it 3 and shifts 2 and 3 down to 1 and 2; the sort then restores
	 * index order. An info already at the top leaves the loop empty.
	 */
	public void setEatSpriteZOrder(EatSpriteInfo info) {
		// move info to the top z-order and shift the ones above it down by one
		int size = mEatSpriteInfos.size();
		int oldZOrder = info.getzOrder();
		info.setzOrder(size - 1);
		for (int i = oldZOrder + 1; i < size; i++) {
			EatSpriteInfo esi = mEatSpriteInfos.get(i);
			esi.setzOrder(esi.getzOrder() - 1);
		}
		Collections.sort(mEatSpriteInfos, EatSpriteCompare.getInstance());
	}

	public GameScene getGameScene() {
		return gameScene;
	}

	public void setGameScene(GameScene gameScene) {
		this.gameScene = gameScene;
	}

	@Override
	public void resultCallback(AsyncTaskFactory.AsyncResult result) {
		gvAdapter.changeContent(currentTexs, mCurrentCategory);
		mGridView.setVisible(true);
		isGridViewVisible = true;
		oldShowTypePosition = currentTypePosition;
	}

	@Override
	public void progressCallback(AsyncTaskFactory.AsyncResult buffer) {
		currentTexs = setIconTexsByCategoryName(mCurrentCategoryName);
		
	}

	@Override
	public void btnOkClick_new(Object object){
		super.btnOkClick_new(object);

		BaseActivity.popScene();
		MoPubViewFull.getInstance().showad(1 );

	}
}
