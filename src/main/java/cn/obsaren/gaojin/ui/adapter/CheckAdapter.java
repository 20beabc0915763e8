/*
 * Backs check-box grids for the screens. A subclass supplies each item's label and its own static
 * map from position to checked. This base fills that map with false for every position when it is
 * built, and reads it each time a row is drawn. The screen writes to the same map when the user
 * toggles a row.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obsaren.chuangxiangjia.R;

import java.util.List;
import java.util.Map;

/**
 * A grid of check boxes for a multiple choice. The screen toggles a row's box on item click and
 * keeps its state, by position, in the subclass's static map, which a new adapter resets.
 */
public abstract class CheckAdapter<T> extends BaseAdapter {
	private LayoutInflater mInfater;
	private List<T> mlist;
	private Map<Integer, Boolean> mSelected;

	CheckAdapter(Context context, List<T> list, Map<Integer, Boolean> selected) {
		mInfater = LayoutInflater.from(context);
		mlist = list;
		mSelected = selected;
		// The map is static in the subclass and outlives this adapter, so clearing it first drops
		// checks from an earlier list; a list of 5 items leaves keys 0 to 4, all false.
		selected.clear();
		for (int i = 0; i < list.size(); i++) {
			selected.put(i, false);
		}
	}

	/**
	 * The label shown on the row's check box for one item.
	 */
	abstract String text(T item);

	@Override
	public int getCount() {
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
		ViewHolder holder;
		if (convertView == null) {
			// A new row keeps its CheckBox in the view's tag, so a recycled row skips the
			// findViewById lookup.
			convertView = mInfater.inflate(R.layout.round_checkbox, null);
			holder = new ViewHolder();
			holder.cb = convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cb.setText(text(mlist.get(position)));
		// A missing key or a null value counts as unchecked instead of failing on unboxing.
		holder.cb.setChecked(Boolean.TRUE.equals(mSelected.get(position)));
		return convertView;
	}

	public static final class ViewHolder {
		public CheckBox cb;
	}
}
