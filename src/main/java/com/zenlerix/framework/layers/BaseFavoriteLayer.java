package com.zenlerix.framework.layers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zenlerix.framework.app.base.BaseApplication;
import com.zenlerix.framework.io.AndroidFileIO;
import com.zenlerix.framework.widget.MKDialogFactory;
import com.wiyun.engine.dialog.Dialog;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Favourites base. The eat screen saves a favourite as a picture "name.fvr" in
 * EXTERNAL_FOLDER_FAVORITE_PATH and its thumbnail "name.tn" in
 * EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH; texs holds the thumbnails, oldest first, and
 * currentPicIndex the one shown. Delete (after a dialog), share and save to album act on it.
 * initNecessaryInfo (run by the constructor) fills texts: share subject, share text, delete title,
 * delete message, saved, not saved.
 */
public abstract class BaseFavoriteLayer extends BaseLayer {
	protected ArrayList<Texture2D> texs = new ArrayList<Texture2D>();
	/**
	 * Parallel to texs: the same index is the same favourite.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	protected String[] texts;
	protected float[] editPoint;
	protected int currentPicIndex = 0;

	/**
	 * initNecessaryInfo runs before the subclass's field initializers. It must not rely on them,
	 * and an initializer of texts in the subclass would overwrite what it sets.
	 */
	public BaseFavoriteLayer() {
		super();
		initNecessaryInfo();
		loadFavorites();
	}

	public BaseFavoriteLayer(WYColor4B color) {
		super(color);
		initNecessaryInfo();
		loadFavorites();
	}

	public abstract void initNecessaryInfo();

	private void loadFavorites() {
		// A missing folder gives null and leaves the list empty.
		String[] files = new File(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH).list();
		if (files == null) {
			return;
		}
		// Ordered by file name.
		Arrays.sort(files);
		for (String file : files) {
			if (!file.endsWith(".fvr")) {
				continue;
			}
			// Strips ".fvr": "abc.fvr" -> "abc".
			String name = file.substring(0, file.length() - 4);
			Bitmap bmp = BitmapFactory.decodeFile(thumbnailFile(name).getPath());
			// Falls back to decoding the full picture when there is no thumbnail. A favourite with
			// neither decodable is left out.
			if (bmp == null) {
				bmp = BitmapFactory.decodeFile(pictureFile(name).getPath());
			}
			if (bmp != null) {
				names.add(name);
				texs.add(Texture2D.make(bmp));
			}
		}
	}

	private File pictureFile(String name) {
		return new File(BaseApplication.EXTERNAL_FOLDER_FAVORITE_PATH, name + ".fvr");
	}

	private File thumbnailFile(String name) {
		return new File(BaseApplication.EXTERNAL_FOLDER_FAVORITE_THUMBNAIL_PATH, name + ".tn");
	}

	private boolean hasCurrent() {
		return currentPicIndex >= 0 && currentPicIndex < names.size();
	}

	private String text(int i) {
		// "" for a text index that initNecessaryInfo did not fill.
		return texts != null && i < texts.length ? texts[i] : "";
	}

	/** Asks whether to delete the favourite shown; OK deletes it (deletePicture). */
	public void showDeleteDialog() {
		if (!hasCurrent()) {
			return;
		}
		// The selector names deletePicture as a string, so renaming the method breaks the dialog.
		getDialog(text(2), text(3), new TargetSelector(this, "deletePicture", null)).show(true);
	}

	/** Deletes the favourite shown: its picture and thumbnail files and its thumbnail texture. */
	public boolean deletePicture() {
		if (!hasCurrent()) {
			return false;
		}
		// Removed from names and texs at the same index, so both stay parallel.
		String name = names.remove(currentPicIndex);
		texs.remove(currentPicIndex);
		pictureFile(name).delete();
		thumbnailFile(name).delete();
		// Moves to the new last item after deleting the last one. For example, 3 items at index 2
		// -> index 1. An empty list leaves index 0 with no current favourite.
		if (currentPicIndex >= names.size()) {
			currentPicIndex = Math.max(0, names.size() - 1);
		}
		return true;
	}

	/** Sends the favourite shown (picture, subject, text) with ACTION_SEND. */
	public void sharePicture() {
		if (!hasCurrent()) {
			return;
		}
		String name = names.get(currentPicIndex);
		// Shared as a .jpg copy in the share folder. If the copy fails, the .fvr file itself is
		// sent.
		File file = new File(BaseApplication.EXTERNAL_FOLDER_SHARE_PATH, name + ".jpg");
		if (!AndroidFileIO.saveJPG(pictureFile(name), file.getPath())) {
			file = pictureFile(name);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, text(0));
		intent.putExtra(Intent.EXTRA_TEXT, text(1));
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(intent);
	}

	/** Copies the favourite shown into the album folder and says whether it worked. */
	public void addToAlbum() {
		if (!hasCurrent()) {
			return;
		}
		// Named by the current time in milliseconds, so repeated saves do not overwrite each
		// other.
		File file = new File(BaseApplication.EXTERNAL_FOLDER_ALBUM_PATH, System.currentTimeMillis() + ".jpg");
		boolean ok = AndroidFileIO.saveJPG(pictureFile(names.get(currentPicIndex)), file.getPath());
		if (ok) {
			// Only a written file is handed to the media scanner, so it shows in galleries.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
		Dialog d = MKDialogFactory.getInstance().createDialog(null, text(ok ? 4 : 5));
		d.addButton(makeDialogButton(), labelOk, null);
		d.show(true);
	}
}
