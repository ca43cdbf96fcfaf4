package com.alsavio.android_make_movienightfood;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.common.android.LaunchActivity;
import com.zenlerix.framework.Ad.MoPubViewFull;
import com.zenlerix.framework.app.base.BaseActivity;
import com.zenlerix.framework.layers.BaseHomeLayer;
import com.zenlerix.framework.layers.BaseLayer;
import com.zenlerix.framework.layers.BaseOperateLayer;
import com.zenlerix.framework.layers.StepLayer;
import com.zenlerix.framework.scene.GameScene;
import com.zenlerix.framework.widget.MKGridView;
import com.zenlerix.framework.widget.MKScrollView;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the game from HomeActivity as Android does and drives it with touches and keys on its
 * surface view, in GL base-size units. The game's statics outlive an activity here, as they would
 * not in a new process, so each test starts from them as a fresh process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<HomeActivity> controller;
	protected HomeActivity activity;

	@Before
	public void startGame() throws Exception {
		// These statics outlive the destroyed activity, so they are reset to the values a fresh
		// process would have before each launch.
		BaseActivity.scenes.clear();
		BaseActivity.currentScene = null;
		BaseActivity.restoreFinish = false;
		BaseActivity.isIabSetupFinished = false;
		HomeActivity.isFirstShow = true;
		Application.isShowedAds = false;
		Application.isGoShop = false;
		BaseHomeLayer.isRestoreClicked = false;
		setStatic(BaseHomeLayer.class, "count", 0);
		((Collection<?>) getStatic(LaunchActivity.class, "paidSkus")).clear();
		// The ad singleton persists between tests, and its private flag would otherwise carry
		// over.
		Field showing = MoPubViewFull.class.getDeclaredField("isShowingAd");
		showing.setAccessible(true);
		showing.set(MoPubViewFull.getInstance(), false);
		// Robolectric's MediaPlayer accepts only sources it has media info for; every sound gets a
		// 1000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		launch();
	}

	/** Starts HomeActivity as Android does and waits until its home screen has loaded. */
	protected void launch() throws Exception {
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		activity = controller.get();
		// Tries at most 100 rounds: the real 10 ms pause lets background loaders post back, then
		// 100 ms of looper time runs what they posted.
		for (int i = 0; i < 100 && !homeLoaded(); i++) {
			Thread.sleep(10);
			tick(100);
		}
		assertTrue("home screen loaded", homeLoaded());
	}

	@After
	public void endGame() {
		// The full teardown lets a test call launch() again on a new activity.
		controller.pause().stop().destroy();
	}

	protected boolean homeLoaded() {
		Node scene = scene();
		// The home layer can exist while still loading; it counts as loaded only once its loading
		// sprite is hidden.
		return scene != null && !find(scene, BaseHomeLayer.class).isEmpty()
				&& ((Node) getField(find(scene, BaseHomeLayer.class).get(0), "loadingSprite")).isVisible() == false;
	}

	/** Advances the game's clock (the main looper) in frame steps. */
	protected void tick(int millis) {
		// Advances in 20 ms frames, so millis rounds up to a multiple of 20: tick(30) runs 40 ms,
		// and tick(0) runs nothing.
		for (int t = 0; t < millis; t += 20)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	protected View surface() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected Node scene() {
		return Director.getInstance().getRunningScene();
	}

	protected BaseLayer layer() {
		return BaseActivity.getCurrentScene().getCurrentLayer();
	}

	/** Sends one touch at a point in base-size GL units (bottom-left origin) to the surface. */
	protected void touch(int action, float x, float y) {
		View v = surface();
		WYSize s = Director.getInstance().getWindowSize();
		// Scales base units to pixels and flips y, because GL has its origin at the bottom left
		// and the view at the top left. With a view twice the window size, (100, 0) becomes (200,
		// view height).
		float px = x * v.getWidth() / s.width;
		float py = v.getHeight() - y * v.getHeight() / s.height;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, px, py, 0);
		v.dispatchTouchEvent(e);
		// The event is returned to Android's pool once it has been dispatched.
		e.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Two frames let the game handle the release before the caller checks anything.
		tick(40);
	}

	protected void tap(Node n) {
		WYPoint c = center(n);
		tap(c.x, c.y);
	}

	protected WYPoint center(Node n) {
		WYRect r = n.getBoundingBoxRelativeToWorld();
		return WYPoint.make(r.origin.x + r.size.width / 2, r.origin.y + r.size.height / 2);
	}

	/** Presses at (x0, y0), moves in steps to (x1, y1) and lets go there. */
	protected void drag(float x0, float y0, float x1, float y1, int steps) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= steps; i++)
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		touch(MotionEvent.ACTION_UP, x1, y1);
		tick(40);
	}

	protected void drag(Node n, float x1, float y1) {
		WYPoint c = center(n);
		drag(c.x, c.y, x1, y1, 5);
	}

	/** Presses on a node and moves it back and forth the given number of times. */
	protected void stir(Node n, int moves) {
		WYPoint c = center(n);
		touch(MotionEvent.ACTION_DOWN, c.x, c.y);
		for (int i = 0; i < moves; i++)
			touch(MotionEvent.ACTION_MOVE, c.x + (i % 2 == 0 ? 15 : -15), c.y + (i % 2 == 0 ? 5 : -5));
		touch(MotionEvent.ACTION_UP, c.x, c.y);
		tick(40);
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		tick(40);
	}

	protected static <T> List<T> find(Node root, Class<T> type) {
		List<T> out = new ArrayList<T>();
		collect(root, type, out);
		return out;
	}

	private static <T> void collect(Node n, Class<T> type, List<T> out) {
		// The root is included, and results follow depth-first tree order; callers index into this
		// order.
		if (type.isInstance(n))
			out.add(type.cast(n));
		for (Node child : n.getChildren())
			collect(child, type, out);
	}

	/** The visible button or sprite of the running scene whose image path ends with the name. */
	protected Node image(String name) {
		for (Node n : find(scene(), Node.class)) {
			// A Button is matched by its normal-state sprite, but the Button itself is returned so
			// that a tap reaches it.
			Node img = n instanceof Button ? ((Button) n).getNormalNode() : n;
			// String.valueOf turns a null path into "null" instead of throwing.
			if (img instanceof Sprite && ((Sprite) img).getTexture() != null && shown(n)
					&& String.valueOf(((Sprite) img).getTexture().getPath()).endsWith(name))
				return n;
		}
		// Callers pass the result straight to tap, so a missing image fails there with a
		// NullPointerException.
		return null;
	}

	protected boolean shown(Node n) {
		// A node is shown only if it and every ancestor are visible.
		for (Node p = n; p != null; p = p.getParent())
			if (!p.isVisible())
				return false;
		return true;
	}

	protected Dialog dialog() {
		List<Dialog> ds = find(scene(), Dialog.class);
		// When several dialogs are showing, the last one in tree order is returned.
		for (int i = ds.size() - 1; i >= 0; i--)
			if (ds.get(i).isShowing())
				return ds.get(i);
		return null;
	}

	/** Presses the dialog's button at the given index (0 is OK). */
	protected void answer(int index) {
		Dialog d = dialog();
		assertNotNull("a dialog shows", d);
		// The index counts the dialog's buttons in tree order.
		tap(find(d, Button.class).get(index));
	}

	/** A list or grid of the current layer, by its field name. */
	protected MKScrollView view(String field) {
		return (MKScrollView) getField(layer(), field);
	}

	protected BaseOperateLayer operate() {
		return (BaseOperateLayer) ((GameScene) BaseActivity.getCurrentScene()).getCurrentLayer();
	}

	protected StepLayer step() {
		return operate().getCurrentStep();
	}

	/** Taps Start on the home screen and waits out the food chooser's page turns. */
	protected void openCooking() {
		tap(image("ui02_btn_start.png"));
		tick(2500);
	}

	/** Swipes the food chooser to the given page (0 popcorn .. 4 candy) and taps it. */
	protected void chooseFood(int page) {
		// Each swipe moves 200 units left; 600 ms lets the page settle before the next one.
		for (int i = 0; i < page; i++) {
			drag(340, 400, 140, 400, 4);
			tick(600);
		}
		tap(272, 400);
		tick(2500);
	}

	/** The nachos recipe, the shortest way to the decoration screen: a grid pick and the switch. */
	protected void cookNachos() {
		openCooking();
		chooseFood(2);
		MKGridView grid = find(step(), MKGridView.class).get(0);
		// Picks the first grid entry, then the step's switch button.
		tap(grid.nodeCache.get(0));
		tick(2500);
		tap(find(step(), Button.class).get(0));
		tick(2500);
		tap(operate().getBtn_next());
		tick(500);
	}

	protected static Object getField(Object o, String name) {
		try {
			// Searches up the class chain, so private fields of superclasses are found too; the
			// nearest declaration wins.
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
				}
			}
			// Only reached when no class in the chain declares the field; it surfaces as a
			// RuntimeException.
			throw new NoSuchFieldException(name);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Object getStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
