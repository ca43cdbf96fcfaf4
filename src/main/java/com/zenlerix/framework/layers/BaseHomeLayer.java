/*
 * Builds the home screen: a full-screen loading image on top, a background sprite, and a hidden
 * uiLayer holding the home buttons. The buttons come either from the built-in template when
 * BaseApplication.useDefaultConfig is set, or from the spritePath, spriteX and spriteY arrays a
 * subclass fills in makeHomeLayer(). Button taps are bound by method name to the on...Clicked
 * handlers, some of them abstract. The layer registers itself as the billing query listener, so
 * restore results come back to Query_Succeeded or Query_Failed, and the static isRestoreClicked
 * flag ties the restore tap to its result dialog. GetIconTexThread callbacks load category icons,
 * and once the shared count reaches endCount they hide the loading image and call completeLoad().
 */
package com.zenlerix.framework.layers;

import android.app.Activity;
import android.content.Intent;

import com.common.android.PurchaseBean;
import com.common.android.iap_amazon.Purchase;
import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.R;
import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.base.BaseApplication;
import com.mygame.moregame.MoreGamesActivity;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.audio.AndroidAudio;
import com.zenlerix.framework.audio.Audio;
import com.zenlerix.framework.util.AsyncTaskFactory;
import com.zenlerix.framework.util.TextureManagerUtil;
import com.zenlerix.framework.widget.MKDialogFactory;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYSize;

import java.util.List;

