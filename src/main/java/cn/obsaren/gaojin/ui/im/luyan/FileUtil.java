/*
 * Resolves a folder under the external storage root and creates it along with any missing parents.
 */
package cn.obsaren.gaojin.ui.im.luyan;

import android.os.Environment;

import java.io.File;

/**
 * Folders on the external storage.
 */
public class FileUtil {
	/** The folder dir under the external storage, made with its parents when missing. */
	public File createSDDir(String dir) {
		File file = new File(Environment.getExternalStorageDirectory(), dir);
		// The result of mkdirs is ignored, so the File is returned whether the folder exists or
		// could not be made.
		file.mkdirs();
		return file;
	}
}
