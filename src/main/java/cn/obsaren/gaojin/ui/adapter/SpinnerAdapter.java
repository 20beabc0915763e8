/*
 * Feeds a Spinner with CreateCityBean entries, inflating the spinner layout for each row and
 * showing the bean's Text in spinner_text. getDropDownView is not overridden, and BaseAdapter's
 * default passes it to getView, so the closed spinner and the drop-down list use the same row.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.CreateCityBean;

import com.obsaren.chuangxiangjia.R;

import java.util.List;

/**
 * Provinces or cities for a Spinner, showing each one's Text.
 */
public class SpinnerAdapter extends BaseAdapter {
	private LayoutInflater mInfater;
	private List<CreateCityBean> mlist;

	public SpinnerAdapter(Context context, List<CreateCityBean> list) {
		mInfater = LayoutInflater.from(context);
		// The list is kept by reference, so later edits to it show only after
		// notifyDataSetChanged.
		mlist = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; the count is read from it directly.
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInfater.inflate(R.layout.spinner, parent, false);
		}
		((TextView) convertView.findViewById(R.id.spinner_text)).setText(mlist.get(position).Text);
		return convertView;
	}
}
