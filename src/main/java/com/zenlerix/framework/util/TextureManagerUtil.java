package com.zenlerix.framework.util;

import android.util.Log;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Makes textures from assets, optionally noting them in a cache list so that a layer can free
 * them together. A shared instance (getInstance) or one per layer.
 */
public class TextureManagerUtil {
	private static TextureManagerUtil instance = new TextureManagerUtil();

	public static TextureManagerUtil getInstance() {
		return instance;
	}

	/** The texture of the asset at path, added to cacheList when that is not null. */
	public Texture2D createTexture(String path, List<Texture2D> cacheList) {
		Texture2D tex = Texture2D.make(path);
		// A null texture is not noted in the list.
		if (cacheList != null && tex != null) {
			cacheList.add(tex);
		}
		return tex;
	}

	/**
	 * The textures of the asset folder whose files are named prefix + number (e.g.
	 * "images/ingredients/icons/icon_candy" holding "icon_candy0.png", "icon_candy1.png", ...),
	 * in number order; empty if there are none.
	 */
	public ArrayList<Texture2D> getTexturesByFile(String folder, final String prefix) {
		ArrayList<Texture2D> texs = new ArrayList<Texture2D>();
		String[] names;
		try {
			names = Director.getInstance().getContext().getAssets().list(folder);
		} catch (Exception e) {
			Log.w("TextureManagerUtil", "cannot list " + folder + ": " + e);
			return texs;
		}
		ArrayList<String> files = new ArrayList<String>();
		for (String name : names) {
			// Keeps only names with a whole number right after prefix: "icon_candy12.png" gives
			// 12, "icon_candyA.png" is left out.
			if (name.startsWith(prefix) && number(name, prefix) >= 0) {
				files.add(name);
			}
		}
		String[] sorted = files.toArray(new String[files.size()]);
		Arrays.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// By number, not by name, so 10 comes after 9; both numbers are 0 or more, so the
				// subtraction cannot overflow.
				return number(a, prefix) - number(b, prefix);
			}
		});
		for (String name : sorted) {
			texs.add(Texture2D.make(folder + "/" + name));
		}
		return texs;
	}

	/** The number between prefix and the extension of name, -1 if there is none. */
	private static int number(String name, String prefix) {
		int dot = name.lastIndexOf('.');
		// With no dot after prefix the rest of the name is the number: "icon_candy3" gives 3.
		String n = name.substring(prefix.length(), dot > prefix.length() ? dot : name.length());
		try {
			return Integer.parseInt(n);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Frees the textures of list and empties it; removeFromManager also drops them from the
	 * engine's TextureManager at once.
	 */
	public void recycle(List<Texture2D> list, boolean removeFromManager) {
		if (list == null) {
			return;
		}
		for (Texture2D tex : list) {
			removeTexture(tex, removeFromManager);
		}
		// Emptied even when removeFromManager is false.
		list.clear();
	}

	/** removeFromManager: drop tex from the engine's TextureManager now; otherwise it is left to the engine. */
	public void removeTexture(Texture2D tex, boolean removeFromManager) {
		if (tex != null && removeFromManager) {
			TextureManager.getInstance().removeTexture(tex);
		}
	}
}
