package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;

import cn.obsaren.gaojin.entry.CityBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter's cities, up to three checked; cSelected holds the checked positions.
 */
public class SCityAdapter extends CheckAdapter<CityBean> {
	public static Map<Integer, Boolean> cSelected = new HashMap<Integer, Boolean>();

	public SCityAdapter(Context context, List<CityBean> list) {
		super(context, list, cSelected);
	}

	@Override
	String text(CityBean item) {
		return item.cityName;
	}
}
