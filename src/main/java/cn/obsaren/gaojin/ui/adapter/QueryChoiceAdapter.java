/*
 * Lists QueryItem choices for one filter category, named by controllType, with a text and a marker
 * image on each row. The checked row is not held by the adapter. It is read from the "Selects"
 * shared preferences under the controllType key, and binding writes the state "1" or "0" back into
 * each item. A tap only records selectedPos and posts EventCategory(0) on the default EventBus. A
 * subscriber can then read getSelectedPos and tell adapters apart with getStringTag.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.core.EventCategory;
import cn.obsaren.gaojin.entry.QueryItem;

import com.ex.lib.core.utils.Ex;
import com.obsaren.chuangxiangjia.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QueryChoiceAdapter extends BaseAdapter {

	public static final int RESULT_OK = -1;

	private static final String TAG = QueryChoiceAdapter.class.getSimpleName();

	private LayoutInflater mInfater;

	private Context mContext;

	private List<QueryItem> mList;

	private String controllType;// 用来标记adpter

	/**
	 * Stays -1 until a row is tapped and is not restored from the preferences.
	 */
	private int selectedPos = -1;

	public QueryChoiceAdapter(Context context, List<QueryItem> list,
			String controllTypes) {
		mInfater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
		this.controllType = controllTypes;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? 0 : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInfater
					.inflate(R.layout.item_list_query_choice, null);
		}

		TextView tvJob = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ilqc_tv_job);
		ImageView iView = Ex.Android(mContext).getViewHolder(convertView,
				R.id.img_tag);

		QueryItem item = mList.get(position);

		tvJob.setText(item.getText());
		SharedPreferences sp = mContext.getSharedPreferences("Selects",
				Activity.MODE_PRIVATE);
		// Defaults to -1 when nothing is stored for this category, so no row matches and every
		// marker is hidden.
		int tag = sp.getInt(controllType, -1);

		if (tag == position) {
			iView.setVisibility(View.VISIBLE);
			iView.setTag(position);
			// Item state is written only during binding, so only rows that have been displayed
			// carry an up-to-date state.
			item.setState("1");
		} else {
			iView.setVisibility(View.GONE);
			item.setState("0");
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap does not touch the preference or the marker. The highlighted row changes
				// only when "Selects" is updated and the list is redrawn.
				selectedPos = position;
				EventBus.getDefault().post(new EventCategory(0));
			}
		});
		return convertView;
	}

	public int getSelectedPos() {
		return selectedPos;
	}

	//用于分区Adapter的判断
	public String getStringTag(){
		return controllType;
	}

}
