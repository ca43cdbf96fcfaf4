/*
 * Plays each recipe by touches from the home screen to the decoration layer, then checks what the
 * Food singleton recorded. It also covers the back-key and reset dialogs, the sound toggle and the
 * banner manager releasing the cooking screen's next button. Taps, drags and engine ticks come
 * from GameTest. The helpers find nodes inside the current step layer, by list position, by tag or
 * by image. path turns world points into a press, four moves per segment and a release. The shadow
 * declared in EatTest lets sounds load from assets, so played can check them.
 */
package com.alsavio.android_make_movienightfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import baobei.meishi.jia.R;
import com.alsavio.android_make_movienightfood.Food.Food;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.zenlerix.framework.Ad.AdSpritePositionManager;
import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.io.AppSettings;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.scene.HomeScene;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.widget.MKGridView;
import com.zenlerix.framework.widget.MKListView;
import com.zenlerix.framework.widget.MKScrollView;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Each recipe by touches from the home screen to the decoration screen; the step dialogs. */
@Config(shadows = EatTest.AssetSoundPool.class)
public class CookingTest extends GameTest {

	@Test
	public void popcorn() {
		popcornToFlavours();
		// Tick times wait out each step's animations; stepping too early leaves next hidden and
		// fails the assert in next.
		tap(item(MKListView.class, 2)); // lemon
		tick(2000);
		stir(image("popcorn/3/spoon.png"), 30);
		next();
		tap(image("corn_lemon0.png"));
		tick(1500);
		toDecoration(0);
		// Lemon is the list's third item, so the recorded flavour is its index 2.
		assertEquals(2, Food.getInstance().getFlavor());
	}

	@Test
	public void soda() {
		openCooking();
		chooseFood(1);
		tap(item(MKListView.class, 0)); // ice
		tap(item(MKListView.class, 2)); // strawberry
		tick(6000);
		next();
		tap(image("soda/2/yes.png"));
		tap(item(MKListView.class, 1)); // lemon ice cream
		tap(image("add_ice_cream_0.png"));
		tick(2000);
		toDecoration(1);
		assertEquals(2, Food.getInstance().getFlavor());
		assertTrue(Food.getInstance().isHasIce());
		assertEquals(1, Food.getInstance().getIceCream());
	}

	@Test
	public void nachos() {
		openCooking();
		// While the cooking screen shows, the banner manager moves its next button; by decoration
		// it must have dropped it.
		Button cookingNext = operate().getBtn_next();
		assertTrue(adMoves(cookingNext));
		chooseFood(2);
		tap(item(MKGridView.class, 4));
		tick(2500);
		tap(image("switch-on.png"));
		tick(2000);
		toDecoration(2);
		assertEquals(4, Food.getInstance().getFlavor());
		assertFalse("the ad manager let go of the cooking screen's next", adMoves(cookingNext));
	}

	@Test
	public void hotdog() {
		openCooking();
		chooseFood(3);
		// Tags 0 to 4 are dropped one after another on the same point.
		for (int i = 0; i < 5; i++)
			put(tagged(i), 272, 360); // eggs, milk, flour, butter into the bowl
		tick(1500);
		stir(tagged(10), 18);
		next();
		put(tagged(3), 272, 320); // oil onto the stove
		tick(600);
		MKRectLimitSprite tongs = tagged(20);
		// Three rounds, each taking the tongs from the plate to the stove and back, with 2500 ms
		// between.
		for (int n = 0; n < 3; n++) {
			path(tongs, 392, 600, 272, 340); // takes one from the plate, onto the stove
			tick(2500);
			path(tongs, 272, 340, 392, 600); // takes it while "ok" shows, onto the plate
		}
		next();
		Node oven = image("11cook bun.png");
		WYRect box = oven.getBoundingBoxRelativeToWorld();
		// The point is 360 right of the oven's box origin and 75 short of origin y plus its
		// height.
		tap(box.origin.x + 360, box.origin.y + box.size.height - 75);
		tick(2500);
		put(tagged(1), 272, 260); // bread onto the board
		stir(tagged(2), 21); // cut
		next();
		// The bun, tag 3, goes in before the others.
		for (int tag : new int[] { 3, 0, 1, 2 })
			put(tagged(tag), 272, 260); // bun, then the three hot dogs into the box
		toDecoration(3);
	}

