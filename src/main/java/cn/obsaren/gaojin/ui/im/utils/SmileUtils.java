/*
 * Lays emoticon images over the codes in a message. CODES[i] pairs with ICONS[i], and each
 * occurrence gets an ImageSpan covering its characters. The text itself is not changed, so copying
 * it still yields the codes.
 */
package cn.obsaren.gaojin.ui.im.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.obsaren.chuangxiangjia.R;

/**
 * Turns the chat's emoticon codes ("[):]" ... "[(D)]") into the images ee_1 ... ee_35.
 */
public class SmileUtils {
	/**
	 * Must match ICONS in length and order; a code's index picks its image.
	 */
	private static final String[] CODES = { "[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]",
			"[:$]", "[:(]", "[:'(]", "[:|]", "[(a)]", "[8o|]", "[8-|]", "[+o(]", "[<o)]", "[|-)]", "[*-)]",
			"[:-#]", "[:-*]", "[^o)]", "[8-)]", "[(|)]", "[(u)]", "[(S)]", "[(*)]", "[(#)]", "[(R)]", "[({)]",
			"[(})]", "[(k)]", "[(F)]", "[(W)]", "[(D)]" };
	private static final int[] ICONS = { R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4,
			R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
			R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15,
			R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20,
			R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25,
			R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28, R.drawable.ee_29, R.drawable.ee_30,
			R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35 };

	/** The text (null as "") with an image span over every emoticon code in it. */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		// A new spannable is built from the text, so the caller's text gets no spans.
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		String s = spannable.toString();
		for (int i = 0; i < CODES.length; i++) {
			// The search resumes after the end of each match, so "[:D][:D]" gets spans at 0 to 4
			// and 4 to 8.
			for (int at = s.indexOf(CODES[i]); at >= 0; at = s.indexOf(CODES[i], at + CODES[i].length())) {
				// Exclusive bounds keep text typed at either edge out of the image.
				spannable.setSpan(new ImageSpan(context, ICONS[i]), at, at + CODES[i].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}
}
