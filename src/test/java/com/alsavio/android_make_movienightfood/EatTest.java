/*
 * Drives the eat screen after a cooked recipe: biting the food, the save menu's favourite, album
 * and email entries, going back to decoration, soda ice cream over repeated trips, the back key
 * and the soda's drinking thread. It declares the sound-pool shadow and the played check that
 * CookingTest also uses. Each save writes files or intents, which are checked through the file
 * system and the shadowed activity and application. The drinking test runs against real time,
 * because that thread sleeps rather than following engine ticks.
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
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.Uri;
import android.view.MotionEvent;

import baobei.meishi.jia.R;
import com.alsavio.android_make_movienightfood.layer.DecorationLayer;
import com.alsavio.android_make_movienightfood.layer.EatLayer;
import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.audio.AndroidAudio;
import com.zenlerix.framework.audio.Music;
import com.zenlerix.framework.scene.HomeScene;
import com.zenlerix.framework.sprtite.extend.EatSprite;
import com.zenlerix.framework.widget.MKListView;
import com.zenlerix.framework.widget.MKScrollView;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.MenuItem;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Installs AssetSoundPool so the audio layer can load sound assets.
 */
@Config(shadows = EatTest.AssetSoundPool.class)
public class EatTest extends GameTest {

	/** The host's SoundPool cannot load from asset descriptors; this one keys them by their offset. */
	@Implements(SoundPool.class)
	public static class AssetSoundPool extends ShadowSoundPool {
		@Implementation
		protected int load(AssetFileDescriptor afd, int priority) {
			// Turns the descriptor into a path key, "asset@" plus its start offset, so played can
			// build the same key.
			return load("asset@" + afd.getStartOffset(), priority);
		}
	}

	static boolean played(HomeActivity activity, String asset) throws Exception {
		// Opens the asset only to learn its offset, then asks the shadow pool whether that key was
		// played.
		SoundPool pool = (SoundPool) getField(AndroidAudio.getInstance(activity), "soundPool");
		AssetFileDescriptor afd = activity.getAssets().openFd(asset);
		afd.close();
		return shadowOf(pool).wasPathPlayed("asset@" + afd.getStartOffset());
	}

	/** The names (without extension) of the files of a folder that end with ext. */
	static List<String> files(String folder, String ext) {
		List<String> out = new ArrayList<String>();
		// A missing folder lists as null and gives an empty result.
		String[] names = new File(folder).list();
		for (int i = 0; names != null && i < names.length; i++)
			if (names[i].endsWith(ext))
				out.add(names[i].substring(0, names[i].length() - ext.length()));
		// Sorted so that lists from two folders compare equal item by item.
		Collections.sort(out);
		return out;
	}

	static boolean isJpeg(File f) throws Exception {
		FileInputStream in = new FileInputStream(f);
		int a = in.read(), b = in.read();
		in.close();
		// A JPEG file starts with the bytes FF D8.
		return a == 0xFF && b == 0xD8;
	}

	protected void toEat() {
		tap(image("ui02_btn_next (2).png"));
		assertTrue(layer() instanceof EatLayer);
	}

	/** Soda (flavour 1) from the home screen to its ice cream question. */
	protected void sodaToIceCream() {
		openCooking();
		chooseFood(1);
		// Item 1 of the flavour list; the 6000 ms tick lets the pouring finish before next.
		tap(find(step(), MKListView.class).get(0).nodeCache.get(1));
		tick(6000);
		tap(operate().getBtn_next());
		tick(2500);
	}

	/** Save button, then the menu's item: 0 email, 1 album, 2 favourite. */
	protected void saveMenu(int item) {
		tap(image("ui02_btn_save.png"));
		tap(find(scene(), MenuItem.class).get(item));
	}

