/*
 * Lists projects held as CompanyInfoBean in rows of the myproject layout for a MyProjectActivity.
 * Each row shows an image, title, city, round, remark, up to three industry tags, and a status
 * badge whose colours depend on Status. Two buttons act only when Status is 1: one opens
 * ApplyListActivity for the project's PoineeringId, and the other calls the activity's
 * roadApplying with the title and start time. Otherwise each button shows a short toast. Tapping
 * elsewhere on the row opens EntrepreneursDetailActivity with the same PoineeringId.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obsaren.gaojin.entry.CompanyInfoBean;
import cn.obsaren.gaojin.ui.main.ApplyListActivity;
import cn.obsaren.gaojin.ui.main.EntrepreneursDetailActivity;
import cn.obsaren.gaojin.ui.main.MyProjectActivity;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.ex.lib.ext.widget.AutoScaleTextView;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyProjectAdapter extends BaseAdapter {
	private LayoutInflater mInfater;

	/**
	 * Kept as the concrete activity type because the road-show button calls its roadApplying
	 * method. It also supplies resources and starts the other screens.
	 */
	private MyProjectActivity mContext;
	private List<CompanyInfoBean> mlist;
	
	
	
	public MyProjectAdapter(MyProjectActivity context,
			List<CompanyInfoBean> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInfater.inflate(R.layout.myproject, null);
			holder.iv = convertView.findViewById(R.id.image);
			holder.text1 = convertView.findViewById(R.id.text1);
			holder.text2 = convertView.findViewById(R.id.text2);
			holder.text3 = convertView.findViewById(R.id.text3);
			// These casts require the views at text4 to text6 in the layout to be
			// AutoScaleTextView, or the first inflate fails with ClassCastException.
			holder.text4 = (AutoScaleTextView) convertView
					.findViewById(R.id.text4);
			holder.text5 = (AutoScaleTextView) convertView
					.findViewById(R.id.text5);
			holder.text6 = (AutoScaleTextView) convertView
					.findViewById(R.id.text6);
			holder.text7 = convertView.findViewById(R.id.text7);
			holder.text_status = convertView.findViewById(R.id.text_status);
			holder.text10 = convertView.findViewById(R.id.text10);
			holder.text11 = convertView.findViewById(R.id.text11);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CompanyInfoBean cf = mlist.get(position);
		// The badge and both buttons are made visible again on every bind, because a recycled row
		// may have had them hidden by an earlier item with Status 0.
		holder.text_status.setVisibility(View.VISIBLE);
		String tmpTag = cf.imgUrl;
		holder.iv.setTag(tmpTag);
		// A row with a URL loads its image through ImageLoaderUtil. An empty or null URL falls
		// back to default_image, so a recycled row never keeps an earlier picture.
		if (!StringUtils.isEmpty(tmpTag)) {
			ImageLoaderUtil.displayImageByUrl(holder.iv, tmpTag, 5);
		} else {
			holder.iv.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.default_image));
		}

		// Industry tags use the same split rule: "A,B,C" fills text4 to text6, while one or two
		// parts hide the unused tags.
		String[] ss = cf.IndustryName.split(",");
		if (ss.length == 1) {
			holder.text4.setVisibility(View.VISIBLE);
			holder.text4.setText(ss[0]);
			holder.text5.setVisibility(View.GONE);
			holder.text6.setVisibility(View.GONE);
		} else if (ss.length == 2) {
			holder.text4.setVisibility(View.VISIBLE);
			holder.text4.setText(ss[0]);
			holder.text5.setVisibility(View.VISIBLE);
			holder.text5.setText(ss[1]);
			holder.text6.setVisibility(View.GONE);
		} else if (ss.length == 3) {
			holder.text4.setVisibility(View.VISIBLE);
			holder.text4.setText(ss[0]);
			holder.text5.setVisibility(View.VISIBLE);
			holder.text5.setText(ss[1]);
			holder.text6.setVisibility(View.VISIBLE);
			holder.text6.setText(ss[2]);
		}

		holder.text1.setText(cf.Title);
		holder.text2.setText(cf.City);
		holder.text3.setText(cf.RoundName);

		holder.text7.setText(cf.Remark);
		holder.text10.setVisibility(View.VISIBLE);
		holder.text11.setVisibility(View.VISIBLE);
		// Status chooses the badge style, and 0 also hides both buttons. With Status 2 the buttons
		// stay visible but only toast, because both click handlers require Status 1. The badge
		// text itself comes from CaseStatus, not Status.
		if (cf.Status == 0) {
			holder.text_status.setBackground(mContext.getResources().getDrawable(R.drawable.check_status1));
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.checkstatustext1));
			holder.text10.setVisibility(View.GONE);
			holder.text11.setVisibility(View.GONE);
		} else if (cf.Status == 1) {
			holder.text_status.setBackground(mContext.getResources().getDrawable(R.drawable.check_status2));
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.checkstatustext2));
		} else if (cf.Status == 2) {
			holder.text_status.setBackground(mContext.getResources().getDrawable(R.drawable.check_status3));
			holder.text_status.setTextColor(mContext.getResources().getColor(R.color.checkstatustext3));
		}
		holder.text_status.setText(cf.CaseStatus);
		holder.text10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Status is read from the bean at click time, not at bind time. The project id is
				// passed under the extra key "PoineeringId", which must match what the applicant
				// list screen reads.
				if (cf.Status == 1) {
					Intent intent = new Intent(mContext, ApplyListActivity.class);
					intent.putExtra("PoineeringId", cf.PoineeringId);
					Ex.Activity(mContext).start(intent);
				} else {
					Toast.makeText(mContext, "审核通过才能查看申请人员", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		holder.text11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cf.Status == 1) {
					// Delegates the road-show request to the activity with the project's title and
					// start time.
					mContext.roadApplying(cf.Title,cf.StartTime);
				} else {
					Toast.makeText(mContext, "审核通过才能申请路演", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		// The whole row is clickable, but the two button views have their own listeners, so taps
		// on them do not reach this one.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("PoineeringId", cf.PoineeringId);
				Ex.Activity(mContext)
						.start(EntrepreneursDetailActivity.class, bundle);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView iv;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text_status;
		public AutoScaleTextView text4;
		public AutoScaleTextView text5;
		public AutoScaleTextView text6;
		public TextView text7;
		public TextView text10;
		public TextView text11;
	}

}
