/*
 * Builds a scene layer that shows sprites cut by an eat-shape texture, with a layer of buttons
 * above them, and turns button taps into share, album and favorite actions that work from a
 * screenshot. Each constructor makes the two child layers and then calls initNecessaryInfo so the
 * subclass can fill in its settings. It then calls initEatLayer to build the buttons and the temp
 * screenshot path, and creates the eaten sprites from a texture list, a sprite tree or a bitmap. A
 * share, album or favorite tap stores the pending operation in currentOperate and isOperating,
 * hides the button layer and writes a screenshot to one temp JPEG. completeScreenShot then shows
 * the buttons again, copies that file to the matching folder and reports the result to the
 * subclass through completeOperate.
 */
package com.zenlerix.framework.layers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.R;
import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.io.AndroidFileIO;
import com.zenlerix.framework.io.ThumbnailUtils;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.sprtite.extend.DynamicSpriteFactory;
import com.zenlerix.framework.sprtite.extend.EatSprite;
import com.zenlerix.framework.sprtite.extend.EatSpriteInfo;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.util.TextureManagerUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;

import java.io.File;
import java.util.ArrayList;

public abstract class BaseEatLayer extends BaseLayer{
	/**
	 * Tag set only on the sprite built by the Sprite-based constructors.
	 */
	public final int TAG_EAT_SPRITE=16;
	
	/**
	 * Codes kept in currentOperate so completeScreenShot knows which action the pending screenshot
	 * is for; -1 means no action is pending.
	 */
	protected final int OPERATE_SHARE=1;
	protected final int OPERATE_ALBUM=2;
	protected final int OPERATE_FAVORITE=3;
	
	protected String content;
	protected String subject;
	protected int currentOperate=-1;
	protected GameScene gameScene;
	
	/**
	 * Name of the file created inside the temp folder; every screenshot overwrites this one file,
	 * and the share, album and favorite steps all read from it.
	 */
	private final String tempImage="/temp.jpg";;
	private File tempFile;
	private String temp_path;
	
	/**
	 * 背景层
	 */
	protected Layer bottomLayer;
	
	/**
	 * 被吃掉的Sprite存储空间,
	 */
	protected Layer eatSpriteLayer;
	
	/**吃的精灵*/
	protected EatSprite eatSprite=null;
	
	/**
	 * TextureManagerUtil 纹理管理器
	 */
	protected TextureManagerUtil tmu;
	/**
	 * DynamicSpriteFactory 动态精灵工厂
	 */
	protected DynamicSpriteFactory mDynamicSpriteFactory;

	/**
	 * Z order of eatSpriteLayer; bottomLayer is added at 10, so the buttons draw above the eaten
	 * sprites.
	 */
	public final int EAT_SPRITE_Z=5;
	
	protected Texture2D eatShape;
	protected String eatShapePath;
	/**
	 * Button images indexed by button slot. With the default config, initEatLayer replaces these
	 * values and btnsX/btnsY; otherwise the subclass must set all three arrays in
	 * initNecessaryInfo, with matching lengths.
	 */
	protected String[] texturePaths=null;
	protected float[] btnsX;
	protected float[] btnsY;
	
	
	/**只有执行完操作才为false*/
	private boolean isOperating=false;
	
	/**
	 * 存放被吃精灵的数组
	 */
	protected ArrayList<EatSpriteInfo> mEatSpriteInfo;
	/**
	 * mEatSpriteInfo系列 构造方法 必须根据游戏规则 形状来创建吃得效果
	 */
	public BaseEatLayer(ArrayList<EatSpriteInfo> _mEatSpriteInfo,Texture2D _eatShape)
	{
		// Both child layers must exist before initEatLayer adds buttons to bottomLayer and before
		// the sprites go into eatSpriteLayer; initNecessaryInfo runs first so that initEatLayer
		// sees its settings.
		bottomLayer = Layer.make();
		eatSpriteLayer = Layer.make();
		mEatSpriteInfo =_mEatSpriteInfo;
		eatShape=_eatShape;
		initNecessaryInfo();
		initEatLayer();
		initEatLayerByTexs();	
		
	}
	
