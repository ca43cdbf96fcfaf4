/* Stand-in for the WiYun engine: the GL surface view, here a plain View that feeds the Director. */
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.nodes.Director;

/**
 * Gives the Director its Activity, reports the surface size once laid out, and hands touches
 * and key presses to the Director. Draws nothing.
 */
public class WYGLSurfaceView extends View {
	private boolean mSized;

	/**
	 * The translucent flag is ignored here; the engine's own view uses it to make its GL surface
	 * see-through.
	 */
	public WYGLSurfaceView(Context context, boolean translucent) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		Director.getInstance().attachView(this);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			mSized = true;
			Director.getInstance().surfaceChanged(w, h);
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Should no layout pass come, the size asked for in the layout params (or the window
		// size) is reported instead.
		post(new Runnable() {
			public void run() {
				if (mSized)
					return;
				mSized = true;
				int w = getLayoutParams() != null ? getLayoutParams().width : 0;
				int h = getLayoutParams() != null ? getLayoutParams().height : 0;
				if (w <= 0 || h <= 0) {
					w = (int) Director.getInstance().getWindowSize().width;
					h = (int) Director.getInstance().getWindowSize().height;
				}
				Director.getInstance().surfaceChanged(w, h);
			}
		});
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Director.getInstance().surfaceDestroyed();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return Director.getInstance().dispatchTouch(event) || super.onTouchEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return Director.getInstance().dispatchKey(event) || super.onKeyDown(keyCode, event);
	}
}
