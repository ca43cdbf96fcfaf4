package com.zenlerix.framework.sprtite.extend;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;

/**
 * The food on the eat screen: one sprite over its own bitmap. A tap on a part of it that is still
 * there takes a bite: the pixels under the eat shape's opaque pixels, centred on the tap, become
 * transparent. The tap is not claimed, so the layer under it still hears it.
 */
public class EatSprite extends Sprite {
	private Bitmap mBitmap;
	private int[] shape;
	private int shapeW, shapeH;

	EatSprite(Bitmap bmp, Texture2D eatShape) {
		// The bitmap is kept: each bite changes it and makes a new texture of it.
		super(Texture2D.make(bmp));
		mBitmap = bmp;
		// Without an eat shape it stays touchable but is never bitten.
		Bitmap s = eatShape == null ? null : eatShape.getBitmap();
		if (s != null) {
			shapeW = s.getWidth();
			shapeH = s.getHeight();
			shape = new int[shapeW * shapeH];
			s.getPixels(shape, 0, shapeW, 0, 0, shapeW, shapeH);
		}
		setTouchEnabled(true);
	}

	@Override
	public boolean wyTouchesBegan(MotionEvent e) {
		if (!isVisible() || DynamicSpriteFactory.getInstance().isPaused()) {
			return false;
		}
		WYPoint p = Director.getInstance().convertToGL(e.getX(), e.getY());
		if (hitTest(p.x, p.y)) {
			bite(p);
		}
		return false;
	}

	/** Takes a bite at the world point p if the food is there. */
	private void bite(WYPoint p) {
		if (shape == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		WYPoint local = worldToNodeSpace(p.x, p.y);
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		// Node space to bitmap pixels; bitmap rows run from the top, node y from the bottom.
		int bx = (int) (local.x * w / getWidth());
		int by = (int) ((getHeight() - local.y) * h / getHeight());
		// A tap off the bitmap or on a pixel already eaten takes no bite.
		if (bx < 0 || by < 0 || bx >= w || by >= h || (mBitmap.getPixel(bx, by) >>> 24) == 0) {
			return;
		}
		int[] pixels = new int[w * h];
		mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// The shape is centred on the tap; the parts past the bitmap's edges are cut.
		int left = bx - shapeW / 2;
		int top = by - shapeH / 2;
		for (int j = 0; j < shapeH; j++) {
			int y = top + j;
			if (y < 0 || y >= h) {
				continue;
			}
			for (int i = 0; i < shapeW; i++) {
				int x = left + i;
				if (x >= 0 && x < w && (shape[j * shapeW + i] >>> 24) != 0) {
					pixels[y * w + x] = 0;
				}
			}
		}
		mBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		setTexture(Texture2D.make(mBitmap));
	}
}
