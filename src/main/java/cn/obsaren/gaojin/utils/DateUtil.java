/*
 * Converts between Date and text, parsing only the one fixed pattern and formatting with any
 * pattern given.
 */
package cn.obsaren.gaojin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting in the server's "yyyy-MM-dd HH:mm:ss" form.
 */
public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Date str2Date(String text) throws ParseException {
		// A new formatter per call shares none across threads; Locale.CHINA keeps the result
		// independent of the device locale.
		return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(text);
	}

	public static String date2Str(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	public static String getCurDateStr(String format) {
		return date2Str(new Date(), format);
	}
}
