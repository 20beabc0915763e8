/*
 * A check-box grid of RoundBean options labelled by OptionText, whose checks live in the static
 * isSelected map that each new GridAdapter resets.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;

import cn.obsaren.gaojin.entry.RoundBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Industries, up to three checked (the founders' filter and the new project's form); isSelected
 * holds the checked positions.
 */
public class GridAdapter extends CheckAdapter<RoundBean> {
	/**
	 * Static, so screens read the checks without holding the adapter; keys are positions in the
	 * list given last to a constructor.
	 */
	public static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public GridAdapter(Context context, List<RoundBean> list) {
		super(context, list, isSelected);
	}

	@Override
	String text(RoundBean item) {
		return item.OptionText;
	}
}
