/*
 * Cooks candy batter on a stove through a chain of drag-and-drop steps. Dropping the lighter (tag
 * 10) lights the fire and starts a chain of actions; their callback slides the pan in and then
 * lays out four ingredient sprites tagged 0 to 3. Only the milk starts enabled, and dropping it
 * enables the rest. Once all four are in, the spoon (tag 20) appears, and each drag event counts
 * as a stir that changes the batter image at set counts until CandyStep03 takes over. jOnEnter
 * must run before the pan arrives, because it fills in the pigment path that the layout reads.
 */
package com.alsavio.android_make_movienightfood.step;

import android.view.MotionEvent;

import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.audio.Sound;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.sprtite.extend.MKSprite;
import com.alsavio.android_make_movienightfood.Application;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.HomeActivity;
import com.alsavio.android_make_movienightfood.util.GuideSprite;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class CandyStep02 extends StepLayer {
	private static String img_path = "images/ingredients/candy/2/";
	private Music stir;
	private GuideSprite guide;
	private Sprite pan,milk;
	private MKRectLimitSprite spoon;
	/**
	 * addCount counts ingredients dropped into the pan and reveals the spoon at 4; stirCount
	 * counts spoon move events.
	 */
	private int addCount,stirCount;
	private String[] candy_name = new String[] { "chocolate", "grape", "milk",
			"lemon", "straw", "apple" };
	// the last entry is the flavour pigment, filled in on enter
	private String[] path=new String[]{
			img_path+"milkbox.png",
			img_path+"milk chocolate.png",
			img_path+"sugar.png",
			null};
	/**
	 * Entries 0 to 2 play for the milk, chocolate and sugar drops and entry 3 for the lighter; the
	 * pigment drop reuses entry 0.
	 */
	private Sound[] sounds=new Sound[4];
	
	public CandyStep02(BaseOperateLayer mOperateParent) {
		super(mOperateParent);
		
		sounds[0]=mAudio.newSound("sounds/milk.mp3");
		sounds[1]=mAudio.newSound("sounds/chocolate.mp3");
		sounds[2]=mAudio.newSound("sounds/sugar .mp3");
		sounds[3]=mAudio.newSound("sounds/lighter.mp3");
		stir = mAudio.newMusic("sounds/Stirring.mp3");
		guide = new GuideSprite(Texture2D
				.make(img_path+"popup.png"), this);
		Sprite stove = (Sprite) Sprite.make(
				Texture2D.make(img_path+"stove.png"))
				.autoRelease();
		stove.setPosition(240.0f + Application.offsetX / 2.0f, Application.offsetY + 300);
		addChild(stove, 0);
		// The lighter can only be dragged inside the stove's world bounds, and tag 10 sends its
		// release to the lighting branch of onClickUpSprite.
		MKRectLimitSprite lighter = new MKRectLimitSprite(
				Texture2D.make(img_path+"lighter.png"),stove.getBoundingBoxRelativeToWorld(), true);
		lighter.setOnMKSpriteTouchListener(this);
		lighter.setPosition(Application.offsetX / 2+240, Application.offsetY+610);
		lighter.savePosition();
		lighter.setTag(10);
		lighter.setBringToFront(false);
		addChild(lighter, 1);

		pan = (Sprite) Sprite.make(
				Texture2D.make(img_path+"pan1.png"))
				.autoRelease();
		// The pan starts past the right edge, and callback step 2 slides it to the centre x of 240
		// plus half the offset.
		pan.setPosition(Application.offsetX + 480+121f+72f, Application.offsetY + 300);
		addChild(pan, 2);

		// The spoon stays hidden until addCount reaches 4, and its drag is confined to the stove
		// bounds.
		spoon = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D
				.make(img_path+"spoon.png"),stove.getBoundingBoxRelativeToWorld(), false).autoRelease();		
		spoon.setPosition(stove.getPositionX(), stove.getPositionY());
		spoon.setTag(20);
		spoon.setOnMKSpriteTouchListener(this);
		spoon.setVisible(false);
		addChild(spoon, 10);

	}

	/**
	 * Action tags drive the sequence: tag 1 ends when the lighter has left and starts the pan's
	 * slide; tag 2 ends when the slide is done and builds the ingredients.
	 */
	private Action.Callback callback = new Action.Callback() {

		@Override
		public void onUpdate(int actionId, float time) {
		}

		@Override
		public void onStop(int actionId) {
			switch (Action.from(actionId).getTag()) {
			case 1:
				MoveTo move = (MoveTo) MoveTo.make(0.7f, pan.getPositionX(),
						pan.getPositionY(), Application.offsetX / 2 + 240,
						pan.getPositionY()).autoRelease();
				move.setTag(2);
				move.setCallback(callback);
				pan.runAction(move);
				break;
			case 2:
				pan.setTexture(Texture2D.make(img_path+"pan2.png"));
				guide = new GuideSprite(Texture2D
						.make(img_path+"popup2.png"), CandyStep02.this);
				guide.run();
				// Places the four ingredients 120 apart starting at x=60 (60, 180, 300, 420), each
				// tagged with its path index and limited to the pan's bounds. Only index 0, the
				// milk, is enabled, and it is kept in milk, which afterwards stands for the whole
				// pan contents.
				for (int i = 0; i < path.length; i++) {
					MKRectLimitSprite sprite = (MKRectLimitSprite) new MKRectLimitSprite(Texture2D
							.make(path[i]),pan.getBoundingBoxRelativeToWorld(), true).autoRelease();
					sprite.setAnchorY(0f);
					sprite.setPosition(60 + i * 120,
							Application.offsetY / 2 + 520);
					sprite.setTag(i);
					sprite.savePosition();
					sprite.setOnMKSpriteTouchListener(CandyStep02.this);
					if (i == 0)
						milk = sprite;
					if (i != 0)
						sprite.setEnabled(false);
					sprite.setBringToFront(false);
					addChild(sprite, 4);
				}
				break;
			}
		}

		@Override
		public void onStart(int actionId) {
		}
	};

	@Override
	public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex,
			MotionEvent event) {
		// Only the spoon counts here, and each move event while dragging it is one stir.
		if (tag == 20) {
			stirCount++;
			switch (stirCount) {
			// On the first stroke, the values 1 and 2 passed to removeChild match the tags of the
			// chocolate and sugar sprites, and the milk sprite switches to the flavour's first
			// batter image.
			case 1:
				removeChild(1, true);
				removeChild(2, true);
				milk.setTexture(Texture2D.make(img_path+candy_name[Food
						.getInstance().getFlavor()] + "batter1.png"));
				break;
			case 10:
				milk.setTexture(Texture2D.make(img_path+candy_name[Food
						.getInstance().getFlavor()] + "batter2.png"));
				break;
			case 20:
				milk.setTexture(Texture2D.make(img_path+candy_name[Food
						.getInstance().getFlavor()] + "batter3.png"));
				break;
			case 30:
				milk.setTexture(Texture2D.make(img_path+candy_name[Food
						.getInstance().getFlavor()] + "batter4.png"));
				break;
			// Images change at strokes 1, 10, 20, 30 and 40, so forty move events finish the
			// stirring and end the step.
			case 40:
				milk.setTexture(Texture2D.make(img_path+candy_name[Food
						.getInstance().getFlavor()] + "batter5.png"));
				OperateEnd(new CandyStep03(mOperateParent));
				break;
			}
			// The stir music restarts only when it is not already playing, and the null check
			// covers the case after jOnExit has disposed it.
			if (stir != null && !stir.isPlaying())
				HomeActivity.playMusic(stir, false, 1f);
			// Each move queues another 90-degree turn of the batter over 0.3 seconds, and
			// releasing the spoon stops them.
			RotateBy rote = (RotateBy) RotateBy.make(.3f, 90).autoRelease();
			milk.runAction(rote);
		}
	}

	@Override
	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
		if (tag == 20) {
			milk.stopAllActions();
			if (stir != null && stir.isPlaying()) {
				stir.stop();
			}
		} else {
			// Every sprite other than the spoon is disabled on release, so each ingredient and the
			// lighter act only once.
			sprite.setEnabled(false);
			switch (tag) {
			case 0:
				sprite.setAnchorY(.5f);
				// The values 1 to 3 match the tags of the chocolate, sugar and pigment sprites, so
				// these become usable only after the milk is in.
				for (int i = 1; i < 4; i++) {
					getChild(i).setEnabled(true);
				}
				sprite.setTexture(Texture2D.make(img_path+"milkinpan.png"));
				sprite.setPosition(pan.getPositionX(), pan.getPositionY());
				HomeActivity.playSound(sounds[0], 1f);
				addCount++;
				break;
			case 1:
				sprite.setAnchorY(.5f);
				sprite.setTexture(Texture2D.make(img_path+"chocolatebar.png"));
				sprite.setPosition(pan.getPositionX() + 60,
						pan.getPositionY() + 40);
				HomeActivity.playSound(sounds[1], 1f);
				addCount++;
				break;
			case 2:
				sprite.setAnchorY(.5f);
				sprite.setTexture(Texture2D.make(img_path+"suagarinpan.png"));
				sprite.setPosition(pan.getPositionX() + 40,
						pan.getPositionY() - 30);
				HomeActivity.playSound(sounds[2], 1f);
				addCount++;
				break;
			// The pigment sprite is removed, and its colour then shows through the milk sprite's
			// flavour image.
			case 3:
				removeChild(sprite, true);
				milk.setTexture(Texture2D.make(img_path+ candy_name[Food
						.getInstance().getFlavor()] + "flavor.png"));
				HomeActivity.playSound(sounds[0], 1f);
				addCount++;
				break;
			// On the lighter drop, the lighter is anchored at its left edge beside the stove and
			// fire is drawn beneath it at z 0. It then moves past the right edge, and the MoveTo's
			// tag 1 passes control to the callback.
			case 10:
				sprite.setAnchor(0, 0.5f);
				sprite.setPosition(240 + Application.offsetX / 2.0f,
						Application.offsetY + 320);
				Sprite fire = (Sprite) Sprite.make(
						Texture2D.make(img_path+"fire.png"))
						.autoRelease();
				fire.setPosition(240 + Application.offsetX / 2.0f,
						Application.offsetY + 300);
				addChild(fire, 0);
				HomeActivity.playSound(sounds[3], 1f);
				MoveTo move = (MoveTo) MoveTo.make(0.5f, sprite.getPositionX(),
						sprite.getPositionY(), Application.offsetX + 480,
						sprite.getPositionY()).autoRelease();
				move.setTag(1);
				move.setCallback(callback);
				sprite.runAction(move);
				break;
			}
			// Only the four ingredient cases raise addCount, so the spoon appears after the last
			// one and is raised above the ingredient sprites.
			if (addCount == 4) {
				spoon.bringToTop();
				spoon.setVisible(true);
			}
		}
	}

	@Override
	public void jOnEnter() {
		// Fills path[3] with the chosen flavour's pigment image; for example, flavour 1 gives
		// pigmentgrape.png. This must happen before callback step 2, which builds its sprites from
		// path.
		path[3]=img_path+"pigment"+candy_name[Food
				.getInstance().getFlavor()] + ".png";
		guide.run();
	}

	@Override
	public void jOnExit() {
		// Disposes the sounds and the music and sets them to null, and the null checks in both
		// touch handlers depend on this.
		for (int i = 0; i < sounds.length; i++) {
			if(sounds[i]!=null){
				sounds[i].dispose();
				sounds[i]=null;
			}
		}
		if (stir != null) {
			if (stir.isPlaying())
				stir.stop();
			stir.dispose();
			stir = null;
		}

	}

	@Override
	public void End() {

	}
}
