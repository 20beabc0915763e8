/*
 * A single emptiness test; text made only of spaces does not count as empty.
 */
package cn.obsaren.gaojin.ui;

/**
 * String checks shared by the screens.
 */
public class StringUtils {
	/** True for null and "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
