/*
 * Binds Credits news entries to rows with a title, a browse count and an image. Tapping a row
 * opens WebActivity for that news id with web_type 1. setData merges a fresh batch into the held
 * list by NewsId.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.Credits;
import cn.obsaren.gaojin.ui.pub.WebActivity;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 创享家动态页面的适配器
 */
public class RecentLookAdapter extends BaseAdapter {

	private LayoutInflater mInfater;

	private Context mContext;

	private List<Credits> mList;

	public RecentLookAdapter(Context context, List<Credits> list) {
		mInfater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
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
			convertView = mInfater.inflate(R.layout.item_list_news_recentlook,
					null);
		}
		
		ImageView ivImage = Ex.Android(mContext).getViewHolder(convertView,
				R.id.iln_iv_image);
		TextView tvTtitle = Ex.Android(mContext).getViewHolder(convertView,
				R.id.iln_tv_title);
		
		TextView tvLook = Ex.Android(mContext).getViewHolder(convertView,
				R.id.iln_tv_look);

		final Credits credits = mList.get(position);
		tvTtitle.setText(credits.NewsTitle);
		// Concatenating with an empty string turns the count into a String before it reaches
		// setText.
		tvLook.setText(""+credits.BrowseCount);
		
		String tmpTag = credits.ImageUrl;
		ivImage.setTag(tmpTag);
		// The tag was set on the line above, so only a null or empty URL sends the row to the
		// default image.
		if (ivImage.getTag()!=null && ivImage.getTag().equals(tmpTag)&&!StringUtils.isEmpty(tmpTag)) {
			ImageLoaderUtil.displayImageByUrl(ivImage, tmpTag);
		} else {
			ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_image));
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				// NEW_TASK lets the start succeed when mContext is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("web_id", credits.NewsId);
				intent.putExtra("web_type", 1);
				Ex.Activity(mContext).start(intent);
			}
		});

		return convertView;
	}

	/**
	 * Appends only news whose NewsId isn't already present, and the caller must refresh the view.
	 * For a match, the stored item takes the new BrowseCount.
	 */
	public void setData(List<Credits> list) {
		
		// Existing [id1 with count 5] plus incoming [id1 with count 7, id2] leaves id1 in place
		// with count 7 and appends id2. A repeat of an id later in the same batch matches the copy
		// just appended and only updates its count.
		for (int i = 0; i < list.size(); i++) {
			//从后台获取到的最新对象
			Credits credits = list.get(i);
			boolean isRel = false;
			//遍历已存在的客户列表
			for (int j = 0; j < mList.size(); j++) {
				Credits existing = mList.get(j);
				if (credits.NewsId.equals(existing.NewsId)) {
					existing.BrowseCount = credits.BrowseCount;
					isRel = true;
					break;
				}
			}
			if (!isRel) {
				mList.add(list.get(i));
			}
		}
	}

}
