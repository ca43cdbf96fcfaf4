/* Stand-in for the WiYun engine: the texture cache, keyed by asset path. */
package com.wiyun.engine.opengl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TextureManager {
	private static TextureManager sInstance;
	private final HashMap<String, Texture2D> mCache = new HashMap<String, Texture2D>();

	private TextureManager() {
	}

	public static synchronized TextureManager getInstance() {
		if (sInstance == null)
			sInstance = new TextureManager();
		return sInstance;
	}

	synchronized Texture2D get(String path) {
		return mCache.get(path);
	}

	synchronized void put(String path, Texture2D tex) {
		mCache.put(path, tex);
	}

	public synchronized void removeTexture(String path) {
		mCache.remove(path);
	}

	public synchronized void removeTexture(Texture2D tex) {
		Iterator<Map.Entry<String, Texture2D>> it = mCache.entrySet().iterator();
		while (it.hasNext())
			if (it.next().getValue() == tex)
				it.remove();
	}

	public synchronized void removeAllTextures() {
		mCache.clear();
	}
}