	public BaseEatLayer(ArrayList<EatSpriteInfo> _mEatSpriteInfo,Texture2D _eatShape, WYColor4B color)
	{
		super(color);
		bottomLayer = Layer.make();
		eatSpriteLayer = Layer.make();
		mEatSpriteInfo=_mEatSpriteInfo;
		eatShape=_eatShape;
		initNecessaryInfo();
		initEatLayer();
		initEatLayerByTexs();		
		
		
	}
	/**
	 * 一般情况下,该类型构造函数是灵活选择一些特效而构造的. 
	 * @param eatSprite
	 * @param eatShape
	 */
	public BaseEatLayer(Sprite eatSprite, Texture2D eatShape)
	{
		bottomLayer = Layer.make();
		eatSpriteLayer = Layer.make();
		this.eatShape=eatShape;
		initNecessaryInfo();
		initEatLayer();
		initEatLayerBySprite(eatSprite);			
		
	}
	public BaseEatLayer(Sprite eatSprite, Texture2D eatShape, WYColor4B color)
	{
		super(color);
		bottomLayer = Layer.make();
		eatSpriteLayer = Layer.make();
		this.eatShape=eatShape;
		initNecessaryInfo();
		initEatLayer();
		initEatLayerBySprite(eatSprite);			
		
	}
	
	
	public BaseEatLayer(Bitmap bmp,Texture2D _eatShape)
	{
		bottomLayer = Layer.make();
		eatSpriteLayer = Layer.make();
		this.eatShape=_eatShape;
		initNecessaryInfo();
		initEatLayer();	
		initEatLayerByScreenshot(bmp);

	}
	
	public BaseEatLayer(Bitmap bmp,Texture2D _eatShape, WYColor4B color)
	{
		super(color);
		bottomLayer = Layer.make();
		eatSpriteLayer = Layer.make();
		this.eatShape=_eatShape;
		initNecessaryInfo();
		initEatLayer();		
		initEatLayerByScreenshot(bmp);
	}
	
	abstract public void initNecessaryInfo();
	
	/**
	 * mkdirs creates the temp folder first; tempFile is then re-pointed at the image file inside
	 * it, and that path is the one handed to the screenshot call.
	 */
	private void initTempPath()
	{
		tempFile=new File(BaseApplication.EXTERNAL_FOLDER_TEMP);
		tempFile.mkdirs();
		tempFile=new File(BaseApplication.EXTERNAL_FOLDER_TEMP+tempImage);
		temp_path=tempFile.getPath();
	}
	public Action EatAction()
	{
		MoveTo to1= (MoveTo) MoveTo.make(0.5f, BaseApplication.BASE_WIDTH+178, BaseApplication.BASE_HEIGHT-130,  BaseApplication.BASE_WIDTH/2,BaseApplication.BASE_HEIGHT-130).autoRelease();
		DelayTime delay=(DelayTime) DelayTime.make(0.8f).autoRelease();
		MoveTo to2=(MoveTo) MoveTo.make(0.5f, BaseApplication.BASE_WIDTH/2, BaseApplication.BASE_HEIGHT-130 ,-178,  BaseApplication.BASE_HEIGHT-130).autoRelease();
		return Sequence.make(to1,delay,to2).autoRelease();
	}
	private MKSprite tapSprite;
	private void initEatLayer()
	{
		// The default config fixes four slots: back, no share (null), favorite and home; slot 1 is
		// then skipped inside generateHomeButton(int).
		if(BaseApplication.useDefaultConfig)
		{
			texturePaths=new String[]{"images/fmUI/ui02_btn_back.png",null,"images/fmUI/ui02_btn_fav.png","images/fmUI/ui02_btn_home.png"};
			btnsX=new float[]{20,0,BaseApplication.BASE_WIDTH-110,BaseApplication.BASE_WIDTH-110};
			btnsY=new float[]{120,0,BaseApplication.BASE_HEIGHT-90,BaseApplication.BASE_HEIGHT-200};
		}
		
		stringCache = new StringBuilder();
		initTempPath();
		tmu = TextureManagerUtil.getInstance();
		
		mDynamicSpriteFactory =DynamicSpriteFactory.getInstance();
		
		// The default config uses the fixed-position overload; otherwise each slot's own path and
		// coordinates are passed in, and a null path skips that slot.
		if(texturePaths!=null)
		{
			int btnLength=texturePaths.length;
			for(int i=0;i<btnLength;i++)
			{
				if(texturePaths[i]!="")
					{
					
						if(BaseApplication.useDefaultConfig)
							generateHomeButton(i);
						else
							generateHomeButton(i,texturePaths[i],btnsX[i],btnsY[i]);
					}
			}	
		}
		addChild(bottomLayer,10);
		addChild(eatSpriteLayer,EAT_SPRITE_Z);
		// The tap hint appears only with the default config and a non-empty tapPath, and it runs
		// EatAction once.
		if(BaseApplication.useDefaultConfig && !BaseApplication.tapPath.equals(""))
		{
			tapSprite= new MKSprite(mTextureManagerUtil.createTexture(BaseApplication.tapPath, null));
			tapSprite.setPosition(400, 1000);
			bottomLayer.addChild(tapSprite,50);
			tapSprite.runAction(EatAction());}
	}
	private void initEatLayerBySprite(Sprite sprite)
	{
		
		// Only a non-null sprite with at least one child becomes an eat sprite; otherwise
		// eatSprite stays null and nothing is added.
		if(sprite!=null&&sprite.getChildren().size()>0)
		{
			eatSprite = mDynamicSpriteFactory.createDynamicSprite(sprite, eatShape,1);
			eatSprite.setAnchor(0, 0);
			eatSprite.setPosition(0, 0);
			eatSprite.setTag(TAG_EAT_SPRITE);
			eatSpriteLayer.addChild(eatSprite);
		
		}else
		{
			return;
		}
	}
	