public abstract class BaseHomeLayer extends BaseLayer implements
        InAppBilling.IABQueryListener
{
    protected Sprite spriteBg;
    protected Sprite loadingSprite;
    /**
     * Number of finished icon tasks. It is static, so every home layer instance shares it, and it
     * is reset to 0 only when a load completes.
     */
    protected static int count = 0;
    /**
     * Number of icon tasks a load waits for. A subclass must set it before tasks finish, because
     * the completion check compares count against it with ==.
     */
    protected int endCount = 0;
    protected String[] mCategoriesNames;
    protected Audio mAudio;
    protected Purchase amazonPurchase;
    /**
     * Set when a restore starts and cleared once its result dialog is shown. It is static, so the
     * guard spans instances.
     */
    public static boolean isRestoreClicked = false;
    /**
     * Index 0 is the background image and indices 1 onward are custom button images keyed by
     * button ID. It is read only when useDefaultConfig is false, so it must be filled in
     * makeHomeLayer().
     */
    protected String[] spritePath;
    /**
     * Button positions. In template mode slot idx - 1 holds button idx; in custom mode slot i
     * holds button i.
     */
    protected int[] spriteX;
    protected int[] spriteY;
    /**
     * Holds every home button. It is added hidden, so the buttons stay out of sight until
     * something makes this layer visible.
     */
    protected BaseLayer uiLayer = new BaseLayer()
    {
    };

    protected Button settingBtn;
    protected Button moreGameBtn;
    protected Button shopBtn;
    protected Button favBtn;
    protected Button startBtn;
    protected Dialog restoreDialog;

    public BaseHomeLayer()
    {
        mAudio = AndroidAudio.getInstance(
                (Activity) Director.getInstance().getContext());

        WYSize s = Director.getInstance().getWindowSize();
        BaseApplication.SCREEN_WIDTH = s.width;
        BaseApplication.SCREEN_HEIGHT = s.height;

        // Called before the rest of the constructor so a subclass can set spritePath, spriteX and
        // spriteY here. Java has not yet run the subclass's own field initializers at this point;
        // they run only after this constructor returns.
        makeHomeLayer();

        String loadingPath = null;

        // Picks the loading image from the design height: for example, BASE_HEIGHT 800 gives
        // 480x800.jpg. Any other height leaves loadingPath null.
        if (BaseApplication.BASE_HEIGHT == 800)
            loadingPath = "480x800.jpg";
        else if (BaseApplication.BASE_HEIGHT == 480)
            loadingPath = "800x480.jpg";
        else if (BaseApplication.BASE_HEIGHT == 960)
            loadingPath = "640x960.jpg";
        else if (BaseApplication.BASE_HEIGHT == 640)
            loadingPath = "960x640.jpg";

        loadingSprite = Sprite.make(
                TextureManagerUtil.getInstance().createTexture(loadingPath, null));
        loadingSprite.setAnchor(0, 0);
        loadingSprite.setPosition(0, 0);
        // Z order 100 keeps the loading image above the background (0) and the buttons (1) until
        // it is hidden when loading completes.
        this.addChild(loadingSprite, 100);

        // 创建背景精灵
        if (BaseApplication.useDefaultConfig)// 使用模版
            spriteBg = Sprite.make(
                    TextureManagerUtil.getInstance().createTexture(BaseApplication.bgPath,
                            null));
        else
            spriteBg = Sprite.make(TextureManagerUtil.getInstance()
                    .createTexture(spritePath[0], null));
        spriteBg.autoRelease();
        this.addChild(spriteBg, 0);

        // Positioned by half its own size, rather than with anchor (0,0) as loadingSprite is.
        spriteBg.setPosition(spriteBg.getWidth() / 2,
                spriteBg.getHeight() / 2);

        // 使用模版配置
        if (BaseApplication.useDefaultConfig)
        {
            // With BASE_WIDTH 480 this gives x = 90, 390, 240 and 240 for setting, favourite, more
            // games and start. Start sits higher, at y 250.
            spriteX = new int[]{(int) (BaseApplication.BASE_WIDTH / 4 - 30),
                    (int) ((BaseApplication.BASE_WIDTH / 4 * 3) + 30),
                    (int) (BaseApplication.BASE_WIDTH / 4 * 2),
                    (int) (BaseApplication.BASE_WIDTH / 4 * 2)};
            spriteY = new int[]{100, 100, 100, 250};

            uiNames = new String[]{
                    "images/fmUI/ui02_btn_setting.png",//
                    "images/fmUI/ui02_btn_fav.png",//
                    "images/fmUI/ui02_btn_more.png",//
                    "images/fmUI/ui02_btn_start.png",//

            };
        }

        // < ===== 创建primary button =====>
        if (BaseApplication.useDefaultConfig)// 使用模版
        {
            // 模版从1开始
            for (int i = 1; i < 5; i++)
                generateHomeButton(i);
        } else
        {// 自定义button
            // Index 0 is skipped because it is the background. An empty path skips a slot, while a
            // null path reaches generateHomeButton and is ignored there. IDs at or above
            // spriteX.length are never built, so the start button (ID 5) needs arrays of length 6.
            for (int i = 1; i < spriteX.length; i++)
                if (!"".equals(spritePath[i]))
                    generateHomeButton(i, spritePath[i],//
                            spriteX[i], spriteY[i]);
        }

        this.addChild(uiLayer, 1);
        uiLayer.setVisible(false);

        // 种类ID
        mCategoriesNames = InAppBilling.getCategoryNamesFromXML();
        // 注册查询回调
        InAppBilling.getInstance().setmQueryListener(this);

        this.autoRelease(true);
    }

    /**
     * Template button images, in the order of cases 1 to 4 of generateHomeButton(int). Set only
     * when useDefaultConfig is true.
     */
    String[] uiNames;

    /**
     * Template builder: idx 1 to 4 make the setting, favourite, more-games and start buttons, each
     * reading uiNames, spriteX and spriteY at idx - 1; other values do nothing. Each handler is
     * named by a string, so renaming a handler method must be matched here.
     */
    public void generateHomeButton(int idx)
    {

        switch (idx)
        {

            case 1:
                settingBtn = Button.make(
                        Sprite.make(Texture2D.make(uiNames[idx - 1])), null,
                        null, null, this, "onSettingClicked");
                settingBtn.autoRelease();
                uiLayer.addChild(settingBtn);
                settingBtn
                        .setPosition(spriteX[idx - 1], spriteY[idx - 1]);
                break;
            case 2:
                favBtn = Button.make(
                        Sprite.make(Texture2D
                                .make(uiNames[idx - 1])),
                        null, null, null, this, "onFavoriteClicked");
                favBtn.autoRelease();
                uiLayer.addChild(favBtn);
                favBtn
                        .setPosition(spriteX[idx - 1], spriteY[idx - 1]);
                break;
            case 3:
                moreGameBtn = Button.make(Sprite.make(
                        Texture2D.make(uiNames[idx - 1])), null, null,
                        null, this, "onMoreGameClicked");
                moreGameBtn.autoRelease();
                uiLayer.addChild(moreGameBtn);
                moreGameBtn
                        .setPosition(spriteX[idx - 1], spriteY[idx - 1]);
                break;

            case 4:
                startBtn = Button.make(
                        Sprite.make(Texture2D
                                .make(uiNames[idx - 1])),
                        null, null, null, this, "onStartClicked");
                startBtn.autoRelease();
                uiLayer.addChild(startBtn);
                startBtn
                        .setPosition(spriteX[idx - 1], spriteY[idx - 1]);
                // Start is the only template button that pulses, using the looping scale from
                // createScale().
                startBtn.runAction(createScale());
                break;
            default:
                break;
        }
    }

    /**
     * 自定义按钮
     * 
     * @param buttonID
     * @param filePath
     * @param spritePathX
     * @param spritePathY
     */
    public void generateHomeButton(int buttonID, String filePath,
            int spritePathX, int spritePathY)
    {

        // Custom IDs: 1 restore, 2 shop, 3 favourite, 4 more games, 5 start. The restore and shop
        // buttons are created invisible.
        Button button = null;
        if (filePath != null)
        {
            switch (buttonID)
            {
                case 1:// ===== 恢复购买
                    button = Button.make(
                            Sprite.make(Texture2D.make(filePath)), null, null,
                            null, this, "onRestoreClicked");
                    button.autoRelease();
                    button.setVisible(false);
                    break;
                case 2:// ===== 进入store
                    shopBtn = Button.make(
                            Sprite.make(Texture2D.make(filePath)), null, null,
                            null, this, "onShopClicked");
                    shopBtn.autoRelease();
                    shopBtn.setVisible(false);
                    uiLayer.addChild(shopBtn);
                    shopBtn.setPosition(spritePathX, spritePathY);
                    break;
                case 3:// ===== 查看喜爱
                    favBtn = Button.make(
                            Sprite.make(Texture2D
                                    .make(filePath)),
                            null, null, null, this, "onFavoriteClicked");
                    favBtn.autoRelease();
                    uiLayer.addChild(favBtn);
                    favBtn.setPosition(spritePathX, spritePathY);
                    break;
                case 4:// ===== 查看更多游戏
                    moreGameBtn = Button.make(Sprite.make(
                            Texture2D.make(filePath)), null, null,
                            null, this, "onMoreGameClicked");
                    moreGameBtn.autoRelease();
                    uiLayer.addChild(moreGameBtn);
                    moreGameBtn.setPosition(spritePathX, spritePathY);
                    break;
                case 5:// ===== 开始游戏
                    // Uses the start selector rather than onStartClicked, so the custom start
                    // button shows an ad through MoPubViewFull before starting.
                    startBtn = Button.make(
                            Sprite.make(Texture2D
                                    .make(filePath)),
                            null, null, null, this, "start");
                    startBtn.autoRelease();
                    uiLayer.addChild(startBtn);
                    startBtn.setPosition(spritePathX, spritePathY);
                    break;
                default:
                    break;
            }

            // Only the restore button is held in the local variable, so it alone is added and
            // positioned here; the other cases add and place their fields themselves.
            if (button != null)
            {
                uiLayer.addChild(button);
                button.setPosition(spritePathX, spritePathY);
            }
        }
    }

    public void start()
    {
        MoPubViewFull.getInstance().showad(1);
        onStartClicked();
    }

    /**
     * One pulse lasts 1.6 s: 0.4 s growing from 1 to 1.1, 0.8 s shrinking to 0.9, then 0.4 s back
     * to 1. Ending at scale 1 lets the repeat loop without a jump.
     */
    public Action createScale()
    {
        ScaleTo ca = ScaleTo.make(0.4f, 1, 1.1f);
        ScaleTo ca2 = ScaleTo.make(0.8f, 1.1f, 0.9f);
        ScaleTo ca3 = ScaleTo.make(0.4f, 0.9f, 1);
        Sequence seq = Sequence.make(ca, ca2, ca3);
        return RepeatForever.make(seq);
    }

    /**
     * 开始点击
     */
    public abstract void onStartClicked();

    /**
     * 加载完成
     */
    public abstract void completeLoad();

    /**
     * 构建自定义Home
     */
    public abstract void makeHomeLayer();

    /**
     * 点击最爱
     */
    public abstract void onFavoriteClicked();

    public void onSettingClicked()
    {
    }

    /**
     * 点击更多游戏
     */
    public void onMoreGameClicked()
    {
        // context is the layer's Android context; startActivity opens the more-games screen as a
        // separate activity.
        Intent intent = new Intent(context, MoreGamesActivity.class);
        context.startActivity(intent);
    }

    public void onShopClicked()
    {
    }

    public void onRestoreClicked()
    {
        // Ignores repeat taps while a restore is pending. The flag is cleared only by
        // Query_Succeeded or Query_Failed.
        if (!isRestoreClicked)
        {
            isRestoreClicked = true;
            InAppBilling.getInstance().restore(false);
        }
    }

    @Override
    public void reset()
    {
    }

    @Override
    protected void destroy()
    {
        InAppBilling.getInstance().setmQueryListener(null);
        super.destroy();
    }

    @Override
    public void Query_Succeeded(List<PurchaseBean> response)
    {
        // Results arriving without a restore tap are ignored, so other billing queries show no
        // dialog.
        if (isRestoreClicked)
        {
            int info = R.string.restore_success;
            // A null or empty purchase list counts as a successful query with nothing to restore.
            if (response == null || response.size() == 0)
            {
                info = R.string.restore_no_data;
            }
            Dialog d = MKDialogFactory.getInstance().createDialog(null,
                    context.getString(info));
            Label lok;
            // When the dialog factory has a cancel path, the OK label is a blank string; otherwise
            // it is the localized yes text at size 40.
            if (MKDialogFactory.getInstance().getCancelPath() != null)
            {
                lok = (Label) Label.make(" ").autoRelease();
            } else
            {
                lok = (Label) Label.make(
                        context.getString(R.string.alert_dialog_yes), 40f)
                        .autoRelease();
            }
            // The OK button is made with no target or selector.
            Button bok = (Button) Button.make(
                    Sprite.make(Texture2D.make(MKDialogFactory.getInstance().btnPath)),
                    null, null, null).autoRelease();
            d.addButton(bok, lok, null);
            // 显示dialog
            d.show(true);
            // Clearing the flag after showing the dialog lets the restore button work again.
            isRestoreClicked = false;
        }

    }

    @Override
    public void Query_Failed(int errorCode)
    {
        if (isRestoreClicked)
        {
            // Same dialog as the success case but with the failure message; errorCode is not
            // shown.
            Dialog d = MKDialogFactory.getInstance().createDialog(null,
                    context.getString(R.string.restore_faild));
            Label lok;
            if (MKDialogFactory.getInstance().getCancelPath() != null)
            {
                lok = (Label) Label.make(" ").autoRelease();
            } else
            {
                lok = (Label) Label.make(
                        context.getString(R.string.alert_dialog_yes), 40f)
                        .autoRelease();
            }
            Button bok = (Button) Button.make(
                    Sprite.make(Texture2D.make(MKDialogFactory.getInstance().btnPath)),
                    null, null, null).autoRelease();
            d.addButton(bok, lok, null);
            // 显示dialog
            d.show(true);
            isRestoreClicked = false;
        }

    }

    /**
     * Callback pair for one icon-loading task; name selects the icon file and the map key.
     */
    public class GetIconTexThread implements AsyncTaskFactory.IProgressCallback, AsyncTaskFactory.IResultCallback
    {
        public int position;
        public String name;

        public GetIconTexThread(int pos, String name)
        {
            this.position = pos;
            this.name = name;
        }

        @Override
        public synchronized void resultCallback(AsyncTaskFactory.AsyncResult arg0)
        {
            // count is static and compared with ==. With endCount 3, the third finished task
            // starts the 1.2 s delay, and count returns to 0 only when that delay stops, ready for
            // the next load.
            count++;
            if (count == endCount)
            {
                DelayTime dt = DelayTime.make(1.2f);
                loadingSprite.runAction(dt);
                dt.setCallback(new Action.Callback()
                {

                    @Override
                    public void onUpdate(int arg0, float arg1)
                    {
                    }

                    @Override
                    public void onStop(int arg0)
                    {
                        // Runs after the delay ends: hides the loading image, then calls
                        // BaseActivity.firstNewBlast() and the subclass's completeLoad().
                        loadingSprite.setVisible(false);
                        BaseActivity.firstNewBlast();
                        completeLoad();
                        count = 0;
                    }

                    @Override
                    public void onStart(int arg0)
                    {
                    }
                });
            }

        }

        @Override
        public void progressCallback(AsyncTaskFactory.AsyncResult arg0)
        {
            // Loads the textures for ICON_PATH + "icon_" + name and stores them in the shared
            // type_icons map under name.
            BaseApplication.type_icons.put(
                    name,
                    mTextureManagerUtil.getTexturesByFile(
                            BaseApplication.ICON_PATH + "icon_" + name,
                            "icon_" + name));
        }

    }

}
