/*
 * A check-box grid of RoundBean options labelled by OptionText, whose checks live in the static
 * mrSelected map.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;

import cn.obsaren.gaojin.entry.RoundBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter's financing rounds, up to three checked; mrSelected holds the checked positions.
 */
public class MoreRoundAdapter extends CheckAdapter<RoundBean> {
	/**
	 * Static and reset by every constructor; keys are positions in the list passed last.
	 */
	public static Map<Integer, Boolean> mrSelected = new HashMap<Integer, Boolean>();

	public MoreRoundAdapter(Context context, List<RoundBean> list) {
		super(context, list, mrSelected);
	}

	@Override
	String text(RoundBean item) {
		return item.OptionText;
	}
}
