/*
 * Cooks nachos, then drives the decoration layer: the category buttons in mListView, the item grid
 * in mGridView, the sprites placed on its inner "layer" node and the mEatSpriteInfos list the eat
 * screen is built from. Private fields are read by reflection through getField and view. The tests
 * cover placing and clamping items, cheese that joins the food, locked items that open the shop,
 * reset, category toggling and the z-order carried to the eat screen.
 */
package com.alsavio.android_make_movienightfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import baobei.meishi.jia.R;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.alsavio.android_make_movienightfood.layer.EatLayer;
import com.alsavio.android_make_movienightfood.layer.ShopLayer;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.scene.ShopScene;
import com.zenlerix.framework.sprtite.extend.EatSprite;
import com.zenlerix.framework.sprtite.extend.EatSpriteInfo;
import com.zenlerix.framework.sprtite.extend.MKRectLimitSprite;
import com.zenlerix.framework.widget.MKScrollView;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

import java.util.List;

import org.junit.Test;

/** The decoration screen after the nachos recipe: buttons toppings, background, fun, cheese, extras, salsas. */
public class DecorationTest extends GameTest {

	/** Taps category button b, then item i of the grid it opens. */
	void pick(int b, int i) {
		// A 100 ms tick after each tap lets the grid open and the item be placed.
		tap(view("mListView").nodeCache.get(b));
		tick(100);
		tap(view("mGridView").nodeCache.get(i));
		tick(100);
	}

	static String tex(Node n) {
		// Buttons are compared by their normal sprite; any other node is taken as a Sprite.
		Node img = n instanceof Button ? ((Button) n).getNormalNode() : n;
		return ((Sprite) img).getTexture().getPath();
	}

	static boolean locked(Button icon) {
		// MKSimpleAdapter adds the lock as the only child of the icon's sprite, so an icon with
		// children is locked.
		return !icon.getNormalNode().getChildren().isEmpty();
	}

	List<MKRectLimitSprite> placed() {
		// Only sprites under the layer's inner node count as placed; cheese goes into the food
		// container instead.
		return find((Node) getField(layer(), "layer"), MKRectLimitSprite.class);
	}

	@SuppressWarnings("unchecked")
	List<EatSpriteInfo> infos() {
		return (List<EatSpriteInfo>) getField(layer(), "mEatSpriteInfos");
	}

	@Test
	public void freeItemsGoOnTheFoodAndNextShowsThemOnTheEatScreen() {
		cookNachos();
		assertTrue(layer() instanceof DecorationLayer);
		Sprite food = (Sprite) getField(layer(), "eatSpriteContainer");
		assertEquals("nachos and cheese", 2, food.getChildren().size());

		pick(0, 1);
		assertFalse("grid closes", view("mGridView").isVisible());
		assertEquals(1, placed().size());
		assertTrue(tex(placed().get(0)).endsWith("toppings/toppings1.png"));
		// Dragging to x 10 stops at 50, the left edge of the sprite's limit rect.
		drag(placed().get(0), 150, 300);
		assertEquals(150, infos().get(0).getX(), 1);
		drag(placed().get(0), 10, 300);
		assertEquals("kept in its limit rect", 50, placed().get(0).getPositionX(), 1);

		// A swipe from 400 to 200 at y 636 scrolls the category buttons until cheese, index 3, is
		// in view.
		drag(400, 636, 200, 636, 5); // scroll the buttons to cheese
		pick(3, 0);
		assertEquals(3, food.getChildren().size());
		assertTrue(tex(food.getChildren().get(2)).endsWith("cheese/cheese0.png"));
		assertEquals(1, placed().size());

		tap(image("ui02_btn_next (2).png"));
		assertTrue(layer() instanceof EatLayer);
		Node topping = image("toppings/toppings1.png");
		assertNotNull("the topping shows on the eat screen", topping);
		assertEquals(50, topping.getPositionX(), 1);
		assertEquals(300, topping.getPositionY(), 1);
		List<EatSprite> eat = find(layer(), EatSprite.class);
		assertEquals(1, eat.size());
		// cheese0 (160x90 at 240,420) is the only thing drawn at y 450 of the food
		assertTrue("the cheese item is in the eaten food",
				eat.get(0).getTexture().getBitmap().getPixel(240, 799 - 450) >>> 24 != 0);
	}

	@Test
	public void lockedItemOpensTheShopAndBackKeepsTheDecoration() {
		cookNachos();
		Node deco = layer();
		// Placing an item closes the grid, so category 0 is tapped again to reopen it.
		pick(0, 0);
		tap(view("mListView").nodeCache.get(0));
		List<Button> icons = view("mGridView").nodeCache;
		assertFalse(locked(icons.get(2)));
		assertTrue(locked(icons.get(3)));
		tap(icons.get(3));
		assertTrue(scene() instanceof ShopScene);
		assertTrue(layer() instanceof ShopLayer);

		tap(image("ui02_btn_back.png"));
		assertTrue(scene() instanceof GameScene);
		// The shop's back returns to the same layer instance with its placed item, info and closed
		// grid.
		assertSame(deco, layer());
		assertFalse(view("mGridView").isVisible());
		assertEquals(1, placed().size());
		assertEquals(1, infos().size());
		assertFalse(Application.isGoShop);
		tap(view("mListView").nodeCache.get(0));
		assertTrue("the grid opens again", view("mGridView").isVisible());
		assertEquals(6, view("mGridView").nodeCache.size());
	}

