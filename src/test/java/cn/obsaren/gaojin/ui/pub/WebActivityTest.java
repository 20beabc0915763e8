package cn.obsaren.gaojin.ui.pub;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.obsaren.gaojin.GJTestCase;

public class WebActivityTest extends GJTestCase {
	/** The <title> of the page the replacement server serves for url (the shadow WebView fetches nothing). */
	public static String pageTitle(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			Matcher m = Pattern.compile("<title>(.*)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			return m.find() ? m.group(1) : null;
		}
	}
}
