/*
 * Shows News items in rows with a rounded image, a title and a browse count, and opens WebActivity
 * for a tapped item. Child views are found through Ex.Android(...).getViewHolder on every bind,
 * not through a holder class. setData merges fresh results into the held list by NewsId: it
 * updates the counts of known items and appends new ones.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.News;
import cn.obsaren.gaojin.ui.RoundedImageView;
import cn.obsaren.gaojin.ui.pub.WebActivity;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NewsAdapter extends BaseAdapter {

	/** 调试Tag */
	private static final String TAG = NewsAdapter.class.getSimpleName();
	private LayoutInflater mInfater;
	
	private Context mContext;
	
	private List<News> mList;
	public NewsAdapter(Context context, List<News> list) {
		this.mInfater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInfater.inflate(R.layout.item_list_news_01, null);
		}
		RoundedImageView ivImage = Ex.Android(mContext).getViewHolder(convertView, R.id.iln_iv_image);
		TextView tvTtitle = Ex.Android(mContext).getViewHolder(convertView, R.id.iln_tv_title);
		TextView tvLook = Ex.Android(mContext).getViewHolder(convertView, R.id.iln_tv_look);
		
		final News news = mList.get(position);
		tvTtitle.setText(news.NewsTitle);
		// Concatenating with an empty string turns the numeric count into text. Passing an int to
		// setText would instead be read as a string resource id.
		tvLook.setText(news.BrowseCount+"");
		
		String tmpTag = news.ImageUrl;
		ivImage.setTag(tmpTag);
		if (!StringUtils.isEmpty(tmpTag)) {
			ImageLoaderUtil.displayImageByUrl(ivImage, tmpTag);
		} else {
			ivImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_image));
		}
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed when mContext is not an Activity,
				// such as an application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("web_id",news.NewsId);
				// web_id carries the NewsId, and web_type is fixed at 1 for every news row.
				intent.putExtra("web_type",1);
				Ex.Activity(mContext).start(intent);
			}
		});
		return convertView;
	}

	/**
	 * Merges by NewsId in O(n·m) time. For example, held A,B plus incoming B with count 9 and C
	 * leaves A,B,C, with B's count now 9. Because mList grows during the loop, a duplicate id
	 * later in the incoming list updates the entry just appended instead of adding it twice.
	 * Nothing is redrawn here, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<News> list) {
		for( int i = 0 ;i<list.size();i++){
			News iNews = list.get(i);
			boolean isRel = false;
			for(int j= 0;j<mList.size();j++){
				News jNews = mList.get(j);
				if(iNews.NewsId.equals(jNews.NewsId)){
					jNews.BrowseCount = iNews.BrowseCount;
					isRel = true;
					break;
				}
			}
			if(isRel == false){
				mList.add(list.get(i));
			}
		}
		
	}
	
}