	@Test
	public void resetAsksThenClearsPlacedItemsAndBackground() {
		cookNachos();
		Sprite food = (Sprite) getField(layer(), "eatSpriteContainer");
		pick(1, 0);
		assertNotNull(image("background/background0.jpg"));
		assertNull(image("defaultbackground.jpg"));
		pick(0, 0);
		drag(400, 636, 200, 636, 5);
		pick(3, 1);
		assertEquals(3, food.getChildren().size());

		tap(image("ui02_btn_reset.png"));
		assertEquals(activity.getString(R.string.reset_message), dialog().getMessage());
		// Answer 1 cancels and keeps everything; answer 0 below confirms.
		answer(1);
		assertNull(dialog());
		assertEquals("cancel keeps it", 1, placed().size());
		assertNotNull(image("background/background0.jpg"));

		tap(image("ui02_btn_reset.png"));
		answer(0);
		assertNull(dialog());
		assertTrue(placed().isEmpty());
		assertTrue(infos().isEmpty());
		// Only the two base images of nachos stay, and the default background comes back.
		assertEquals(2, food.getChildren().size());
		assertTrue(tex(food.getChildren().get(0)).endsWith("nachos/2/1.png"));
		assertTrue(tex(food.getChildren().get(1)).endsWith("nachos/2/cheese_4.png"));
		assertNull(image("background/background0.jpg"));
		assertNotNull(image("defaultbackground.jpg"));
	}

	@Test
	public void categoryButtonOpensClosesAndSwitchesItsGrid() {
		cookNachos();
		List<Button> buttons = view("mListView").nodeCache;
		MKScrollView grid = view("mGridView");
		tap(buttons.get(0));
		assertTrue(grid.isVisible());
		// An open category shows its _h image; closing it restores the plain one.
		assertTrue(tex(buttons.get(0)).endsWith("fruits and nuts_h.png"));
		assertEquals(6, grid.nodeCache.size());
		for (int i = 0; i < 6; i++) {
			assertTrue(tex(grid.nodeCache.get(i)).endsWith("icon_toppings" + i + ".png"));
			// Icons 0 to 2 are free and icons 3 to 5 carry the lock.
			assertEquals("lock on " + i, i >= 3, locked(grid.nodeCache.get(i)));
		}

		tap(buttons.get(0));
		assertFalse(grid.isVisible());
		assertTrue(tex(buttons.get(0)).endsWith("fruits and nuts.png"));

		tap(buttons.get(0));
		// Opening another category swaps the grid contents and turns the first button back to
		// plain.
		tap(buttons.get(2));
		tick(100);
		assertTrue(grid.isVisible());
		assertTrue(tex(buttons.get(0)).endsWith("fruits and nuts.png"));
		assertTrue(tex(buttons.get(2)).endsWith("ui02_btn_candy_h.png"));
		assertTrue(tex(grid.nodeCache.get(0)).endsWith("icon_fun0.png"));
		tap(grid.nodeCache.get(0));
		assertTrue(tex(placed().get(0)).endsWith("fun/fun0.png"));
	}

	@Test
	public void toppingsKeepTheirZOrderForTheEatScreen() {
		cookNachos();
		DecorationLayer deco = (DecorationLayer) layer();
		pick(0, 0);
		drag(placed().get(0), 150, 300);
		pick(0, 1);
		drag(placed().get(1), 250, 250);
		pick(0, 2);
		List<EatSpriteInfo> infos = infos();
		EatSpriteInfo a = infos.get(0), b = infos.get(1), c = infos.get(2);
		assertEquals(3, infos.size());
		// Each new info takes the next z order, from 0.
		assertEquals(0, a.getzOrder());
		assertEquals(1, b.getzOrder());
		assertEquals(2, c.getzOrder());
		// Saving an info that is already listed keeps the count and its order.
		deco.saveEatSprite(a);
		assertEquals("saved again keeps its slot", 3, infos.size());
		assertEquals(0, a.getzOrder());

		// Only the middle topping lies under 250,250: it moves to 2, the one above drops to 1, and
		// the list is re-sorted as a, c, b.
		tap(250, 250); // the middle one goes on top, the one above it moves down
		assertEquals(0, a.getzOrder());
		assertEquals(2, b.getzOrder());
		assertEquals(1, c.getzOrder());
		assertEquals(java.util.Arrays.asList(a, c, b), infos);
		for (MKRectLimitSprite s : placed())
			assertTrue("drawn on top", s.getZOrder() < image("toppings/toppings1.png").getZOrder()
					|| tex(s).endsWith("toppings1.png"));

		tap(image("ui02_btn_next (2).png"));
		assertTrue(layer() instanceof EatLayer);
		int za = image("toppings/toppings0.png").getZOrder(), zc = image("toppings/toppings2.png").getZOrder();
		assertTrue("same order on the eat screen", za < zc && zc < image("toppings/toppings1.png").getZOrder());
	}
}