	@Test
	public void candy() {
		openCooking();
		chooseFood(4);
		tap(item(MKGridView.class, 3)); // lemon
		tick(2500);
		put(tagged(10), 272, 300); // lighter onto the stove
		tick(3500);
		// The milk's y is the base layout's 520 shifted by half the vertical offset, e.g. 520 when
		// offsetY is 0.
		assertTrue("the screen is wider than the base layout", Application.offsetX > Application.offsetY);
		assertEquals("the milk at the base layout's height", 520 + Application.offsetY / 2, tagged(0).getPositionY(), 0);
		for (int i = 0; i < 4; i++)
			put(tagged(i), 272, 300); // milk, chocolate, sugar, pigment into the pan
		stir(tagged(20), 40);
		next();
		tap(item(MKListView.class, 1)); // heart mould
		tick(2500);
		MKRectLimitSprite spoon = find(step(), MKRectLimitSprite.class).get(0);
		// Six moulds in two rows of three: x is 272 + column * 80 - 88.5 (183.5, 263.5, 343.5), y
		// is 242 for the first row and 162 for the second. Each drag starts from 272,580; i = 4
		// ends at 263.5,162.
		for (int i = 0; i < 6; i++)
			path(spoon, 272, 580, 272 + (i % 3) * 80 - 88.5f, i < 3 ? 242 : 162);
		next();
		tick(1500);
		toDecoration(4);
		assertEquals(3, Food.getInstance().getFlavor());
		assertEquals(1, Food.getInstance().getModeType());
	}

	@Test
	public void backKeyAsksToRestart() throws Exception {
		openCooking();
		chooseFood(2);
		StepLayer shown = step();
		back();
		assertEquals(activity.getString(R.string.restart_title), dialog().getTitle());
		assertEquals(activity.getString(R.string.restart_message), dialog().getMessage());
		// Answer 1 cancels, so the same step layer must still show.
		answer(1);
		assertNull(dialog());
		assertSame(shown, step());
		// The interstitial object is kept so that after going home a new one can be shown to have
		// loaded.
		Object ad = MoPubViewFull.getInstance().getMopubInterstitial();
		Button cookingNext = operate().getBtn_next();
		back();
		sleep(350); // the interstitial's guard against repeated loads lasts 300 ms of real time
		answer(0);
		tick(500);
		assertTrue(scene() instanceof HomeScene);
		assertFalse("the ad manager let go of the cooking screen's next", adMoves(cookingNext));
		assertNotSame("an interstitial loads", ad, MoPubViewFull.getInstance().getMopubInterstitial());
	}

	@Test
	public void soundButtonMutesTheNextSoundAndFollowsTheMenu() throws Exception {
		openCooking();
		// The music sprite turns sound off; the next button's sound must then not play.
		tap(operate().getMusicSprite());
		assertFalse(AppSettings.getInstance().getSoundEnabled());
		chooseFood(2); // the chooser's next
		assertFalse(EatTest.played(activity, "sounds/Next.mp3"));
		// The menu and the on-screen sprite share one setting, so each change shows in the other.
		shadowOf(activity).clickMenuItem(1); // "Sound On"
		assertTrue(AppSettings.getInstance().getSoundEnabled());
		assertNotNull(image("sound on.png"));
		tap(operate().getMusicSprite());
		assertFalse(AppSettings.getInstance().getSoundEnabled());
		assertNotNull(image("sound off.png"));
	}

	@Test
	public void sodaResetsAskThenUndo() {
		openCooking();
		chooseFood(1);
		tap(item(MKListView.class, 0));
		tap(item(MKListView.class, 2));
		tick(6000);
		tap(image("ui02_btn_reset.png"));
		assertEquals(activity.getString(R.string.reset_message), dialog().getMessage());
		// Cancelling keeps the ice and the next button; confirming with 0 clears both and reopens
		// the list.
		answer(1);
		assertTrue(Food.getInstance().isHasIce());
		assertTrue(operate().getBtn_next().isVisible());
		tap(image("ui02_btn_reset.png"));
		answer(0);
		assertFalse(Food.getInstance().isHasIce());
		assertFalse(operate().getBtn_next().isVisible());
		tap(item(MKListView.class, 3)); // vanilla coke: the list takes touches again
		tick(6000);
		assertEquals(3, Food.getInstance().getFlavor());
		next();
		tap(image("soda/2/yes.png"));
		tap(item(MKListView.class, 3));
		assertEquals(3, Food.getInstance().getIceCream());
		tap(image("ui02_btn_reset.png"));
		answer(0);
		// After the reset no ice cream is chosen, so adding one does nothing and next stays
		// hidden.
		assertEquals(-1, Food.getInstance().getIceCream());
		tap(image("add_ice_cream_0.png"));
		tick(2000);
		assertFalse("nothing to add after a reset", operate().getBtn_next().isVisible());
	}

