/*
 * Downloads a URL on the calling thread into a folder made by FileUtil. It copies into a ".part"
 * file first and renames it into place only after a full copy, so the final name appears only when
 * the copy is complete.
 */
package cn.obsaren.gaojin.ui.im.luyan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of a file into a folder of the external storage.
 */
public class HttpDownloader {
	/**
	 * Downloads url to the external storage's sdDir/name: 0 when downloaded, 1 when the file is
	 * there already, -1 on failure (nothing is left behind then).
	 */
	public int downfile(String url, String sdDir, String name) {
		File file = new File(new FileUtil().createSDDir(sdDir), name);
		// An existing file returns 1 without any network access.
		if (file.exists()) {
			return 1;
		}
		// For the name "a.mp3" the copy goes to "a.mp3.part".
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any status other than 200 returns -1 before the part file is opened.
				if (connection.getResponseCode() != 200) {
					return -1;
				}
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
					in.transferTo(out);
				}
			} finally {
				connection.disconnect();
			}
			return part.renameTo(file) ? 0 : -1;
		} catch (Exception e) {
			// On an exception the partial file is removed and -1 is returned.
			part.delete();
			return -1;
		}
	}
}