	private void initEatLayerByTexs()
	{
		// If either input is missing, the layer gets no eaten sprites.
		if(mEatSpriteInfo==null||eatShape==null)return;
		
		int eatLength=mEatSpriteInfo.size();
		for(int i=0;i<eatLength;i++)
		{
			EatSpriteInfo e=mEatSpriteInfo.get(i);
			// The texture's Y flip is set to the opposite of the info's flag before the factory
			// uses it. These sprites are not stored in eatSprite and get no tag, so they can be
			// reached only through eatSpriteLayer.
			e.getTex_eat().setFlipY(!e.isNeedFlipY());
			EatSprite eat=mDynamicSpriteFactory.createDynamicSprite(e.getTex_eat(), eatShape,1,0f,0f,0,0);
			eat.setPosition(e.getX(), e.getY());
			eatSpriteLayer.addChild(eat);
		}
			
	}
	
	private void initEatLayerByScreenshot(Bitmap bmp)
	{
		// The whole bitmap becomes one eat sprite, anchored at the layer's bottom-left corner.
		eatSprite = mDynamicSpriteFactory.createDynamicSprite(Texture2D.make(bmp), eatShape,1,0f,0f,0,0);
		eatSprite.setAnchor(0, 0);
		eatSprite.setPosition(0, 0);
		eatSpriteLayer.addChild(eatSprite);
	}
	
	
	/**
	 * Default-config slots: 0 is back (anchored at its left middle), 1 is share and is built only
	 * if its path is non-null, 2 is favorite and 3 is home. Each Button calls back by method name
	 * on this layer, so renaming preLayer, onShareClick, onFavoriteClick or startNewOne breaks
	 * that tap.
	 */
	public void generateHomeButton(int i)
	{
		
		switch(i)
		{
			case 0:
				preLayer = Button.make(Sprite.make(Texture2D.make(texturePaths[i])), null,null, null, this, "preLayer");
				preLayer.autoRelease();
				preLayer.setAnchor(0, 0.5f);
				preLayer.setPosition(btnsX[i], btnsY[i]);
				bottomLayer.addChild(preLayer);
				break;
			case 1:
				if(texturePaths[i]!=null)
				{
				share = Button.make(Sprite.make(Texture2D.make(texturePaths[i])), null,null, null, this, "onShareClick");
				share.autoRelease();
				share.setAnchor(0, 0);
				share.setPosition(btnsX[i], btnsY[i]);
				bottomLayer.addChild(share);
				}
				break;
			case 2:
				favorite = Button.make(Sprite.make(Texture2D.make(texturePaths[i])), null,null, null, this, "onFavoriteClick");
				favorite.autoRelease();
				favorite.setAnchor(0, 0);
				favorite.setPosition(btnsX[i], btnsY[i]);
				bottomLayer.addChild(favorite);
				break;
			case 3:
				startNew = Button.make(Sprite.make(Texture2D.make(texturePaths[i])), null,null, null, this, "startNewOne");
				startNew.autoRelease();
				startNew.setAnchor(0, 0);
				startNew.setPosition(btnsX[i], btnsY[i]);
				bottomLayer.addChild(startNew);
				break;
		}
		
	}
	/**
	 * Custom-config slots differ from the default ones: 0 is back, 1 share, 2 album, 3 favorite
	 * and 4 home, all anchored at their bottom-left corner; an index above 4 adds nothing.
	 */
	public void generateHomeButton(int i,String path_button,float _px,float _py)
	{
		if(path_button==null)return;
		switch(i)
		{
			case 0:
				preLayer = Button.make(Sprite.make(Texture2D.make(path_button)), null,null, null, this, "preLayer");
				preLayer.autoRelease();
				preLayer.setAnchor(0, 0);
				preLayer.setPosition(_px, _py);
				bottomLayer.addChild(preLayer);
				break;
			case 1:
				share = Button.make(Sprite.make(Texture2D.make(path_button)), null,null, null, this, "onShareClick");
				share.autoRelease();
				share.setAnchor(0, 0);
				share.setPosition(_px, _py);
				bottomLayer.addChild(share);
				break;
			case 2:
				album = Button.make(Sprite.make(Texture2D.make(path_button)), null,null, null, this, "onAlbumClick");
				album.autoRelease();
				album.setAnchor(0, 0);
				album.setPosition(_px, _py);
				bottomLayer.addChild(album);
				break;
			case 3:
				favorite = Button.make(Sprite.make(Texture2D.make(path_button)), null,null, null, this, "onFavoriteClick");
				favorite.autoRelease();
				favorite.setAnchor(0, 0);
				favorite.setPosition(_px, _py);
				bottomLayer.addChild(favorite);
				break;
			case 4:
				startNew = Button.make(Sprite.make(Texture2D.make(path_button)), null,null, null, this, "startNewOne");
				startNew.autoRelease();
				startNew.setAnchor(0, 0);
				startNew.setPosition(_px, _py);
				bottomLayer.addChild(startNew);
				break;
		}
		
	}
	protected Button preLayer;	
	protected Button share;
	protected Button startNew;
	protected Button album;
	protected Button favorite;

