/*
 * Exercises MKRectLimitSprite's drag rules in two ways. The first cooks popcorn and drags
 * ingredients to the stove at (272, 320). The second adds a sprite to the running scene with this
 * test as both its touch and its bounce listener. The listener methods append one word per event
 * to heard, so each test checks the exact sequence of events as well as where the sprite ends.
 */
package com.zenlerix.framework.sprtite.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.alsavio.android_make_movienightfood.GameTest;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import org.junit.Test;

/** MKRectLimitSprite's drag rules, on the popcorn steps and on sprites added to the home screen. */
public class DragRulesTest extends GameTest implements OnMKSpriteTouchListener,
		MKRectLimitSprite.BounceSpriteListener {
	/**
	 * This collects across drags until a test clears it with setLength(0).
	 */
	private final StringBuilder heard = new StringBuilder();

	@Test
	public void ingredientsCountOnlyOnTheStoveAndOnlyWhenEnabled() {
		openCooking();
		chooseFood(0);
		Node lighter = image("lighter_small.png");
		WYPoint start = center(lighter);
		// Dropped off the stove, the lighter returns to its starting centre and stays enabled, and
		// the next button stays hidden.
		drag(lighter, 60, 760); // off the stove
		assertEquals(start.x, center(lighter).x, 0.01);
		assertEquals(start.y, center(lighter).y, 0.01);
		tick(1500);
		assertTrue("not lit", lighter.isEnabled());
		assertFalse(operate().getBtn_next().isVisible());
		drag(lighter, 272, 320); // onto the stove: lit, the pan slides in
		tick(1500);
		assertFalse(lighter.isEnabled());
		tap(operate().getBtn_next());
		tick(2500);

		Node butter = image("butter_0.png");
		start = center(butter);
		// Butter dropped before the oil comes back to its starting height, and only after the oil
		// and 600 ms does a drop take.
		drag(butter, 272, 320); // butter waits for the oil
		assertEquals(start.y, center(butter).y, 0.01);
		drag(image("oil_0.png"), 272, 320);
		tick(600);
		assertTrue(butter.isEnabled());
		drag(butter, 272, 320);
		assertFalse("melting in the pan", butter.isEnabled());
	}

	@Test
	public void dropTargetReturnsToItsSavedSpotUnlessDroppedInItsRect() {
		MKRectLimitSprite s = sprite(true);
		// Ending at (250, 250) inside the rect, the sprite stays where it was let go and reports
		// up.
		drag(150, 150, 250, 250, 4); // into the rect: it stays there
		assertEquals("down move move move move up ", heard.toString());
		assertEquals(250, s.getPositionX(), 0.01);
		heard.setLength(0);
		// Let go at (400, 600) outside the rect, it reports bounce instead of up and returns to
		// the saved (150, 150).
		drag(250, 250, 400, 600, 4); // out of it: back to the saved spot
		assertEquals("down move move move move bounce ", heard.toString());
		assertEquals(150, s.getPositionX(), 0.01);
		assertEquals(150, s.getPositionY(), 0.01);
	}

	@Test
	public void dragKeptInItsRectReportsEveryMove() {
		MKRectLimitSprite s = sprite(false);
		// Not being a drop target, the sprite is clamped to the rect while the finger goes to
		// (500, 700), so it ends at the corner (300, 300).
		drag(150, 150, 500, 700, 3);
		assertEquals("down move move move up ", heard.toString());
		assertEquals(300, s.getPositionX(), 0.01);
		assertEquals(300, s.getPositionY(), 0.01);
		heard.setLength(0);
		s.setVisible(false);
		drag(300, 300, 150, 150, 3);
		assertEquals("a hidden sprite takes no touch", "", heard.toString());
	}

	/** A sprite at (150, 150) on the home screen tied to the rect (200, 200)-(300, 300). */
	private MKRectLimitSprite sprite(boolean dropTarget) {
		// The rect spans x 200–300 and y 200–300. savePosition records (150, 150) as the
		// bounce-back spot, and the sprite is added at z-order 100.
		MKRectLimitSprite s = new MKRectLimitSprite(Texture2D.make("images/ingredients/popcorn/1/lighter_small.png"),
				WYRect.make(200, 200, 100, 100), dropTarget);
		s.setPosition(150, 150);
		s.savePosition();
		s.setOnMKSpriteTouchListener(this);
		s.setBounceSpriteListener(this);
		scene().addChild(s, 100);
		return s;
	}

	public void onClickDownSprite(MKSprite sprite, int tag, MotionEvent event) {
		heard.append("down ");
	}

	public void onMoveSprite(MKSprite sprite, int tag, int fingerIndex, MotionEvent event) {
		heard.append("move ");
	}

	public void onClickUpSprite(MKSprite sprite, int tag, MotionEvent event) {
		heard.append("up ");
	}

	public void bounceBack(MKRectLimitSprite sprite, int tag, MotionEvent event) {
		heard.append("bounce ");
	}
}
