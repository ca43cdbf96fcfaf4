/* Stand-in for the WiYun engine: the Director (scene stack, frame tick on the main Looper, input). */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the Activity given to the WYGLSurfaceView. The window size is the base size. While a
 * scene runs and the director is not paused, a frame is ticked every 20 ms on the main Looper
 * (so Robolectric's clock drives it), advancing actions and timers of the running scene's nodes.
 */
public class Director {
	public interface IDirectorLifecycleListener {
		void onDirectorEnded();

		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorScreenCaptured(String path);

		void onSurfaceChanged(int w, int h);

		void onSurfaceCreated();

		void onSurfaceDestroyed();
	}

	static final long FRAME_MS = 20;
	private static Director sInstance;

	private Context mContext;
	private View mView;
	private Handler mHandler;
	private int mBaseW, mBaseH;
	private final ArrayList<Scene> mScenes = new ArrayList<Scene>();
	private final CopyOnWriteArrayList<IDirectorLifecycleListener> mListeners = new CopyOnWriteArrayList<IDirectorLifecycleListener>();
	private boolean mPaused, mTickPosted, mSurfaceCreated;
	private long mLastTick;
	private Node mClaimant;
	private ScrollableLayer mInterceptor;
	private float mDownX, mDownY;

	private final Runnable mTick = new Runnable() {
		public void run() {
			mTickPosted = false;
			Scene s = getRunningScene();
			if (mPaused || s == null)
				return;
			long now = SystemClock.uptimeMillis();
			float dt = (now - mLastTick) / 1000f;
			mLastTick = now;
			tickTree(s, dt);
			postTick();
		}
	};

	private Director() {
	}

	public static synchronized Director getInstance() {
		if (sInstance == null)
			sInstance = new Director();
		return sInstance;
	}

	/**
	 * Called by a new WYGLSurfaceView: a view of another Activity starts the director afresh
	 * (no scenes, no listeners).
	 */
	public void attachView(View view) {
		if (view.getContext() != mContext) {
			if (mHandler != null)
				mHandler.removeCallbacks(mTick);
			mScenes.clear();
			mListeners.clear();
			mPaused = false;
			mTickPosted = false;
			mSurfaceCreated = false;
			mBaseW = mBaseH = 0;
			mClaimant = null;
			mInterceptor = null;
		}
		mContext = view.getContext();
		mView = view;
		mHandler = new Handler(Looper.getMainLooper());
	}

	public Context getContext() {
		return mContext;
	}

	// ----- sizes

	public void setBaseSize(int w, int h) {
		mBaseW = w;
		mBaseH = h;
	}

	/** The window size is always the base size, so the mode is not kept. */
	public void setScaleMode(int mode) {
	}

	public void setDisplayFPS(boolean show) {
	}

	public void setMaxFrameRate(int fps) {
	}

	/** The base size (or, before one is set, the view or display size). */
	public WYSize getWindowSize() {
		if (mBaseW > 0 && mBaseH > 0)
			return WYSize.make(mBaseW, mBaseH);
		int[] v = viewSize();
		return WYSize.make(v[0], v[1]);
	}

	private int[] viewSize() {
		if (mView != null && mView.getWidth() > 0 && mView.getHeight() > 0)
			return new int[] { mView.getWidth(), mView.getHeight() };
		ViewGroup.LayoutParams lp = mView == null ? null : mView.getLayoutParams();
		if (lp != null && lp.width > 0 && lp.height > 0)
			return new int[] { lp.width, lp.height };
		if (mContext != null) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			return new int[] { dm.widthPixels, dm.heightPixels };
		}
		return new int[] { 0, 0 };
	}

	/** View pixels (origin top-left) to base-size GL units (origin bottom-left). */
	public WYPoint convertToGL(float px, float py) {
		WYSize s = getWindowSize();
		int[] v = viewSize();
		float sx = v[0] > 0 ? s.width / v[0] : 1, sy = v[1] > 0 ? s.height / v[1] : 1;
		return WYPoint.make(px * sx, s.height - py * sy);
	}

	// ----- lifecycle

	public void addLifecycleListener(IDirectorLifecycleListener l) {
		if (l != null && !mListeners.contains(l))
			mListeners.add(l);
	}

	/** Called by the view once it has a size. */
	public void surfaceChanged(int w, int h) {
		if (!mSurfaceCreated) {
			mSurfaceCreated = true;
			for (IDirectorLifecycleListener l : mListeners)
				l.onSurfaceCreated();
		}
		for (IDirectorLifecycleListener l : mListeners)
			l.onSurfaceChanged(w, h);
	}

	/** Called by the view when it leaves its window. */
	public void surfaceDestroyed() {
		if (!mSurfaceCreated)
			return;
		mSurfaceCreated = false;
		for (IDirectorLifecycleListener l : mListeners)
			l.onSurfaceDestroyed();
	}

	public void pause() {
		if (mPaused)
			return;
		mPaused = true;
		for (IDirectorLifecycleListener l : mListeners)
			l.onDirectorPaused();
	}

	public void resume() {
		if (!mPaused)
			return;
		mPaused = false;
		postTick();
		for (IDirectorLifecycleListener l : mListeners)
			l.onDirectorResumed();
	}

	public void pauseUI() {
	}

	public void resumeUI() {
	}

	/** Leaves the running scene, drops the stack and tells the listeners. */
	public void end() {
		Scene s = getRunningScene();
		mScenes.clear();
		mClaimant = null;
		mInterceptor = null;
		if (s != null) {
			s.exitTree();
			s.cleanupTree();
		}
		if (mHandler != null)
			mHandler.removeCallbacks(mTick);
		mTickPosted = false;
		for (IDirectorLifecycleListener l : mListeners)
			l.onDirectorEnded();
	}

	/** Writes a plain image of the window size (PNG or JPEG by extension), then tells the listeners. */
	public void makeScreenshot(String path) {
		WYSize s = getWindowSize();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, (int) s.width), Math.max(1, (int) s.height), Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.WHITE);
		File f = new File(path);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bmp.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ignored) {
			}
		}
		bmp.recycle();
		for (IDirectorLifecycleListener l : mListeners)
			l.onDirectorScreenCaptured(path);
	}

	// ----- scenes

	public Scene getRunningScene() {
		return mScenes.isEmpty() ? null : mScenes.get(mScenes.size() - 1);
	}

	public void runWithScene(Scene scene) {
		if (getRunningScene() != null)
			replaceScene(scene);
		else
			pushScene(scene);
	}

	public void pushScene(Scene scene) {
		Scene old = getRunningScene();
		if (old != null)
			old.exitTree();
		mScenes.add(scene);
		mClaimant = null;
		mInterceptor = null;
		scene.enterTree();
		postTick();
	}

	/** Goes back to the scene below; popping the last scene ends the director. */
	public void popScene() {
		Scene old = getRunningScene();
		if (old == null)
			return;
		if (mScenes.size() == 1) {
			end();
			return;
		}
		mScenes.remove(mScenes.size() - 1);
		mClaimant = null;
		mInterceptor = null;
		old.exitTree();
		old.cleanupTree();
		getRunningScene().enterTree();
		postTick();
	}

	public void replaceScene(Scene scene) {
		Scene old = getRunningScene();
		if (old != null) {
			mScenes.remove(mScenes.size() - 1);
			old.exitTree();
			old.cleanupTree();
		}
		pushScene(scene);
	}

	// ----- time

	private void postTick() {
		if (mTickPosted || mPaused || getRunningScene() == null)
			return;
		if (mHandler == null)
			mHandler = new Handler(Looper.getMainLooper());
		mTickPosted = true;
		mLastTick = SystemClock.uptimeMillis();
		mHandler.postDelayed(mTick, FRAME_MS);
	}

	private static void tickTree(Node n, float dt) {
		if (!n.mRunning)
			return;
		n.tick(dt);
		for (Node c : n.mChildren)
			if (c.mParent == n)
				tickTree(c, dt);
	}

	// ----- input

	/** Front-most first (reverse drawing order) list of the visible, enabled subtree. */
	private static void collect(Node n, List<Node> out, float x, float y, boolean touch) {
		if (!n.mVisible || (touch && !n.mEnabled))
			return;
		if (touch && n instanceof ScrollableLayer && !n.hitTest(x, y))
			return;
		// A scroll layer comes after its content (its container is drawn behind it).
		boolean after = n instanceof ScrollableLayer;
		List<Node> kids = n.getChildren();
		for (int i = kids.size() - 1; i >= 0; i--)
			if (after || kids.get(i).getZOrder() >= 0)
				collect(kids.get(i), out, x, y, touch);
		out.add(n);
		for (int i = kids.size() - 1; i >= 0 && !after; i--)
			if (kids.get(i).getZOrder() < 0)
				collect(kids.get(i), out, x, y, touch);
	}

	/** Called by the view for each touch event. */
	public boolean dispatchTouch(MotionEvent e) {
		Scene s = getRunningScene();
		if (s == null)
			return false;
		WYPoint p = convertToGL(e.getX(), e.getY());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mClaimant = null;
			mInterceptor = null;
			List<Node> all = new ArrayList<Node>();
			collect(s, all, p.x, p.y, true);
			List<Node> cands = new ArrayList<Node>();
			for (Node n : all) {
				if (n instanceof Dialog && ((Dialog) n).isShowing()) {
					cands.clear();
					cands.add(n);
					break;
				}
				if (n.mTouchEnabled)
					cands.add(n);
			}
			Collections.sort(cands, new Comparator<Node>() {
				public int compare(Node a, Node b) {
					return Integer.compare(b.getTouchPriority(), a.getTouchPriority());
				}
			});
			for (Node n : cands) {
				if (n.wyTouchesBegan(e)) {
					mClaimant = n;
					break;
				}
			}
			if (mClaimant != null) {
				for (Node a = mClaimant.mParent; a != null; a = a.mParent) {
					if (a instanceof ScrollableLayer && a.mTouchEnabled && cands.contains(a)) {
						mInterceptor = (ScrollableLayer) a;
						mDownX = p.x;
						mDownY = p.y;
						break;
					}
				}
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mClaimant == null)
				return true;
			if (mInterceptor != null && mInterceptor.wantsDrag(mDownX, mDownY, p.x, p.y)) {
				mClaimant.wyTouchesCancelled(e);
				mClaimant = mInterceptor;
				mInterceptor = null;
				((ScrollableLayer) mClaimant).startDrag(mDownX, mDownY);
			}
			mClaimant.wyTouchesMoved(e);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Node c = mClaimant;
			mClaimant = null;
			mInterceptor = null;
			if (c != null) {
				if (e.getActionMasked() == MotionEvent.ACTION_UP)
					c.wyTouchesEnded(e);
				else
					c.wyTouchesCancelled(e);
			}
			return true;
		default:
			return true;
		}
	}

	/** Called by the view for a key press: offered to key-enabled nodes, front-most first. */
	public boolean dispatchKey(KeyEvent e) {
		Scene s = getRunningScene();
		if (s == null)
			return false;
		List<Node> all = new ArrayList<Node>();
		collect(s, all, 0, 0, false);
		for (Node n : all)
			if (n.mKeyEnabled && n.mRunning && n.wyKeyDown(e))
				return true;
		return false;
	}
}
