/*
 * Helpers for files on the device. copyDatabase streams an asset through a .tmp file beside dest
 * and renames it into place. On any exception it logs the error and deletes the temporary file.
 * getSubDirectory resolves a per-app folder path.
 */
package com.belvinex.image;

import android.content.Context;

import com.belvinex.HappyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseInstaller {

	/**
	 * Copies the bundled asset to dest unless dest already exists. The copy is written to a
	 * temporary file first, so dest never holds half a database.
	 */
	public static void copyDatabase(String asset, File dest) {
		// An existing dest, even an empty or older one, is kept as it is, so a changed asset is
		// never copied over it.
		if (dest.exists()) {
			return;
		}
		File tmp = new File(dest.getPath() + ".tmp");
		InputStream is = null;
		try {
			is = HappyApplication.instance.getAssets().open(asset);
			OutputStream os = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
			} finally {
				// The output is closed in its own finally, so the file is closed before the
				// rename, even when a read fails.
				os.close();
			}
			tmp.renameTo(dest);
		} catch (Exception e) {
			AppLogger.errorWithThrowable("DatabaseInstaller", e);
			tmp.delete();
		} finally {
			IoUtil.close(is);
		}
	}

	/**
	 * Path of a named folder in the app's external files area, or in its private files area when
	 * there is no external storage.
	 */
	public static String getSubDirectory(Context context, String name) {
		File dir = context.getExternalFilesDir(name);
		if (dir == null) {
			dir = new File(context.getFilesDir(), name);
		}
		return dir.getAbsolutePath();
	}
}
