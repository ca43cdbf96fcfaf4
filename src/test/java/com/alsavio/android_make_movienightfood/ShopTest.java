/*
 * Tests the shop, which opens when a locked item on the decoration screen is tapped. item(b, i)
 * opens category button b through the list view's node cache and returns grid button i. Purchases
 * are simulated with LaunchActivity.markPaid before a shop page is tapped. After OK, the page
 * texture's suffix, isPackageAvailable, isShowADs and the categories' isFree tell what was
 * unlocked.
 */
package com.alsavio.android_make_movienightfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import baobei.meishi.jia.R;
import com.alsavio.android_make_movienightfood.layer.ShopLayer;
import com.common.android.LaunchActivity;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.scene.ShopScene;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;

import java.util.List;

import org.junit.Test;

/** The shop, opened from a locked item of the decoration screen after the nachos recipe. */
public class ShopTest extends GameTest {

	/** On the decoration screen: opens category button b's grid; item i is locked or not. */
	Button item(int b, int i) {
		// The 100 ms lets the grid refill with the chosen category's items before its node cache
		// is read.
		tap(view("mListView").nodeCache.get(b));
		tick(100);
		return view("mGridView").nodeCache.get(i);
	}

	List<Node> pages() {
		return find(layer(), PageControl.class).get(0).getChildren();
	}

	String page(int i) {
		// Bought pages are told apart by the ending of this path.
		return ((Sprite) pages().get(i)).getTexture().getPath();
	}

	String[] array(int id) {
		return activity.getResources().getStringArray(id);
	}

	InAppBilling iab() {
		return InAppBilling.getInstance();
	}

	@Test
	public void unpaidPurchaseAsksAndLeavesEverythingLocked() {
		cookNachos();
		// Item 3 of the first category is locked, so tapping it replaces the game with the shop.
		tap(item(0, 3));
		assertTrue(layer() instanceof ShopLayer);
		assertEquals(9, pages().size());
		// With nothing marked paid, page 0 only asks. After OK the package stays available, its
		// page keeps the unbought image, ads stay on and the toppings item stays locked.
		tap(pages().get(0));
		assertEquals(array(R.array.DescribeInfo)[0], dialog().getMessage());
		answer(0);
		tick(200);
		assertNull(dialog());
		assertTrue(scene() instanceof ShopScene);
		assertTrue(iab().isPackageAvailable(0));
		assertTrue(page(0).endsWith("unlock all_1.png"));
		assertTrue(InAppBilling.isShowADs());
		assertFalse(InAppBilling.getCategory("toppings").isFree(3));

		tap(image("ui02_btn_back.png"));
		assertTrue(scene() instanceof GameScene);
		tap(item(0, 3));
		assertTrue("still locked", scene() instanceof ShopScene);
	}

	@Test
	public void paidPackagesUnlockTheirCategoriesAndUnlockAllRemovesAds() {
		cookNachos();
		tap(item(0, 3));
		String[] skus = array(R.array.showPacakgeNames);
		LaunchActivity.markPaid(skus[2]); // fruits and nuts: the toppings
		// Two right-to-left swipes bring page 2 to the centre. The centred page is drawn at scale
		// 1 and its neighbour at 0.8.
		for (int i = 0; i < 2; i++) {
			drag(340, 400, 140, 400, 4);
			tick(600);
		}
		assertEquals("the centre page is largest", 1f, pages().get(2).getScaleX(), 0.01f);
		assertEquals(0.8f, pages().get(1).getScaleX(), 0.01f);
		tap(272, 400);
		assertEquals(array(R.array.DescribeInfo)[2], dialog().getMessage());
		answer(0);
		tick(200);
		// Only package 2 is bought: page 0 is still available with its unbought image, and ads
		// still show.
		assertTrue(page(2).endsWith("btn_More Fruits and Nuts_h.png"));
		assertFalse(iab().isPackageAvailable(2));
		assertTrue(iab().isPackageAvailable(0));
		assertTrue(page(0).endsWith("unlock all_1.png"));
		assertTrue("no ads package", InAppBilling.isShowADs());
		tap(272, 400);
		assertNull("a bought page asks nothing", dialog());

		tap(image("ui02_btn_back.png"));
		assertTrue(scene() instanceof GameScene);
		Button unlocked = item(0, 3);
		// The unlocked item's normal image has no children. Tapping it stays in the game and puts
		// the topping's image on screen.
		assertTrue(unlocked.getNormalNode().getChildren().isEmpty());
		tap(unlocked);
		assertTrue(scene() instanceof GameScene);
		assertTrue(image("toppings/toppings3.png") != null);

		tap(item(2, 3)); // fun is still locked
		assertTrue(scene() instanceof ShopScene);
		assertTrue("bought before the shop opened", page(2).endsWith("Fruits and Nuts_h.png"));
		LaunchActivity.markPaid(skus[0]);
		// A freshly opened shop centres page 0, so this tap buys the package at index 0 that was
		// just marked paid.
		tap(272, 400);
		assertEquals(array(R.array.DescribeInfo)[0], dialog().getMessage());
		answer(0);
		tick(200);
		assertFalse(InAppBilling.isShowADs());
		// After it, every one of the nine packages is unavailable and shows a bought image, and
		// item 3 of every category is free.
		for (int i = 0; i < 9; i++) {
			assertFalse(iab().isPackageAvailable(i));
			assertTrue(page(i), page(i).endsWith("_h.png"));
		}
		for (String c : InAppBilling.getCategoryNamesFromXML())
			assertTrue(c, InAppBilling.getCategory(c).isFree(3));
	}
}
