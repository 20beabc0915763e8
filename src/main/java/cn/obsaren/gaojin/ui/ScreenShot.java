/*
 * Compresses a bitmap as a lossless PNG into the file at path, replacing any file already there.
 */
package cn.obsaren.gaojin.ui;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures to files.
 */
public class ScreenShot {
	/** Writes the bitmap to path as a PNG. */
	public static void savePicByPNG2(Bitmap bitmap, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A failure to open or write the file is only printed, so the caller is never told.
			e.printStackTrace();
		}
	}
}
