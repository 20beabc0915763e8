/*
 * Shows PriceBean titles in pop_text rows and marks at most one row, the one at mSelect, with
 * selected state and blue text; all other rows are black. setDefSelect moves the mark and redraws
 * the list.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.PriceBean;

import com.obsaren.chuangxiangjia.R;

import java.util.List;

/**
 * The raise types of the crowdfunding pop-up list (pop_text rows); the selected one is marked.
 */
public class PopWindowAdapter extends BaseAdapter {
	private Context mContext;
	private List<PriceBean> mList;
	/**
	 * -1 matches no position, so no row is marked until setDefSelect is called; a position past
	 * the end also marks none.
	 */
	private int mSelect = -1;

	public PopWindowAdapter(Context context, List<PriceBean> list) {
		mContext = context;
		mList = list;
	}

	/** Marks the row at position and redraws the list. */
	public void setDefSelect(int position) {
		mSelect = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is ever requested from it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_text, parent, false);
		}
		TextView tv = convertView.findViewById(R.id.pop_tv);
		tv.setText(mList.get(position).Title);
		// Selection and color are set on every bind, so a recycled row drops the mark from the row
		// it showed before.
		tv.setSelected(position == mSelect);
		tv.setTextColor(mContext.getResources().getColor(position == mSelect ? R.color.common_blue : R.color.black));
		return convertView;
	}
}