	@Override
	public void reset() {
	}
	
	/**
	 * setGameScene must have been called first, since gameScene starts out null.
	 */
	public void preLayer(){
		gameScene.preLayer();
	}
	
	abstract public void onShareClick();

	abstract public void startNewOne();
	
	/**
	 * The save itself waits until completeScreenShot runs.
	 */
	public void onAlbumClick(){
		currentOperate=OPERATE_ALBUM;
		isOperating=true;
		screenShot();
	}
	
	public void onFavoriteClick(){
		currentOperate=OPERATE_FAVORITE;
		isOperating=true;
		screenShot();
	}
	
	public GameScene getGameScene() {
		return gameScene;
	}

	public void setGameScene(GameScene gameScene) {
		this.gameScene = gameScene;
	}
	
	/**
	 * 屏幕截图去掉背景
	 */
	public void screenShot(){	
		// Hiding bottomLayer keeps the buttons out of the image; completeScreenShot makes the
		// layer visible again.
		bottomLayer.setVisible(false);
		Director.getInstance().makeScreenshot(temp_path);
	}
	
	/**
	 * Stores subject and content for the later send intent. When PLATFORM is Google Play or
	 * Amazon, it appends a store link for the app's package on a new line; any other platform
	 * leaves content unchanged. The send itself happens after the screenshot completes.
	 */
	public void sharePicture(String subject, String content)
	{
		this.subject=subject;
		this.content=content;
		cleanStringCache();
		switch(BaseApplication.PLATFORM)
		{
		case BaseActivity.PLATFORM_GOOGLE_PLAY:
			stringCache.append("\n").append("https://play.google.com/store/apps/details?id=")
			.append(BaseApplication.appPackageName);
			break;
		case BaseActivity.PLATFORM_AMAZON:
			stringCache.append("\n").append("http://www.amazon.com/gp/mas/dl/android?p=")
			.append(BaseApplication.appPackageName);
			
			break;
		default:
			break;
		}
		this.content = this.content+ stringCache.toString();		
		currentOperate=OPERATE_SHARE;
		isOperating=true;
		screenShot();

	}
	
