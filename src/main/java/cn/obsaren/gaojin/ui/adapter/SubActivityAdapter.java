/*
 * Shows Credits news in a ListView and sets that ListView's height itself. In collapsed mode only
 * the first row is filled in; in expanded mode every row is. The row showing the more bar (the
 * first row when collapsed, the last when expanded) flips mIsMore, resizes the ListView and
 * redraws. Images load asynchronously through loadBitMap and are applied only while the view's tag
 * still matches the URL. setData appends items whose NewsId is new.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.Credits;

import com.ex.lib.core.callback.ExLoadImageCallback;
import com.ex.lib.core.utils.Ex;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

public class SubActivityAdapter extends BaseAdapter {

	private static final String TAG = SubActivityAdapter.class.getSimpleName();

	private LayoutInflater mInflater;

	private Context mContext;

	private List<Credits> mList;

	/**
	 * The click handler rewrites this ListView's layout params on every toggle, so it must already
	 * have params.
	 */
	private ListView mLv;

	/**
	 * Starts false, so the list opens collapsed.
	 */
	private boolean mIsMore;

	public SubActivityAdapter(Context context, List<Credits> list, ListView lv) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
		mLv = lv;
		mIsMore = false;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_list_activity_02, null);
		}
		// collapsed: only the first item is filled in
		if (!mIsMore && position != 0) {
			// Rows after the first are returned inflated or recycled without new data bound to
			// them.
			return convertView;
		}

		final Credits sub = mList.get(position);

		ImageView ivImage = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ila_iv_news_image);
		TextView tvTitle = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ila_tv_news_title);
		TextView tvVideo = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ila_tv_news_video);

		TextView tvlook = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ila_tv_news_look);

		TextView tvOper = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ila_tv_oper);

		ImageView ivOper = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ila_iv_oper);

		RelativeLayout rlMore = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ila_rl_more);
		
		
		tvlook.setText(sub.BrowseCount+"");

		tvTitle.setText(sub.NewsTitle);
		// INVISIBLE rather than GONE keeps the label's space in the row layout.
		tvVideo.setVisibility(View.INVISIBLE);

		// With four items, expanded mode shows the collapse bar only on position 3, and collapsed
		// mode shows the expand bar only on position 0.
		if (mIsMore && position == mList.size() - 1) {
			rlMore.setVisibility(View.VISIBLE);
			tvOper.setText("点击收缩");
			ivOper.setBackgroundResource(R.drawable.news_more);
		} else if (!mIsMore && position == 0) {
			rlMore.setVisibility(View.VISIBLE);
			tvOper.setText("点击展开");
			ivOper.setBackgroundResource(R.drawable.news_more_down);
		} else {
			rlMore.setVisibility(View.GONE);
		}

		final String tmpTag = sub.ImageUrl;
		ivImage.setTag(tmpTag);

		Ex.Image(mContext).loadBitMap(ivImage, sub.ImageUrl,
				new ExLoadImageCallback() {

					@Override
					public void onPostExecute(int code, View view, Object data) {
						// The callback needs code 0 and non-null data, and it drops a bitmap that
						// arrives after the row was rebound to a different URL.
						if (code == 0
								&& data != null
								&& view.getTag() != null
								&& view.getTag().toString().equals(tmpTag)) {
							Bitmap bmp = (Bitmap) data;
							((ImageView) view).setImageBitmap(bmp);
						}
					}
				});

		// The row is stored on the bar so the click handler can measure that row's ila_ll_item.
		rlMore.setTag(convertView);
		rlMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View item = (View) v.getTag();
				View ll = item.findViewById(R.id.ila_ll_item);
				// The expanded height is the tapped row's height plus 8, times the item count,
				// plus getDip2Px(35f). With a 100 px row and 5 items that is 108 * 5 plus that
				// value.
				int totalHeight = ll.getHeight() + 8;
				if (!mIsMore) {
					ViewGroup.LayoutParams params = mLv.getLayoutParams();
					params.height = totalHeight
							* mList.size()
							+ Ex.T().getDip2Px(mContext, 35f);
					mLv.setLayoutParams(params);
					mIsMore = true;
				} else {
					ViewGroup.LayoutParams params = mLv.getLayoutParams();
					// Collapsing sets a fixed getDip2Px(135f) height, whatever the row size.
					params.height = Ex.T().getDip2Px(mContext, 135f);
					mLv.setLayoutParams(params);
					mIsMore = false;
				}
				// Redrawing rebinds every row under the new mode, which moves the bar and fills or
				// skips the later rows.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Appends items whose NewsId matches none already held. Unlike the merge in RecentLookAdapter
	 * it leaves existing items unchanged, and it does not notify the view.
	 */
	public void setData(List<Credits> data) {
		for (int i = 0; i < data.size(); i++) {
			boolean isRel = false;
			for (int j = 0; j < mList.size(); j++) {
				if (data.get(i).NewsId.equals(mList.get(j).NewsId)) {
					isRel = true;
					break;
				}
			}
			if (!isRel) {
				mList.add(data.get(i));
			}
		}
	}

}
