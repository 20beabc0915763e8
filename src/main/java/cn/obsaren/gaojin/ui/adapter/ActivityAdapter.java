/*
 * Shows a list of BaseEvent items as event rows and opens the web page for a row's EventID when it
 * is tapped. getView fills a recycled or newly inflated row from the event at that position.
 * setData merges fresh events into the same list that getView reads from. That list is the
 * reference the caller passed in, so merges change the caller's list too.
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

import cn.obsaren.gaojin.entry.BaseEvent;
import cn.obsaren.gaojin.ui.RoundedImageView;
import cn.obsaren.gaojin.ui.pub.WebActivity;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ActivityAdapter extends BaseAdapter  {
	
	private final static String TAG = ActivityAdapter .class.getSimpleName();
	private LayoutInflater mInflater;
	private Context mContext;
	private SubActivityAdapter mSubAdapter;
	private List mList;
	private int mType;		//0 新活动  1 已经结束
	
	public static final int ACTIVITY_TYPE_NEW=0;
	public static final int ACTIVITY_TYPE_OLD=1;
	

	public ActivityAdapter(Context context,List<BaseEvent> list,int type) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
		mType=type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is offered; otherwise the old row is refilled
		// below.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_list_activity_01,
					null);
		}
		
		final BaseEvent activity = (BaseEvent) mList.get(position);
		TextView ila_tv_title = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_tv_title);
		TextView ila_tv_organize = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_tv_organize);
		TextView ila_tv_time = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_tv_time);
		TextView ila_tv_location = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_tv_location);
		TextView ila_tv_type = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_tv_type);
		TextView ila_tv_baoming_num = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_tv_baoming_num);
		TextView ila_tv_xingqu_num = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_tv_xingqu_num);
		RoundedImageView ila_iv_image = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_iv_image);
		ImageView ila_iv_status = Ex.Android(mContext).getViewHolder(convertView, R.id.ila_iv_status);
		
		ila_tv_title.setText(activity.Title);
		ila_tv_organize.setText(activity.Sponsor);
		ila_tv_time.setText(activity.BeginTime);
		ila_tv_location.setText(activity.Address);
		ila_tv_type.setText(activity.TypeTitle);
		// Shows the larger of SignUpCount and BeginPersonCount: 3 sign-ups against 10 shows "10",
		// and 12 against 10 shows "12".
		ila_tv_baoming_num.setText(activity.SignUpCount >= activity.BeginPersonCount?activity.SignUpCount+"":activity.BeginPersonCount+"");
		ila_tv_xingqu_num.setText(activity.BrowseCount+"");
		String tmpTag = activity.ImageURL;
		// The URL is kept as the view's tag; an empty URL gets the default image, so a recycled
		// row does not keep an older picture.
		ila_iv_image.setTag(tmpTag);
		if (StringUtils.isEmpty(tmpTag)) {
			ila_iv_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_image));
		} else {
			ImageLoaderUtil.displayImageByUrl(ila_iv_image, tmpTag);
		}
			
		// The listener is replaced on every call and captures this position's event, so a recycled
		// row opens the event it now shows; FLAG_ACTIVITY_NEW_TASK lets the start work from a
		// context that is not an Activity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("web_id", activity.EventID);
				intent.putExtra("web_type", 0);
				Ex.Activity(mContext).start(intent);
			}
		});

		return convertView;
	}
	/**
	 * Merges by EventID: a matching held event only gets its BrowseCount and SignUpCount updated,
	 * and an unmatched one is appended. With [A, B] held and [B', C] given, B takes the counts of
	 * B' and the list becomes [A, B, C]; an id repeated in the input is appended once and then
	 * updated by its repeat.
	 */
	public void setData(List list){
		List<BaseEvent> tempList =list;
		for(int i=0;i<tempList.size();i++){
			BaseEvent iEvent= tempList.get(i);
			boolean isRel=false;
			for(int j=0;j<mList.size();j++){
				BaseEvent jEvent= (BaseEvent) mList.get(j);
				if(iEvent.EventID.equals(jEvent.EventID)){
					jEvent.BrowseCount=iEvent.BrowseCount; //浏览
					jEvent.SignUpCount=iEvent.SignUpCount; //报名
					isRel=true;
					break;
				}
			}
			if(!isRel){ //无数据 放在最后
				mList.add(list.get(i));
			}
		}
	}
	
	
}
