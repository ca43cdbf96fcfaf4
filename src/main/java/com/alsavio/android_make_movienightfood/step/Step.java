/*
 * Shows the food choices in a page control that scrolls back from the last page to the first as an
 * intro, then starts the chosen food's first step. moveAction runs every 0.3 s and unschedules
 * itself after reaching page 0. onPageClicked maps the page index to a step, puts that food's
 * title on the parent layer and records the index as the food type in Food.
 */
package com.alsavio.android_make_movienightfood.step;

import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

public class Step extends StepLayer implements PageControl.IPageControlCallback {

    /**
     * The order here gives the page index that onPageClicked switches on and stores as the food
     * type.
     */
    public static String[] choose_path = new String[]{
            "images/ingredients/choose/popcorn.png",
            "images/ingredients/choose/soda.png",
            "images/ingredients/choose/nachos.png",
            "images/ingredients/choose/hotdogs.png",
            "images/ingredients/choose/candy shop.png",

    };
    /**
     * Starts at the last index (4), so the first moveAction targets the page already shown and
     * later ticks count down towards 0.
     */
    private int nextPage = choose_path.length - 1;
    private PageControl pageControl;
    private TargetSelector tar;

    public Step(BaseOperateLayer mOperateParent) {
        super(mOperateParent);
        pageControl = PageControl.make();
        pageControl.setPageSpacing(DP(90));
        for (int i = 0; i < choose_path.length; i++) {
            Sprite sp = (Sprite) Sprite.make(Texture2D.make(choose_path[i]))
                    .autoRelease();
            pageControl.addPage(sp);
        }
        pageControl.setCallback(this);
        pageControl.setInitialPage(nextPage);
        addChild(pageControl);
        tar = new TargetSelector(this, "moveAction", null);
        schedule(tar, 0.3f);
    }

    /**
     * Ticks go to pages 4, 3, 2, 1 and 0; after page 0 nextPage becomes -1 and the same call
     * unschedules the timer.
     */
    public void moveAction() {
        if (nextPage > -1) {
            pageControl.gotoPage(nextPage, 0.3f);
            nextPage--;
        }
        if (nextPage == -1) {
            // tar is nulled so the timer is unscheduled only once.
            if (tar != null) {
                unschedule(tar);
                tar = null;
            }
        }

    }

    @Override
    public void End() {
    }

    @Override
    public void onPageChanged(int pageControlPointer, int index) {
    }

    @Override
    public void onPageClicked(int arg0, int page) {
        StepLayer step = null;
        // The popcorn title is the default and is kept for page 0.
        String titlePath = "images/ingredients/ui/" + "popcorn_h.png";
        switch (page) {
            case 0:
                step = new PopcornSte01(mOperateParent);
                OperateEnd(step);
                break;
            case 1:
                step = new SodaStep01(mOperateParent);
                OperateEnd(step);
                titlePath = "images/ingredients/ui/" + "soda_h.png";
                break;
            case 2:
                step = new NachosStep01(mOperateParent);
                OperateEnd(step);
                titlePath = "images/ingredients/ui/" + "nachos_h.png";
                break;
            case 3:
                step = new HotdogStep01(mOperateParent);
                OperateEnd(step);
                titlePath = "images/ingredients/ui/" + "hotdog_h.png";
                break;
            case 4:
                step = new CandyStep01(mOperateParent);
                OperateEnd(step);
                titlePath = "images/ingredients/ui/" + "candy_h.png";
                break;
        }
        Sprite title = (Sprite) Sprite.make(Texture2D.make(titlePath))
                .autoRelease();
        title.setPosition(Application.offsetX / 2 + 240,
                Application.BEST_HEIGHT - 50);
        // The title goes on the parent layer at z 3, so it outlives this chooser.
        mOperateParent.addChild(title, 3);
        // Food is reset after the step is built and then given the page index as its food type, so
        // tapping soda stores 1.
        Food.getInstance().reset();
        Food.getInstance().setFoodType(page);
        mOperateParent.btnClick();

    }

    @Override
    public void onPagePositionChanged(int arg0, int arg1, float arg2) {
    }

}
