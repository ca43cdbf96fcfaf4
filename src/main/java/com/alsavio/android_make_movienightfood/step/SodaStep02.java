/*
 * Runs the soda step where the player picks an ice cream scoop and drops it into the soda already
 * poured. The cup is built from stacked sprites around a looping bubble animation. A logo with yes
 * and no buttons decides whether to add ice cream or jump straight to decoration. Choosing a list
 * item stores its index in the shared Food singleton and builds a scoop animation; pressing the
 * add sprite plays it, and the shared callback then shows the final frame and moves on. reset()
 * undoes the choice, and jOnExit releases the audio, the pending animation and the cached
 * textures.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import baobei.meishi.jia.R;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.zenlerix.framework.sprtite.extend.OnMKSpriteTouchListener;
import com.zenlerix.framework.widget.MKBaseAdapter;
import com.zenlerix.framework.widget.MKListView;
import com.zenlerix.framework.widget.MKScrollView;
import com.zenlerix.framework.widget.MKTypeBtnAdapter;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

public class SodaStep02 extends StepLayer {

    private final String imagePath = "images/ingredients/soda/2/";
    private final String sodaPath = "images/ingredients/soda/1/";
    /**
     * True only between the scoop animation's onStart and onStop, so pause and resume act on the
     * pour music only while an animation is running.
     */
    private boolean isPlay = false;
    private MKSprite addSprite;
    private MKSprite sodaInCupSprite;
    private MKSprite bubbleSprite;
    private Music add;
    private Sound selectSound;
    private Sound resetSound;
    /**
     * Indexed by Food.getFlavor(); each name picks the soda colour image under sodaPath.
     */
    private String[] btString = new String[]{"ice", "sprite",
            "strawberry", "vanilla coke", "soda", "orange", "rootbeer",
            "cherry coke", "citrus soda", "cola", "cream soda", "grape"
    };

    /**
     * Indexed by Food.getIceCream(), where -1 means no scoop is chosen; each name forms the
     * button, frame and final-frame file names.
     */
    private String[] iceCream_name = new String[]{"chocolate", "lemon",
            "orange", "strawberry", "vanilla"
    };
    /**
     * Every texture made through mTextureManagerUtil in this class is added here, so jOnExit can
     * recycle them in one call.
     */
    private ArrayList<Texture2D> cache = new ArrayList<Texture2D>();
    private MKListView itemList;
    private ArrayList<Texture2D> item_tex = new ArrayList<Texture2D>();
    /**
     * Rebuilt on each new list selection and released in jOnExit; addSprite is enabled only after
     * this is set, so a touch on addSprite always has an action to run.
     */
    private Animate iceCreamAction;
    /**
     * Created on the first finished animation, which hands off to it; later finishes only show the
     * next button.
     */
    private DecorationLayer nextStep;
    private MKSprite iceCreamSprite;
    private Action.Callback callback = new Action.Callback() {

        @Override
        public void onUpdate(int arg0, float arg1) {
        }

        @Override
        public void onStop(int arg0) {
            isPlay = false;
            // Sets the selected flavour's _8 image, the same last frame the animation uses, so the
            // finished scoop stays on screen; for index 1 this is lemon_8.png.
            iceCreamSprite.setTexture(Texture2D.make(imagePath
                    + iceCream_name[Food.getInstance().getIceCream()]
                    + "_8.png"));
            if (nextStep == null) {
                nextStep = new DecorationLayer();
                OperateEndToDecoration(nextStep);
            } else {
                mOperateParent.getBtn_next().setVisible(true);
            }
        }

        @Override
        public void onStart(int arg0) {
            // The pour music starts with the animation, and isPlay lets pause() and resume()
            // follow it.
            HomeActivity.playMusic(add, false, 1f);
            isPlay = true;
        }
    };

    public SodaStep02(BaseOperateLayer operateParent) {
        super(operateParent);
        labelOk = Label.make(context.getString(R.string.alert_dialog_yes));
        labelCancel = Label.make(context.getString(R.string.alert_dialog_no));
        add = mAudio.newMusic("sounds/Press-solid.mp3");
        selectSound = mAudio.newSound("sounds/choose game.mp3");
        resetSound = mAudio.newSound("sounds/Reset.mp3");
        // initSprite must run first because it creates bubbleSprite, which the loop below
        // animates.
        initSprite();
        // 泡泡动画
        Animation bubbleAnimation = new Animation(1, 1f);
        // Three frames at 0.1 s each, repeated by runActionForever.
        for (int i = 1; i <= 3; i++) {
            bubbleAnimation.addFrame(0.1f, Texture2D.make(sodaPath
                    + "soda_bubble_" + i + "_hd.png"));
        }
        Animate bubbleAction = (Animate) Animate.make(bubbleAnimation)
                .autoRelease();
        bubbleSprite.runActionForever(bubbleAction);
        // 重置按钮
        Button resetBtn = (Button) Button.make(
                Sprite.make(Texture2D.make("images/ingredients/ui/"
                        + "ui02_btn_reset.png")), null, null, null, this,
                "btn_reset").autoRelease();
        // With the anchor at the top-right corner, the position below places that corner, shifted
        // by the screen offsets.
        resetBtn.setAnchor(1f, 1f);
        resetBtn.setPosition(Application.offsetX + 470, Application.offsetY
                + 790);
        // The highest touch priority and z order keep the reset button in front of every other
        // node in this layer and first to receive touches.
        resetBtn.setTouchPriority(Integer.MAX_VALUE);
        addChild(resetBtn, Integer.MAX_VALUE);
    }

    @Override
    public void End() {
    }

    @Override
    public void jOnEnter() {
        // Re-reads the flavour on entry, since Food may have changed after the constructor set the
        // first texture.
        sodaInCupSprite.setTexture(Texture2D.make(sodaPath
                + btString[Food.getInstance().getFlavor()] + ".png"));
    }

    /*
     * 重置框
     * 
     * @see com.zenlerix.framework.layers.StepLayer#reset()
     */
    @Override
    public void reset() {
        itemList.setEnabled(true);
        addSprite.setEnabled(false);
        // Stops a scoop animation that may be mid-play before blanking the sprite with the
        // transparent image.
        iceCreamSprite.stopAllActions();
        iceCreamSprite
                .setTexture(Texture2D.make("images/ingredients/ui/transparent.png"));
        // The old button's plain texture must be restored here, before setIceCream(-1) below
        // erases the index that names it.
        if (Food.getInstance().getIceCream() != -1) {
            itemList.nodeCache.get(Food.getInstance().getIceCream())
                    .setTexture(
                            mTextureManagerUtil
                                    .createTexture("images/ingredients/ui/iceCream_btn/"
                                            + iceCream_name[Food.getInstance()
                                            .getIceCream()] + ".png", cache),
                            null, null, null);
        }
        // Hides the next button that a finished animation may have shown.
        mOperateParent.getBtn_next().setVisible(false);
        addSprite.setTexture(Texture2D.make(imagePath + "add_ice_cream_0.png"));
        // Setting -1 marks no scoop chosen, which also makes btn_reset do nothing until a new
        // choice is made.
        Food.getInstance().setIceCream(-1);
        // 重置音效
        HomeActivity.playSound(resetSound, 1f);
    }

    public void btn_reset() {
        // With no scoop chosen (index -1) there is nothing to undo, so no dialog is shown.
        if (Food.getInstance().getIceCream() != -1) {
            getDialog(null, context.getString(R.string.reset_message), DIALOG_RESET).show(
                    true);
        }
    }

    /**
     * 实例化Sprite
     */
    private void initSprite() {
        Sprite listBg = (Sprite) Sprite.make(
                Texture2D.make(imagePath + "board.png")).autoRelease();
        // Most sprites here share the centre x of offsetX / 2 + 240.
        listBg.setPosition(Application.offsetX / 2 + 240, 590);
        addChild(listBg, 0);

        // 添加itemList数据
        for (int i = 0; i < iceCream_name.length; i++) {
            item_tex.add(mTextureManagerUtil.createTexture(
                    "images/ingredients/ui/" + "iceCream_btn/"
                            + iceCream_name[i] + ".png", cache));
        }
        itemList = new MKListView();
        itemList.setSize(350, 104);
        itemList.setHorizontal(true);
        itemList.setRelativeAnchorPoint(true);
        itemList.setSpace(10);
        itemList.setPosition(Application.offsetX / 2 + 240, 600);
        itemList.setOnViewItemClick(new MKScrollView.MKOnViewItemClick() {

            @Override
            public void onItemClick(int position, Button convertView) {
                HomeActivity.playSound(selectSound, 1f);
                // Tapping the item that is already selected only plays the sound.
                if (position != Food.getInstance().getIceCream()) {
                    if (Food.getInstance().getIceCream() != -1) {
                        // Gives the previously chosen button its plain texture again.
                        itemList.nodeCache
                                .get(Food.getInstance().getIceCream())
                                .setTexture(
                                        mTextureManagerUtil
                                                .createTexture(
                                                        "images/ingredients/ui/"
                                                                + "iceCream_btn/"
                                                                + iceCream_name[Food
                                                                .getInstance()
                                                                .getIceCream()]
                                                                + ".png", cache),
                                        null, null, null);
                    }
                    // The _h texture marks the newly chosen button.
                    convertView.setTexture(mTextureManagerUtil
                            .createTexture("images/ingredients/ui/"
                                    + "iceCream_btn/" + iceCream_name[position]
                                    + "_h.png", cache), null, null, null);
                    Food.getInstance().setIceCream(position);
                    // Eight frames at 0.2 s each, about 1.6 s of scoop animation for the chosen
                    // flavour.
                    Animation iceCreamA = new Animation(0, 1f);
                    for (int i = 1; i <= 8; i++) {
                        iceCreamA.addFrame(0.2f, Texture2D.make(imagePath
                                + iceCream_name[position] + "_" + i + ".png"));
                    }
                    // Releases the action built for an earlier choice before replacing it.
                    if (iceCreamAction != null) {
                        iceCreamAction.autoRelease();
                        iceCreamAction = null;
                    }
                    iceCreamAction = Animate.make(iceCreamA);
                    iceCreamAction.setCallback(callback);
                    addSprite.setEnabled(true);
                }
            }
        });
        addChild(itemList, 0);
        // 给itemList添加适配器,之前itemList添加数据必须在之前
        MKBaseAdapter adapter = new MKTypeBtnAdapter(item_tex);
        itemList.setAdapter(adapter);
        // The list stays locked until the yes button, onClick(1), enables it.
        itemList.setEnabled(false);
        Sprite platform = (Sprite) Sprite
                .make(Texture2D.make(imagePath + "plateform.png")).autoRelease();
        platform.setAnchorY(0f);
        platform.setPosition(Application.offsetX / 2 + 240, 0);
        addChild(platform, 0);

        addSprite = (MKSprite) new MKSprite(
                Texture2D.make(imagePath + "add_ice_cream_0.png"))
                .autoRelease();
        addSprite.setOnMKSpriteTouchListener(new OnMKSpriteTouchListener() {

            @Override
            public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex,
                                     MotionEvent event) {
            }

            @Override
            public void onClickUpSprite(MKSprite sprite, int tag,
                                        MotionEvent event) {
            }

            @Override
            public void onClickDownSprite(MKSprite sprite, int tag,
                                          MotionEvent event) {
                // Shows the pressed texture, then locks the add sprite and the list so the
                // animation cannot be started twice or its flavour changed while it plays.
                addSprite.setTexture(Texture2D.make(imagePath
                        + "add_ice_cream_1.png"));
                addSprite.setEnabled(false);
                itemList.setEnabled(false);
                iceCreamSprite.runAction(iceCreamAction);
            }
        });
        addSprite.setEnabled(false);
        addSprite.setPosition(Application.offsetX / 2 + 290, 455);
        addChild(addSprite, 6);

        // Layer order by z: back cup 1, soda 3, ice and bubbles 4, scoop 5, add sprite 6, front
        // cup 7, so the scoop is drawn between the two cup images.
        MKSprite sodaCup0 = (MKSprite) new MKSprite(Texture2D.make(sodaPath
                + "soda_cup_1.png")).autoRelease();
        sodaCup0.setAnchorY(0f);
        sodaCup0.setPosition(Application.offsetX / 2 + 240, 40);
        addChild(sodaCup0, 1);
        sodaInCupSprite = (MKSprite) new MKSprite(Texture2D.make(sodaPath
                + btString[Food.getInstance().getFlavor()] + ".png"))
                .autoRelease();
        sodaInCupSprite.setAnchorY(0f);
        sodaInCupSprite.setPosition(Application.offsetX / 2 + 240, 40);
        addChild(sodaInCupSprite, 3);
        // Ice is drawn only if an earlier step recorded it in Food.
        if (Food.getInstance().isHasIce()) {
            MKSprite iceSprite = (MKSprite) new MKSprite(Texture2D.make(sodaPath
                    + "ice.png")).autoRelease();
            iceSprite.setAnchorY(0f);
            iceSprite.setPosition(Application.offsetX / 2 + 240, 40);
            addChild(iceSprite, 4);
        }
        bubbleSprite = (MKSprite) new MKSprite(Texture2D.make(sodaPath
                + "soda_bubble_1_hd.png")).autoRelease();
        bubbleSprite.setAnchorY(0f);
        bubbleSprite.setPosition(Application.offsetX / 2 + 240, 40);
        addChild(bubbleSprite, 4);
        iceCreamSprite = (MKSprite) new MKSprite(
                Texture2D.make("images/ingredients/ui/transparent.png")).autoRelease();
        iceCreamSprite.setPosition(Application.offsetX / 2 + 240, 370);
        iceCreamSprite.setScale(1.25f);
        addChild(iceCreamSprite, 5);

        MKSprite sodaCup1 = (MKSprite) new MKSprite(Texture2D.make(sodaPath
                + "soda_cup_0.png")).autoRelease();
        sodaCup1.setAnchorY(0f);
        sodaCup1.setPosition(Application.offsetX / 2 + 240, 40);
        addChild(sodaCup1, 7);

        MKSprite logoSprite = (MKSprite) new MKSprite(Texture2D.make(imagePath
                + "add ice cream.png")).autoRelease();
        logoSprite.setPosition(Application.offsetX / 2 + 240, 400);
        // Tags 1 to 3 on the logo, yes and no buttons let onClick(1) remove all three by tag.
        logoSprite.setTag(1);
        addChild(logoSprite, 8);

        Button yesBtn = (Button) Button.make(
                Sprite.make(Texture2D.make(imagePath + "yes.png")), null, null,
                null,
                new TargetSelector(this, "onClick(int)", new Object[]{1}))
                .autoRelease();
        yesBtn.setTag(2);
        yesBtn.setPosition(Application.offsetX / 2 + 160, 265);
        addChild(yesBtn, 9);

        Button noBtn = (Button) Button.make(
                Sprite.make(Texture2D.make(imagePath + "no.png")), null, null,
                null,
                new TargetSelector(this, "onClick(int)", new Object[]{2}))
                .autoRelease();
        noBtn.setTag(3);
        noBtn.setPosition(Application.offsetX / 2 + 320, 270);
        addChild(noBtn, 10);
    }

    /**
     * Index 1 (yes) clears the prompt and unlocks the list; index 2 (no) skips the scoop and goes
     * straight to decoration.
     */
    public void onClick(int index) {
        switch (index) {
            case 1:
                // Removes the children tagged 1, 2 and 3: the logo, the yes button and the no
                // button.
                for (int i = 1; i <= 3; i++) {
                    removeChild(i, true);
                }
                itemList.setEnabled(true);
                break;
            case 2:
                OperateEndToDecoration(new DecorationLayer());
                mOperateParent.btnClick();
                break;
        }
    }

    @Override
    public void jOnExit() {
        // Stops the pour music if it is playing, then disposes it; nulling the field makes pause
        // and resume skip it.
        if (add != null) {
            if (add.isPlaying()) {
                add.stop();
            }
            add.dispose();
            add = null;
        }
        // Releases the last scoop action built by the list click handler.
        if (iceCreamAction != null) {
            iceCreamAction.autoRelease();
            iceCreamAction = null;
        }
        labelCancel.autoRelease();
        labelOk.autoRelease();
        // Recycles every texture collected in cache, which covers the list button images.
        mTextureManagerUtil.recycle(cache, true);
        if (selectSound != null) {
            selectSound.dispose();
            selectSound = null;
        }
        if (resetSound != null) {
            resetSound.dispose();
            resetSound = null;
        }
    }

    /**
     * 暂停时的音效
     */
    @Override
    public void pause() {
        if (add != null) {
            // Pauses only when the music belongs to a running scoop animation.
            if (add.isPlaying() && isPlay) {
                add.pause();
            }
        }
    }

    /**
     * 恢复时的音效
     */
    @Override
    public void resume(boolean arg) {
        if (add != null) {
            // Resumes only music that was paused while an animation was running; the parent
            // layer's resume still runs afterwards.
            if (add.isPause() && isPlay) {
                add.play();
            }
        }
        super.resume(arg);
    }

}