	/**
	 * Copies the temp screenshot into the share folder under a millisecond timestamp name, for
	 * example "1700000000000.jpg". A chooser for the send intent is started only if that copy
	 * succeeded.
	 */
	protected void sharePicture()
	{		
		String shareImageName=String.valueOf(System.currentTimeMillis());

		cleanStringCache();
		stringCache.append(BaseApplication.EXTERNAL_FOLDER_SHARE_PATH).append(File.separator)
		.append(shareImageName).append(".jpg");

		File file=new File(stringCache.toString());			
		boolean isSaved=AndroidFileIO.saveJPG(tempFile,file.getPath());

		if(isSaved)
		{

			Intent intent=new Intent(Intent.ACTION_SEND);

			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.setType("image/jpeg");
			// The stream extra is a file URI of the copied image, not of the temp file, so later
			// screenshots do not change what is sent.
			Uri u = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, u);
			Director.getInstance().getContext().startActivity(Intent.createChooser(intent,Director.getInstance().getContext().getResources().getString(R.string.choose_client)));

		}
	}

	/**
	 * Writes a thumbnail of the screenshot, sized THUMBNAIL_IMAGE_WIDTH by THUMBNAIL_IMAGE_HEIGHT,
	 * as <ms>.tn. Only if that works does it copy the full image to the favorites folder as
	 * <ms>.fvr, so both files share one timestamp base name, for example 1700000000000.tn and
	 * 1700000000000.fvr. If the thumbnail write fails, it returns false without trying the copy.
	 */
	public boolean addToFavorite()
	{
		String favoriteImageName=String.valueOf(System.currentTimeMillis());
		Bitmap bmp=BitmapFactory.decodeFile(tempFile.getPath());
		boolean isAdd=false;
		
		cleanStringCache();
		stringCache.append(BaseApplication.EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH).append(File.separator)
		.append(favoriteImageName).append(".tn");
		
		if(AndroidFileIO.saveBitmap(ThumbnailUtils.extractThumbnail(bmp, BaseApplication.THUMBNAIL_IMAGE_WIDTH, BaseApplication.THUMBNAIL_IMAGE_HEIGHT, false), stringCache.toString()))
		{
			cleanStringCache();
			stringCache.append(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH).append(File.separator)
			.append(favoriteImageName).append(".fvr");
			isAdd=AndroidFileIO.saveJPG(tempFile,stringCache.toString());
		}
		return isAdd;
	}
	
	
	/**
	 * Copies the screenshot into the album folder as <ms>.jpg. On success it broadcasts a
	 * media-scanner request for that file URI so the image can appear in the device gallery, and
	 * it returns the copy result.
	 */
	public boolean saveToAlbum()
	{
		
		String albumImageName=String.valueOf(System.currentTimeMillis());
		
		cleanStringCache();
		stringCache.append(BaseApplication.EXTERNAL_FOLDER_ALBUM_PATH).append(File.separator)
		.append(albumImageName).append(".jpg"); 
		
			
		boolean isSaved=AndroidFileIO.saveJPG(tempFile,stringCache.toString());
		
		if(isSaved)
		{		 
	        // stringCache still holds the album path here, because nothing has cleared it since
	        // the copy.
	        Uri data =Uri.parse("file://"+stringCache.toString());		         
	        ((Activity)context).sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));

	        Log.v("data", ""+data);

		}
		return isSaved;
	}
	
	/**
	 * Runs when the screenshot finishes. A screenshot taken while isOperating is false only
	 * restores the buttons. Share always reports false to completeOperate, since sharePicture
	 * returns nothing. The state is reset afterwards so a later screenshot is not handled as the
	 * same operation.
	 */
	@Override
	public void completeScreenShot(String path) {  //底部的button不截图
		bottomLayer.setVisible(true);
		if(isOperating)
		{
			boolean isSuccess=false;
			switch(currentOperate)
			{
				case OPERATE_SHARE:
					sharePicture();				
					break;
				case OPERATE_ALBUM:									
					isSuccess=saveToAlbum();
					break;
				case OPERATE_FAVORITE:
					isSuccess=addToFavorite();
					break;
							
			}
			
			completeOperate(currentOperate,isSuccess);
			
			currentOperate=-1;
			isOperating=false;
		}
	}
	
	@Override
	public void btnOkClick_new(Object o) {
		//退出并马上显示AD
		super.btnOkClick_new(o) ;
		// Leaves the current scene, then asks for the full-screen ad.
		BaseActivity.popScene() ;
		MoPubViewFull.getInstance().showad(1);
	}
	
	/**
	 * Called once per finished share, album or favorite operation, with the OPERATE_ code and the
	 * save result.
	 */
	abstract public void completeOperate(int operate,boolean isSuccess);


}