	@Test
	public void popcornFlavourResetAsksThenUndo() {
		popcornToFlavours();
		tap(item(MKListView.class, 1));
		tick(2000);
		assertNotNull(image("popcorn/3/spoon.png"));
		tap(image("ui02_btn_reset.png"));
		// Confirming clears the flavour to 0 and hides the spoon, and the list must take a new
		// choice.
		answer(0);
		assertEquals(0, Food.getInstance().getFlavor());
		assertNull("the spoon hides", image("popcorn/3/spoon.png"));
		tap(item(MKListView.class, 2)); // the list takes touches again
		tick(2000);
		stir(image("popcorn/3/spoon.png"), 30);
		assertEquals(2, Food.getInstance().getFlavor());
		assertTrue(operate().getBtn_next().isVisible());
	}

	/** Popcorn from the home screen to its flavour list: lighter, then oil, butter, popcorn. */
	private void popcornToFlavours() {
		openCooking();
		chooseFood(0);
		put(image("lighter_small.png"), 272, 320);
		tick(1500);
		next();
		put(image("oil_0.png"), 272, 320);
		tick(600);
		put(image("butter_0.png"), 272, 320);
		tick(1300);
		put(image("popcorn_0.png"), 272, 320);
		tick(3500);
		next();
	}

	/**
	 * Passes real time, unlike tick; an interrupt becomes an unchecked failure so callers need no
	 * throws clause.
	 */
	private static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fails early with a message if next is hidden, then waits 2500 ms for the next step to build.
	 */
	private void next() {
		assertTrue("next shows", operate().getBtn_next().isVisible());
		tap(operate().getBtn_next());
		tick(2500);
	}

	/**
	 * Taps next without the visibility check and gives the switch 500 ms. The food type must equal
	 * the index given to chooseFood.
	 */
	private void toDecoration(int type) {
		tap(operate().getBtn_next());
		tick(500);
		assertTrue(((GameScene) scene()).getCurrentLayer() instanceof DecorationLayer);
		assertEquals(type, Food.getInstance().getFoodType());
	}

	/** Whether the banner's position manager still moves the node. */
	private static boolean adMoves(Node n) {
		// Reads the manager's private baseYs map; a node is moved only while it is a key there.
		return ((Map<?, ?>) getField(AdSpritePositionManager.getInstance(), "baseYs")).containsKey(n);
	}

	private Button item(Class<? extends MKScrollView> list, int i) {
		// The first scroll view of that class in the step, and the button cached for position i.
		return find(step(), list).get(0).nodeCache.get(i);
	}

	/**
	 * Returns the first sprite in the step with that tag, else fails the test with the tag in the
	 * message.
	 */
	private MKRectLimitSprite tagged(int tag) {
		for (MKRectLimitSprite s : find(step(), MKRectLimitSprite.class))
			if (s.getTag() == tag)
				return s;
		throw new AssertionError("no sprite tagged " + tag);
	}

	/** Drags a node by its middle so that its position passes the given points (world units). */
	private void path(Node n, float... xy) {
		// c is where the finger presses; a is the node's position point, converted through its
		// parent because positions are in the parent's space.
		WYPoint c = center(n);
		WYPoint a = n.getParent().nodeToWorldSpace(n.getPositionX(), n.getPositionY());
		touch(MotionEvent.ACTION_DOWN, c.x, c.y);
		float x = a.x, y = a.y;
		for (int p = 0; p < xy.length; p += 2) {
			for (int i = 1; i <= 4; i++)
				touch(MotionEvent.ACTION_MOVE, c.x - a.x + x + (xy[p] - x) * i / 4, c.y - a.y + y + (xy[p + 1] - y) * i / 4);
			x = xy[p];
			y = xy[p + 1];
		}
		touch(MotionEvent.ACTION_UP, c.x - a.x + x, c.y - a.y + y);
		// A short tick lets the engine handle the release.
		tick(40);
	}

	private void put(Node n, float x, float y) {
		// Checked first so a missing image fails here instead of deep inside path.
		assertNotNull(n);
		path(n, x, y);
	}
}
