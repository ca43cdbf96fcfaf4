/*
 * Drives the favourites screen through real touches. twoFavourites cooks nachos, saves two
 * favourites from the eat screen, goes home and opens the favourites layer. It returns the saved
 * names, whose order the tests take to be page order. Pages are the children of the scene's first
 * PageControl, and the shown page is the one centred at x 272. Each test swipes to the second page
 * and checks what delete, share and save do to dialogs, favourite files, started intents and
 * broadcasts, while the last test checks that the buttons do nothing with no favourites.
 */
package com.alsavio.android_make_movienightfood;

import static com.alsavio.android_make_movienightfood.EatTest.files;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import baobei.meishi.jia.R;
import com.alsavio.android_make_movienightfood.layer.FavoriteLayer;
import com.zenlerix.framework.app.base.BaseApplication;
import com.wiyun.engine.nodes.MenuItem;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Sound playback goes through EatTest's AssetSoundPool shadow, which the delete test reads back
 * with EatTest.played.
 */
@Config(shadows = EatTest.AssetSoundPool.class)
public class FavoriteTest extends GameTest {
	/**
	 * image() matches with endsWith on the texture path, so the spaces before ".png" in two names
	 * must stay exactly as written.
	 */
	static final String FAV = "ui02_btn_shop.png", DELETE = "ui02_btn_delete .png", SHARE = "ui02_btn_email .png",
			SAVE = "ui02_btn_camara.png";

	/** Saves two favourites from the eat screen, goes home and opens the favourites; their names. */
	private List<String> twoFavourites() {
		cookNachos();
		tap(image("ui02_btn_next (2).png"));
		// Each pass taps save, then the third MenuItem found in the scene, then OK, so two
		// favourites are written.
		for (int i = 0; i < 2; i++) {
			tap(image("ui02_btn_save.png"));
			tap(find(scene(), MenuItem.class).get(2));
			answer(0);
		}
		tap(image("ui02_btn_home.png"));
		// Leaving the eat screen raises a dialog that OK confirms, and the 500 ms lets the home
		// screen settle before the favourites button is looked up.
		answer(0);
		tick(500);
		tap(image(FAV));
		assertTrue(layer() instanceof FavoriteLayer);
		// The names come back without their extension, which the share and delete tests rely on
		// when they add ".jpg" or compare lists.
		List<String> names = files(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH, ".fvr");
		assertEquals(2, names.size());
		return names;
	}

	private List<Node> pages() {
		return find(scene(), PageControl.class).get(0).getChildren();
	}

	/** Swipes to the next page. */
	private void turnPage() {
		// A right-to-left swipe from x 400 to x 100 in five moves advances one page, and the 400
		// ms lets the page slide finish.
		drag(400, 400, 100, 400, 5);
		tick(400);
	}

	/** The page whose centre is at the middle of the screen. */
	private int shownPage() {
		List<Node> pages = pages();
		// 272 is the screen's centre x in base units, the same point chooseFood taps, and the
		// 1-unit tolerance absorbs rounding.
		for (int i = 0; i < pages.size(); i++)
			if (Math.abs(center(pages.get(i)).x - 272) < 1)
				return i;
		// This is reached with no pages, or while a page is still sliding and none is centred.
		return -1;
	}

	private List<Intent> broadcasts() {
		// Every broadcast the application has sent so far, newest last.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
	}

	@Test
	public void onePagePerSavedFavouriteShowingItsThumbnail() {
		twoFavourites();
		assertEquals(2, pages().size());
		for (Node page : pages()) {
			// Each page's first child is its thumbnail sprite, whose texture must have exactly the
			// thumbnail size.
			Sprite picture = (Sprite) page.getChildren().get(0);
			assertEquals(BaseApplication.THUMBNAIL_IMAGE_WIDTH, picture.getTexture().getWidth(), 0);
			assertEquals(BaseApplication.THUMBNAIL_IMAGE_HEIGHT, picture.getTexture().getHeight(), 0);
		}
		assertEquals(0, shownPage());
		turnPage();
		assertEquals(1, shownPage());
	}

	@Test
	public void deleteAsksThenOkRemovesTheShownFavouritesFilesAndPage() throws Exception {
		List<String> names = twoFavourites();
		turnPage();
		tap(image(DELETE));
		assertEquals(activity.getString(R.string.menu_item_delete), dialog().getTitle());
		assertEquals(activity.getString(R.string.delete_fav_content), dialog().getMessage());
		// Button 1 cancels, so the dialog closes and neither pages nor files change.
		answer(1);
		assertNull(dialog());
		assertEquals(2, pages().size());
		assertEquals(names, files(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH, ".fvr"));

		tap(image(DELETE));
		// OK deletes the shown second page, and the 400 ms lets its removal run. Afterwards only
		// the first name remains, in both the .fvr and the .tn folder.
		answer(0);
		tick(400);
		assertEquals(1, pages().size());
		assertEquals(names.subList(0, 1), files(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH, ".fvr"));
		assertEquals(names.subList(0, 1), files(BaseApplication.EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH, ".tn"));
		assertTrue(EatTest.played(activity, "sounds/delete.mp3"));

		// the page left shows the first favourite, and a second delete removes it
		tap(image(DELETE));
		answer(0);
		tick(400);
		assertEquals(0, pages().size());
		assertTrue(files(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH, ".fvr").isEmpty());
	}

	@Test
	public void shareSendsTheShownFavouritesPicture() throws Exception {
		List<String> names = twoFavourites();
		turnPage();
		tap(image(SHARE));
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The shared picture is the second favourite's, named after it in the share folder,
		// because the swipe made page 1 the shown one.
		assertEquals(new File(BaseApplication.EXTERNAL_FOLDER_SHARE_PATH, names.get(1) + ".jpg"), picture);
		assertTrue(EatTest.isJpeg(picture));
	}

	@Test
	public void saveCopiesTheShownFavouriteIntoTheAlbum() throws Exception {
		twoFavourites();
		turnPage();
		tap(image(SAVE));
		// The album file's name is the game's choice, so only the count and the content are
		// checked.
		List<String> saved = files(BaseApplication.EXTERNAL_FOLDER_ALBUM_PATH, ".jpg");
		assertEquals(1, saved.size());
		File file = new File(BaseApplication.EXTERNAL_FOLDER_ALBUM_PATH, saved.get(0) + ".jpg");
		assertTrue(EatTest.isJpeg(file));
		// The newest broadcast must ask the media scanner to index the album file just written.
		Intent scan = broadcasts().get(broadcasts().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(file.getPath(), scan.getData().getPath());
		assertEquals(activity.getString(R.string.save_ok), dialog().getMessage());
		answer(0);
		assertNull(dialog());
	}

	@Test
	public void withNoFavouritesTheButtonsDoNothing() {
		tap(image(FAV));
		assertTrue(pages().isEmpty());
		// The count is taken first, so any broadcast from the three taps would show as a
		// difference.
		int sent = broadcasts().size();
		for (String button : new String[] { DELETE, SHARE, SAVE }) {
			tap(image(button));
			assertNull(button, dialog());
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(sent, broadcasts().size());
		assertTrue(files(BaseApplication.EXTERNAL_FOLDER_ALBUM_PATH, ".jpg").isEmpty());
	}
}