	private Intent lastBroadcast() {
		List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Null when nothing was broadcast, else the latest intent.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	@Test
	public void tapOnTheFoodTakesABiteOfTheEatShapeAndPlaysTheEatingSound() throws Exception {
		cookNachos();
		toEat();
		EatSprite food = find(scene(), EatSprite.class).get(0);
		Bitmap shape = Texture2D.make("images/ingredients/ui/eat.png").getBitmap();
		// bx,by is the tap in bitmap rows, counted from the top: the food's height minus y.
		int x = 272, y = 315, bx = x, by = (int) food.getHeight() - y;
		Bitmap before = food.getTexture().getBitmap().copy(Bitmap.Config.ARGB_8888, false);
		tap(272, 700); // above the food: nothing to bite
		// A tap above the food must leave every pixel as it was.
		assertTrue(before.sameAs(food.getTexture().getBitmap()));

		tap(x, y);
		Bitmap after = food.getTexture().getBitmap();
		int sw = shape.getWidth(), sh = shape.getHeight(), bitten = 0;
		// Scans a region three times the shape's size around the bite. Pixels under the shape's
		// opaque pixels must become 0, all others unchanged. E.g. a 100-wide shape covers i from
		// -100 to 199, px from bx - 150 to bx + 149.
		for (int j = -sh; j < 2 * sh; j++)
			for (int i = -sw; i < 2 * sw; i++) {
				int px = bx - sw / 2 + i, py = by - sh / 2 + j;
				boolean inShape = i >= 0 && j >= 0 && i < sw && j < sh && (shape.getPixel(i, j) >>> 24) != 0;
				int expected = inShape ? 0 : before.getPixel(px, py);
				assertEquals("pixel " + px + "," + py, expected, after.getPixel(px, py));
				// Counts only bite pixels that had food, so a bite on empty space fails.
				if (inShape && (before.getPixel(px, py) >>> 24) != 0)
					bitten++;
			}
		assertTrue("food was under the bite", bitten > 0);
		assertTrue(played(activity, "sounds/eating.mp3"));
	}

	@Test
	public void favouriteSavesThumbnailAndPictureUnderOneName() throws Exception {
		cookNachos();
		toEat();
		saveMenu(2);
		List<String> pictures = files(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH, ".fvr");
		assertEquals(1, pictures.size());
		// The thumbnail and the picture share one base name.
		assertEquals(pictures, files(BaseApplication.EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH, ".tn"));
		Bitmap thumb = BitmapFactory.decodeFile(BaseApplication.EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH + "/" + pictures.get(0) + ".tn");
		assertEquals(BaseApplication.THUMBNAIL_IMAGE_WIDTH, thumb.getWidth());
		assertEquals(BaseApplication.THUMBNAIL_IMAGE_HEIGHT, thumb.getHeight());
		assertTrue(isJpeg(new File(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH, pictures.get(0) + ".fvr")));
		assertEquals(activity.getString(R.string.add_favorite_ok), dialog().getMessage());
		answer(0);
		assertNull(dialog());
		// The buttons are hidden for the screenshot and must come back.
		assertNotNull("buttons back after the screenshot", image("ui02_btn_save.png"));
	}

	@Test
	public void albumSavesAJpegAndAsksForAMediaScan() throws Exception {
		cookNachos();
		toEat();
		saveMenu(1);
		List<String> saved = files(BaseApplication.EXTERNAL_FOLDER_ALBUM_PATH, ".jpg");
		assertEquals(1, saved.size());
		File file = new File(BaseApplication.EXTERNAL_FOLDER_ALBUM_PATH, saved.get(0) + ".jpg");
		assertTrue(isJpeg(file));
		Intent scan = lastBroadcast();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		// The scan request names the saved file's path.
		assertEquals(file.getPath(), scan.getData().getPath());
		assertEquals(activity.getString(R.string.save_ok), dialog().getMessage());
	}

	@Test
	public void emailSendsThePictureWithSubjectAndTextWithTheStoreLink() throws Exception {
		cookNachos();
		toEat();
		saveMenu(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the share message, a newline, then the store link built from the package
		// name.
		assertEquals(activity.getString(R.string.share_content) + "\nhttps://play.google.com/store/apps/details?id="
				+ activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
		File picture = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(BaseApplication.EXTERNAL_FOLDER_SHARE_PATH), picture.getParentFile());
		assertTrue(isJpeg(picture));
		assertNotNull("buttons back after the screenshot", image("ui02_btn_save.png"));
	}

	@Test
	public void backReturnsToTheDecorationAsItWas() throws Exception {
		cookNachos();
		DecorationLayer decoration = (DecorationLayer) layer();
		tap(((MKScrollView) getField(decoration, "mListView")).nodeCache.get(0));
		tap(((MKScrollView) getField(decoration, "mGridView")).nodeCache.get(1));
		Node topping = image("toppings/toppings1.png");
		drag(topping, 150, 300);
		Node container = (Node) getField(decoration, "eatSpriteContainer");
		List<Node> food = new ArrayList<Node>(container.getChildren());
		toEat();
		tap(image("ui02_btn_back.png"));
		// Back must remove the eat layer and show the same decoration instance, with food
		// children, topping node and position unchanged.
		assertSame(decoration, layer());
		assertTrue(find(scene(), EatLayer.class).isEmpty());
		assertEquals(food, container.getChildren());
		assertSame(topping, image("toppings/toppings1.png"));
		assertEquals(150, topping.getPositionX(), 1);
		assertNotNull(image("ui02_btn_next (2).png"));
		assertTrue(played(activity, "sounds/Previous.mp3"));
	}

	@Test
	public void sodaKeepsOneIceCreamOverTripsToTheEatScreenAndBack() throws Exception {
		sodaToIceCream();
		tap(image("soda/2/yes.png"));
		tap(find(step(), MKListView.class).get(0).nodeCache.get(1));
		tap(image("add_ice_cream_0.png"));
		tick(2000);
		tap(operate().getBtn_next());
		tick(500);
		Node container = (Node) getField(layer(), "eatSpriteContainer");
		// Two round trips must still leave one lemon ice cream sprite, so a trip must not add
		// another.
		for (int trip = 0; trip < 2; trip++) {
			toEat();
			tap(image("ui02_btn_back.png"));
			int iceCreams = 0;
			for (Sprite s : find(container, Sprite.class))
				if (s.getTexture().getPath().endsWith("soda/2/lemon_8.png"))
					iceCreams++;
			assertEquals(1, iceCreams);
		}
		tap(image("ui02_btn_reset.png"));
		List<Label> labels = find(dialog(), Label.class);
		// The dialog's last two labels are its yes and no.
		assertEquals(activity.getString(R.string.alert_dialog_yes), labels.get(labels.size() - 2).getText());
		assertEquals(activity.getString(R.string.alert_dialog_no), labels.get(labels.size() - 1).getText());
	}

	@Test
	public void backKeyClosesTheMenuElseAsksToStartAgainAndOkGoesHome() {
		cookNachos();
		toEat();
		tap(image("ui02_btn_save.png"));
		Node menu = find(scene(), MenuItem.class).get(0).getParent();
		assertTrue(shown(menu));
		// The first back closes the open save menu without a dialog; the second asks to restart.
		back();
		assertFalse(shown(menu));
		assertNull(dialog());
		back();
		assertEquals(activity.getString(R.string.restart_message), dialog().getMessage());
		answer(1);
		assertTrue(layer() instanceof EatLayer);
		tap(image("ui02_btn_home.png"));
		// The home button's dialog, answered 0, leads to the home scene.
		answer(0);
		tick(500);
		assertTrue(scene() instanceof HomeScene);
	}

	/** Waits (at most 3 s of real time) until the drinking thread waits for the straw. */
	private static void untilWaiting(Thread drinker) throws Exception {
		// Polls every 10 ms up to 300 times, about 3 s.
		for (int i = 0; i < 300 && drinker.getState() != Thread.State.WAITING; i++)
			Thread.sleep(10);
		assertEquals(Thread.State.WAITING, drinker.getState());
	}

	/**
	 * The drinking runs on EatLayer's own thread in real time (a 200 ms sleep per step) and waits
	 * on a lock while the straw is not held; the test presses only while that thread waits. The
	 * drink's nodes change only when the main thread, where the engine runs, is ticked.
	 */
	@Test
	public void holdingTheStrawDrinksTheSodaDownInTwentyStepsAndLettingGoPauses() throws Exception {
		sodaToIceCream();
		// Child 3 of the ice cream step is the no button.
		tap(step().getChild(3)); // no ice cream
		toEat();
		EatLayer eat = (EatLayer) layer();
		Thread drinker = (Thread) getField(eat, "drinkThread");
		Sprite soda = (Sprite) getField(eat, "sodaInCupSprite");
		Music drink = (Music) getField(eat, "drink");
		// The straw lies at 140 in the base layout, shifted by half the horizontal offset.
		float strawX = Application.offsetX / 2 + 140, strawY = 515;
		untilWaiting(drinker);
		assertEquals(1f, soda.getScaleY(), 0f);

		touch(MotionEvent.ACTION_DOWN, strawX, strawY);
		// 700 ms of holding runs a few steps, yet the scale stays 1 until the main thread is
		// ticked.
		Thread.sleep(700);
		assertTrue(drink.isPlaying());
		assertEquals("not off the main thread", 1f, soda.getScaleY(), 0f);
		touch(MotionEvent.ACTION_UP, strawX, strawY);
		assertFalse(drink.isPlaying());
		untilWaiting(drinker);
		tick(20);
		float held = soda.getScaleY();
		// Each step lowers the scale by 0.05 and the first leaves it at 1, so held = 1 - (steps -
		// 1) * 0.05. E.g. 0.85 gives round(3) + 1 = 4.
		int steps = Math.round((1 - held) / 0.05f) + 1;
		assertEquals("a whole step: " + held, 1 - (steps - 1) * 0.05f, held, 0.0001f);
		assertTrue("drank some: " + steps, steps >= 1 && steps < 20);
		Thread.sleep(500);
		tick(20);
		// With the straw let go, 500 ms must change nothing.
		assertEquals("paused", held, soda.getScaleY(), 0f);

		long start = System.nanoTime();
		touch(MotionEvent.ACTION_DOWN, strawX, strawY);
		drinker.join(8000);
		assertFalse("drank to the end", drinker.isAlive());
		// The remaining 20 - steps steps take at least 200 ms each; after 4 steps, 3200 ms.
		assertTrue("200 ms a step", (System.nanoTime() - start) / 1000000 >= (20 - steps) * 200);
		tick(20);
		// The last of 20 steps leaves 1 - 19 * 0.05 = 0.05.
		assertEquals(1 - 19 * 0.05f, soda.getScaleY(), 0.0001f);
		assertNull("the cup is empty", soda.getParent());
		assertNull(((Node) getField(eat, "bubbleSprite")).getParent());
		// The finished drink takes the soda and bubbles off the cup and disables child 10, the
		// straw spot.
		assertFalse("the straw spot is done", eat.getChild(10).isEnabled());
		touch(MotionEvent.ACTION_UP, strawX, strawY);
	}
}
