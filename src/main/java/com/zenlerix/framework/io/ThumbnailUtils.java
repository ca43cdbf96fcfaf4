package com.zenlerix.framework.io;

import android.graphics.Bitmap;

/**
 * Thumbnails of screenshots: scaled and centre-cropped to exactly width x height.
 */
public class ThumbnailUtils {

	/** null for a null source; recycle frees the source once the thumbnail is made. */
	public static Bitmap extractThumbnail(Bitmap source, int width, int height, boolean recycle) {
		// The crop keeps the centre: a 480x800 source at 120x120 loses equal strips at top and
		// bottom.
		if (source == null) {
			return null;
		}
		// With recycle, the source must not be used after this call.
		return android.media.ThumbnailUtils.extractThumbnail(source, width, height,
				recycle ? android.media.ThumbnailUtils.OPTIONS_RECYCLE_INPUT : 0);
	}
}
