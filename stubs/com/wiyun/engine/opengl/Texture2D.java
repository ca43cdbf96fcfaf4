/* Stand-in for the WiYun engine: a texture, here just the decoded bitmap and its size. */
package com.wiyun.engine.opengl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.wiyun.engine.nodes.Director;

import java.io.IOException;
import java.io.InputStream;

public class Texture2D {
	private String mPath;
	private Bitmap mBitmap;
	private final float mWidth, mHeight;

	private Texture2D(Bitmap bmp) {
		mBitmap = bmp;
		mWidth = bmp == null ? 0 : bmp.getWidth();
		mHeight = bmp == null ? 0 : bmp.getHeight();
	}

	/** Decodes the asset through the Director's context; textures are cached by path. */
	public static Texture2D make(String assetPath) {
		if (assetPath == null)
			return null;
		TextureManager tm = TextureManager.getInstance();
		synchronized (tm) {
			Texture2D t = tm.get(assetPath);
			if (t == null) {
				t = new Texture2D(decode(assetPath));
				t.mPath = assetPath;
				if (t.mBitmap != null)
					tm.put(assetPath, t);
			}
			return t;
		}
	}

	public static Texture2D make(Bitmap bmp) {
		return new Texture2D(bmp);
	}

	private static Bitmap decode(String path) {
		InputStream in = null;
		try {
			in = Director.getInstance().getContext().getAssets().open(path);
			Bitmap b = BitmapFactory.decodeStream(in);
			if (b == null)
				Log.w("Texture2D", "cannot decode asset " + path);
			return b;
		} catch (Exception e) {
			Log.w("Texture2D", "missing asset " + path + ": " + e);
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ignored) {
			}
		}
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	/** The asset path, or null for a bitmap texture. */
	public String getPath() {
		return mPath;
	}

	/** Nothing is drawn, so the flip is not kept. */
	public void setFlipY(boolean flip) {
	}

	public Texture2D autoRelease() {
		return this;
	}
}
