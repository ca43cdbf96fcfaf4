package com.zenlerix.framework.io;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the game's pictures (screenshots, thumbnails) to files, making the folders as needed.
 */
public class AndroidFileIO {

	/** Copies the image file src to destPath; false if src is missing or the copy fails. */
	public static boolean saveJPG(File src, String destPath) {
		// The bytes are copied as they are, with no re-encoding, whatever the source format.
		if (src == null || !src.isFile()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File dest = new File(destPath);
			// A path with no parent folder throws here, and that ends as false.
			dest.getParentFile().mkdirs();
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of file, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			Log.w("AndroidFileIO", "saveJPG " + destPath + ": " + e);
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/** Writes bmp as a JPEG to path; false if bmp is null or the write fails. */
	public static boolean saveBitmap(Bitmap bmp, String path) {
		if (bmp == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File dest = new File(path);
			dest.getParentFile().mkdirs();
			out = new FileOutputStream(dest);
			// Quality 90 of 100. compress itself returns false when it fails.
			return bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			Log.w("AndroidFileIO", "saveBitmap " + path + ": " + e);
			return false;
		} finally {
			close(out);
		}
	}

	/** Closes c, if any, ignoring a failure. */
	public static void close(java.io.Closeable c) {
		// Accepts null, so finally blocks can close streams that were never opened.
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
