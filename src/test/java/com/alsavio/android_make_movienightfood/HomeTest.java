/*
 * Checks the home screen that GameTest's launch leaves running. It covers the buttons and category
 * icons, navigation to cooking, favourites and the more-games activity, the interstitial and
 * banner ads, and the sound menu setting, which must survive a relaunch. It also checks the scene
 * list after the activity is destroyed and rebuilt, the back key, and both restore dialogs. Each
 * test starts from the statics that GameTest's @Before resets.
 */
package com.alsavio.android_make_movienightfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.MenuItem;

import baobei.meishi.jia.R;
import com.alsavio.android_make_movienightfood.layer.FavoriteLayer;
import com.alsavio.android_make_movienightfood.layer.HomeLayer;
import com.alsavio.android_make_movienightfood.layer.OperateLayer;
import com.alsavio.android_make_movienightfood.step.Step;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mygame.moregame.MoreGamesActivity;
import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.app.iap.InAppBilling;
import com.zenlerix.framework.io.AppSettings;
import com.zenlerix.framework.scene.FavoriteScene;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.scene.HomeScene;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowConnectivityManager;

public class HomeTest extends GameTest {

	@Test
	public void startsToTheHomeScreenButtons() {
		assertTrue(scene() instanceof HomeScene);
		assertTrue(layer() instanceof HomeLayer);
		assertNotNull("favourites", image("ui02_btn_shop.png"));
		assertNotNull("more games", image("ui02_btn_more.png"));
		assertNotNull("start", image("ui02_btn_start.png"));
		// Every category named in the billing XML must have at least one icon loaded into
		// type_icons.
		for (String name : InAppBilling.getCategoryNamesFromXML())
			assertFalse(name, BaseApplication.type_icons.get(name).isEmpty());
	}

	@Test
	public void startOpensCooking() {
		openCooking();
		assertTrue(scene() instanceof GameScene);
		assertTrue(layer() instanceof OperateLayer);
		assertTrue(step() instanceof Step);
	}

	@Test
	public void interstitialShowsOnceRestoreHasAnswered() {
		// Restore has already answered by the end of launch. The 2000 ms gives the interstitial
		// time to show, and an interstitial no longer ready is taken as one that was shown.
		assertTrue(HomeActivity.restoreFinish);
		tick(2000);
		MoPubInterstitial ad = MoPubViewFull.getInstance().getMopubInterstitial();
		assertNotNull(ad);
		assertFalse("shown", ad.isReady());
	}

	@Test
	public void bannerShowsWhileCookingAndHidesAtHome() {
		// The content view's second child is the banner; the first is the game surface that
		// GameTest touches.
		View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
		assertTrue(banner instanceof MoPubView);
		assertEquals(View.GONE, banner.getVisibility());
		openCooking();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void favouritesOpenAndBackReturnsHome() {
		tap(image("ui02_btn_shop.png"));
		assertTrue(scene() instanceof FavoriteScene);
		assertTrue(layer() instanceof FavoriteLayer);
		tap(image("ui02_btn_back.png"));
		assertTrue(scene() instanceof HomeScene);
	}

	@Test
	public void moreGamesOpensItsScreen() {
		tap(image("ui02_btn_more.png"));
		// More games leaves the game for another activity, so only the started intent's component
		// is checked.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreGamesActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void soundMenuTogglesAndIsKept() throws Exception {
		// RoboMenu gives a real menu to fill and prepare, and item 0's title names the action, so
		// it reads "sound off" while sound is on.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		MenuItem item = menu.getItem(0);
		assertEquals(activity.getString(R.string.str_soundOff), item.getTitle().toString());
		activity.onOptionsItemSelected(item);
		assertFalse(AppSettings.getInstance().getSoundEnabled());
		// Preparing again after the toggle must flip the title to "sound on".
		activity.onPrepareOptionsMenu(menu);
		assertEquals(activity.getString(R.string.str_soundOn), menu.getItem(0).getTitle().toString());

		// The activity is torn down and built anew without GameTest's static resets, so the sound
		// setting has to come back from AppSettings.
		endGame();
		launch();
		assertFalse(AppSettings.getInstance().getSoundEnabled());
	}

	@Test
	public void reopenedAfterItsActivityIsDestroyedTheGameKeepsOnlyItsNewScene() throws Exception {
		// Cooking adds a GameScene before the teardown. After relaunch the scene list must hold
		// just the new HomeScene, and it must be the director's running scene.
		openCooking();
		endGame();
		launch();
		assertEquals(1, BaseActivity.scenes.size());
		assertTrue(scene() instanceof HomeScene);
		assertSame(scene(), BaseActivity.currentScene);
	}

	@Test
	public void backKeyDoesNothingAtHome() {
		// back() sends the key down and up, and the home screen must neither finish the activity
		// nor change scene.
		back();
		assertFalse(activity.isFinishing());
		assertTrue(scene() instanceof HomeScene);
	}

	@Test
	public void restoreWithoutNetworkSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager scm = shadowOf(cm);
		// A null active network makes the connectivity check fail before any billing call.
		scm.setActiveNetworkInfo(null);
		((HomeLayer) layer()).onRestoreClicked();
		// Restore is triggered on the layer directly rather than by tapping a button, and
		// answering OK must close the dialog.
		assertEquals(activity.getString(R.string.no_network), dialog().getMessage());
		answer(0);
		assertNull(dialog());
	}

	@Test
	public void restoreWithNothingBoughtSaysNothingToRestore() {
		((HomeLayer) layer()).onRestoreClicked();
		// The 100 ms lets the restore query with no paid SKUs answer on the main looper.
		tick(100);
		assertEquals(activity.getString(R.string.restore_no_data), dialog().getMessage());
		answer(0);
		assertNull(dialog());
		// The flag must still be set after the empty restore.
		assertTrue(HomeActivity.restoreFinish);
	}
}
