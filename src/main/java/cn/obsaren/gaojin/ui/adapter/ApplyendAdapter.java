/*
 * Shows a list of ApplyBean entries; each row has an avatar, a name, a company, up to three
 * industry tags, up to three round tags and a status label. getView inflates a row only when no
 * recycled view is offered. It keeps that row's child views in a ViewHolder stored as the row's
 * tag, so later calls skip the lookups. Comma-separated IndustryName and RoundName values are
 * split and spread across fixed text views, with the unused ones hidden.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.ApplyBean;

import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ApplyendAdapter extends BaseAdapter {
	private LayoutInflater mInfater;
	private Context mContext;
	private List<ApplyBean> mlist;

	public ApplyendAdapter(Context context, List<ApplyBean> list) {
		this.mInfater = LayoutInflater.from(context);
		this.mContext = context;
		this.mlist = list;

	}

	@Override
	public int getCount() {

		return mlist.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInfater.inflate(R.layout.apply_end, null);
			holder.iv = convertView.findViewById(R.id.image);
			
			holder.text1 = convertView.findViewById(R.id.text1);
			holder.text_status = convertView.findViewById(R.id.text_status);
			holder.text2 = convertView.findViewById(R.id.text2);
			holder.text3 = convertView.findViewById(R.id.text3);
			holder.text4 = convertView.findViewById(R.id.text4);
			holder.text5 = convertView.findViewById(R.id.text5);
			holder.text6 = convertView.findViewById(R.id.text6);
			holder.text7 = convertView.findViewById(R.id.text7);
			holder.text8 = convertView.findViewById(R.id.text8);
			holder.text9 = convertView.findViewById(R.id.text9);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder that was set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		ApplyBean ab = mlist.get(position);

		String tmpTag = ab.HeadImgUrl;
		holder.iv.setTag(tmpTag);
		// The tag was just set to tmpTag, so the image loads exactly when the URL is non-empty;
		// otherwise the recycled row's old image is cleared.
		if (holder.iv.getTag() != null && holder.iv.getTag().equals(tmpTag)
				&& !StringUtils.isEmpty(tmpTag)) {
			ImageLoaderUtil.displayImageByUrl(holder.iv, tmpTag);

		} else {
			holder.iv.setImageDrawable(null);
		}
		holder.text1.setText(ab.VipName);
		holder.text2.setText(ab.Company);
		// split drops trailing empty parts, so "A,B" and "A,B," both give two tags: text3 "A",
		// text4 "B", text5 hidden; an empty string still gives one empty tag, and more than three
		// parts change none of these views.
		String[] xings = ab.IndustryName.split(",");
		if (xings.length == 1) {
			holder.text3.setVisibility(View.VISIBLE);
			holder.text4.setVisibility(View.GONE);
			holder.text5.setVisibility(View.GONE);
			holder.text3.setText(xings[0]);
		}else if (xings.length == 2){
			holder.text3.setVisibility(View.VISIBLE);
			holder.text4.setVisibility(View.VISIBLE);
			holder.text5.setVisibility(View.GONE);
			
			holder.text3.setText(xings[0]);
			holder.text4.setText(xings[1]);
		}else if (xings.length == 3){
			holder.text3.setVisibility(View.VISIBLE);
			holder.text4.setVisibility(View.VISIBLE);
			holder.text5.setVisibility(View.VISIBLE);
			
			holder.text3.setText(xings[0]);
			holder.text4.setText(xings[1]);
			holder.text5.setText(xings[2]);
		}
	
		// RoundName fills text7 to text9 in the same way; with more than three parts these views
		// keep what the recycled row showed.
		String[] rounds = ab.RoundName.split(",");
		if (rounds.length == 1) {
			holder.text7.setVisibility(View.VISIBLE);
			holder.text8.setVisibility(View.GONE);
			holder.text9.setVisibility(View.GONE);
			holder.text7.setText(rounds[0]);
		}else if (rounds.length == 2){
			holder.text7.setVisibility(View.VISIBLE);
			holder.text8.setVisibility(View.VISIBLE);
			holder.text9.setVisibility(View.GONE);
				
			holder.text7.setText(rounds[0]);
			holder.text8.setText(rounds[1]);

		}else if (rounds.length == 3){
			holder.text7.setVisibility(View.VISIBLE);
			holder.text8.setVisibility(View.VISIBLE);
			holder.text9.setVisibility(View.VISIBLE);
				
			holder.text7.setText(rounds[0]);
			holder.text8.setText(rounds[1]);
			holder.text9.setText(rounds[2]);
		}
	
		int status = ab.BPstatus;
		// 0, 1 and 2 map to pending, approved and rejected; any other value keeps the label the
		// recycled row had.
		if (status == 0) {
			holder.text_status.setText("申请中");
		}else if(status==1) {
			holder.text_status.setText("已通过");
		}else if(status==2) {
			holder.text_status.setText("已拒绝");
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so that findViewById runs only once per inflated row.
	 */
	public final class ViewHolder {

		public ImageView iv;
		public TextView  text_status;

		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public TextView text5;
		public TextView text6;
		public TextView text7;
		public TextView text8;
		public TextView text9;

	}

}
