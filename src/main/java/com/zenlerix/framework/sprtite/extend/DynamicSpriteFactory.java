package com.zenlerix.framework.sprtite.extend;

import android.graphics.Bitmap;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Makes the eatable sprites of the eat screen. From a sprite, its children (drawn as they stand,
 * in z-order, with their positions, anchors, scales and rotations) become one bitmap the size of
 * the sprite; the sprite's own texture is only a holder and is left out. Bites are not taken while
 * the factory is paused (the activity is in the background).
 */
public class DynamicSpriteFactory {
	private static DynamicSpriteFactory instance;
	private boolean paused;

	public static synchronized DynamicSpriteFactory getInstance() {
		if (instance == null) {
			instance = new DynamicSpriteFactory();
		}
		return instance;
	}

	public EatSprite createDynamicSprite(Sprite sprite, Texture2D eatShape, int type) {
		// type is not read. Size is cut to whole pixels, at least 1, so a zero-size sprite gives a
		// 1x1 fully transparent bitmap.
		int w = Math.max(1, (int) sprite.getWidth());
		int h = Math.max(1, (int) sprite.getHeight());
		int[] dst = new int[w * h];
		// Each texture's pixels are read once per call and shared by every child that uses it.
		HashMap<Texture2D, int[]> pixels = new HashMap<Texture2D, int[]>();
		for (Node child : sorted(sprite.getChildren())) {
			// Identity matrix: the holder's own position, anchor, scale and rotation are not
			// applied to its children.
			draw(child, new float[] { 1, 0, 0, 1, 0, 0 }, dst, w, h, pixels);
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.setPixels(dst, 0, w, 0, 0, w, h);
		return new EatSprite(bmp, eatShape);
	}

	public EatSprite createDynamicSprite(Texture2D tex, Texture2D eatShape, int type, float x, float y, int width, int height) {
		// Only tex's bitmap is used, copied as a mutable ARGB_8888 bitmap, so bites never change
		// tex; the other numbers are not read.
		return new EatSprite(tex.getBitmap().copy(Bitmap.Config.ARGB_8888, true), eatShape);
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	boolean isPaused() {
		return paused;
	}

	private static List<Node> sorted(List<Node> children) {
		ArrayList<Node> list = new ArrayList<Node>();
		if (children != null) {
			list.addAll(children);
		}
		Collections.sort(list, new Comparator<Node>() {
			@Override
			public int compare(Node a, Node b) {
				// Equal z-orders keep their list order, as Collections.sort is stable.
				return a.getZOrder() < b.getZOrder() ? -1 : (a.getZOrder() == b.getZOrder() ? 0 : 1);
			}
		});
		return list;
	}

	/**
	 * Draws node and its children over dst (w x h, rows from the top). m maps the parent's
	 * coordinates to the holder's: x' = m0*x + m2*y + m4, y' = m1*x + m3*y + m5.
	 */
	private void draw(Node node, float[] m, int[] dst, int w, int h, HashMap<Texture2D, int[]> pixels) {
		if (!node.isVisible()) {
			return;
		}
		float cw = node.getWidth();
		float ch = node.getHeight();
		// Negated, so a positive rotation turns the node clockwise with y up.
		double r = -Math.toRadians(node.getRotation());
		float cos = (float) Math.cos(r);
		float sin = (float) Math.sin(r);
		float sx = node.getScaleX();
		float sy = node.getScaleY();
		float ax = node.getAnchorX() * cw;
		float ay = node.getAnchorY() * ch;
		// node to parent: p = position + R * S * (l - anchor)
		float a = cos * sx, b = sin * sx, c = -sin * sy, d = cos * sy;
		// Puts the anchor point at the position: anchor 0.5 of a 100x50 node, no scale or
		// rotation, at (200, 100) gives tx 150, ty 75.
		float tx = node.getPositionX() - (a * ax + c * ay);
		float ty = node.getPositionY() - (b * ax + d * ay);
		// n = m times this node's matrix: own coordinates to the holder's, passed down to the
		// children.
		float[] n = new float[] { m[0] * a + m[2] * b, m[1] * a + m[3] * b, m[0] * c + m[2] * d, m[1] * c + m[3] * d,
				m[0] * tx + m[2] * ty + m[4], m[1] * tx + m[3] * ty + m[5] };
		// Only sprites with a texture and a size paint, but any node's children are still drawn.
		if (node instanceof Sprite && ((Sprite) node).getTexture() != null && cw > 0 && ch > 0) {
			paint((Sprite) node, n, cw, ch, dst, w, h, pixels);
		}
		for (Node child : sorted(node.getChildren())) {
			draw(child, n, dst, w, h, pixels);
		}
	}

	private void paint(Sprite sprite, float[] n, float cw, float ch, int[] dst, int w, int h, HashMap<Texture2D, int[]> pixels) {
		Texture2D tex = sprite.getTexture();
		Bitmap bmp = tex.getBitmap();
		if (bmp == null) {
			return;
		}
		int bw = bmp.getWidth();
		int bh = bmp.getHeight();
		int[] src = pixels.get(tex);
		if (src == null) {
			src = new int[bw * bh];
			bmp.getPixels(src, 0, bw, 0, 0, bw, bh);
			pixels.put(tex, src);
		}
		float det = n[0] * n[3] - n[2] * n[1];
		// Scaled to nothing on an axis: nothing to paint and no inverse.
		if (det == 0) {
			return;
		}
		// the holder's area the sprite covers
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		float[][] corners = { { 0, 0 }, { cw, 0 }, { 0, ch }, { cw, ch } };
		for (float[] p : corners) {
			float x = n[0] * p[0] + n[2] * p[1] + n[4];
			float y = n[1] * p[0] + n[3] * p[1] + n[5];
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		// Clipped to the bitmap; a sprite wholly outside gives x0 > x1 or y0 > y1, so no pixel is
		// visited.
		int x0 = Math.max(0, (int) Math.floor(minX));
		int x1 = Math.min(w - 1, (int) Math.ceil(maxX));
		int y0 = Math.max(0, (int) Math.floor(minY));
		int y1 = Math.min(h - 1, (int) Math.ceil(maxY));
		for (int y = y0; y <= y1; y++) {
			// Pixel centres are sampled.
			float gy = y + 0.5f - n[5];
			for (int x = x0; x <= x1; x++) {
				float gx = x + 0.5f - n[4];
				// back to the sprite's own coordinates
				float lx = (n[3] * gx - n[2] * gy) / det;
				float ly = (-n[1] * gx + n[0] * gy) / det;
				// The bounding box of a rotated sprite holds pixels outside it; these are skipped.
				if (lx < 0 || ly < 0 || lx >= cw || ly >= ch) {
					continue;
				}
				// Nearest texel; the min keeps float rounding from reaching bw.
				int u = Math.min(bw - 1, (int) (lx * bw / cw));
				// Texture rows run from the top and local y from the bottom, hence ch - ly; ly 0
				// would give bh, held at bh - 1.
				int v = Math.min(bh - 1, (int) ((ch - ly) * bh / ch));
				// dst rows also run from the top, so y, which runs up, is flipped.
				int row = h - 1 - y;
				int i = row * w + x;
				dst[i] = over(src[v * bw + u], dst[i]);
			}
		}
	}

	/** Colour s drawn over colour d (both not premultiplied). */
	private static int over(int s, int d) {
		int sa = s >>> 24;
		// An opaque source, or nothing under it, replaces d, unless the source is fully
		// transparent.
		if (sa == 255 || (d >>> 24) == 0) {
			return sa == 0 ? d : s;
		}
		if (sa == 0) {
			return d;
		}
		int da = d >>> 24;
		// The weight d keeps under s: sa 128, da 255 gives dw 127 and oa 255. oa is above 0 here,
		// since sa is.
		int dw = da * (255 - sa) / 255;
		int oa = sa + dw;
		int r = (((s >> 16) & 255) * sa + ((d >> 16) & 255) * dw) / oa;
		int g = (((s >> 8) & 255) * sa + ((d >> 8) & 255) * dw) / oa;
		int b = ((s & 255) * sa + (d & 255) * dw) / oa;
		return (oa << 24) | (r << 16) | (g << 8) | b;
	}
}
