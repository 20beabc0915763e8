/*
 * Renders QueryInfo search results as rows with a name, a course name, a job text and a head
 * image. setData grows the list with entries whose VIPID is not yet present, leaving existing
 * entries as they are.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.QueryInfo;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QueryResultAdapter extends BaseAdapter {

	private static final String TAG = QueryResultAdapter.class.getSimpleName();

	private LayoutInflater mInfater;

	private Context mContext;

	private List<QueryInfo> mList;

	public QueryResultAdapter(Context context, List<QueryInfo> list) {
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
		return mList == null ? 0 : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInfater
					.inflate(R.layout.item_list_query_result, null);
		}

		ImageView ivIcon = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ilqr_iv_icon);
		TextView tvName = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ilqr_tv_name);
		TextView tvClass = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ilqr_tv_class);
		TextView tvJob = Ex.Android(mContext).getViewHolder(convertView,
				R.id.ilqr_tv_job);

		QueryInfo result = mList.get(position);
		tvName.setText(result.getVipName());
		tvClass.setText(result.getCourseInfoName());
		tvJob.setText(result.getCol11());		
		String tmpTag = result.getHeadImgUrl();
		// A null URL leaves the tag unchanged; the old tag never equals null, so the check below
		// starts no load.
		if (tmpTag != null){
			ivIcon.setTag(tmpTag);
		}
		// The default image is set before any load, so a recycled row does not keep showing the
		// previous person's picture.
		ivIcon.setImageResource(R.drawable.default_image);
		if (ivIcon.getTag()!=null&& ivIcon.getTag().equals(tmpTag)
				&& !StringUtils.isEmpty(tmpTag)) {
			ImageLoaderUtil.displayImageByUrl(ivIcon, tmpTag);
		}

		return convertView;
	}

	/**
	 * Appends each incoming item whose VIPID matches none in mList, keeping incoming order, and
	 * does not notify the view. mList grows during the loop, so duplicates within one batch
	 * collapse: [A, A] added to an empty list leaves a single A. The cost is incoming count times
	 * existing count comparisons.
	 */
	public void setData(List list) {
		List<QueryInfo> tempList = list;
		for (int i = 0; i < tempList.size(); i++) {
			//从后台获取到的最新对象
			QueryInfo iInfo = tempList.get(i);
			boolean isRel = false;
			//遍历已存在的客户列表
			for (int j = 0; j < mList.size(); j++) {
				QueryInfo result = mList.get(j);
				if (iInfo.getVIPID().equals(result.getVIPID())) {
					isRel = true;
					break;
				}
			}
			if (!isRel) {
				mList.add((QueryInfo)list.get(i));
			}
		}
	}

}
