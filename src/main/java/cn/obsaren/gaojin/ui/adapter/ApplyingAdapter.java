/*
 * Binds a list of ApplyBean entries to rows of the apply_ing layout for an ApplyingFragemnt, and
 * reuses each inflated row through a ViewHolder kept in the row's tag. Each row shows an avatar, a
 * name and a company. It also shows up to three industry labels and up to three round labels, each
 * set split from a comma-separated string. Two buttons call back into the fragment's agree method
 * with the row's VipId and either "1" or "2". The list is held by reference, so the caller owns it
 * and must notify the adapter after changing it.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.ApplyBean;
import cn.obsaren.gaojin.ui.main.ApplyingFragemnt;

import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ApplyingAdapter extends BaseAdapter {
	private LayoutInflater mInfater;

	private ApplyingFragemnt mFragment;
	private List<ApplyBean> mlist;

	/**
	 * The inflater comes from the fragment's activity, so the fragment must be attached when the
	 * adapter is built.
	 */
	public ApplyingAdapter(ApplyingFragemnt f, List<ApplyBean> list) {
		this.mInfater = LayoutInflater.from(f.getActivity());
		this.mFragment = f;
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
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in a holder stored as the view's tag. Otherwise the cached holder is
		// reused, which skips every findViewById lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInfater.inflate(R.layout.apply_ing, null);
			holder.iv = convertView.findViewById(R.id.image);
			holder.text1 = convertView.findViewById(R.id.text1);
			holder.text2 = convertView.findViewById(R.id.text2);
			holder.text3 = convertView.findViewById(R.id.text3);
			holder.text4 = convertView.findViewById(R.id.text4);
			holder.text5 = convertView.findViewById(R.id.text5);
			holder.text6 = convertView.findViewById(R.id.text6);
			holder.text7 = convertView.findViewById(R.id.text7);
			holder.text8 = convertView.findViewById(R.id.text8);
			holder.text9 = convertView.findViewById(R.id.text9);
			holder.text10 = convertView.findViewById(R.id.text10);
			holder.text11 = convertView.findViewById(R.id.text11);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ApplyBean ab = mlist.get(position);
		String tmpTag = ab.HeadImgUrl;
		// The tag was just set to this same URL, so the condition comes down to whether the URL is
		// non-empty. An empty or null URL clears the image so that a recycled row does not keep
		// the previous avatar.
		holder.iv.setTag(tmpTag);
		if (holder.iv.getTag() != null
				&& holder.iv.getTag().equals(tmpTag)
				&& !StringUtils.isEmpty(tmpTag)) {
			ImageLoaderUtil.displayImageByUrl(holder.iv, tmpTag);
		} else {
			holder.iv.setImageDrawable(null);
		}
		holder.text1.setText(ab.VipName);
		holder.text2.setText(ab.Company);

		// Industries arrive as one comma-separated string. For example, "A,B" splits into two
		// parts, which shows text3 and text4 and hides text5. An empty string still splits into
		// one empty part, so text3 shows blank.
		String[] xings = ab.IndustryName.split(",");
		if (xings.length == 1) {
			holder.text3.setVisibility(View.VISIBLE);
			holder.text4.setVisibility(View.GONE);
			holder.text5.setVisibility(View.GONE);
			holder.text3.setText(xings[0]);
		}

		else if (xings.length == 2) {
			holder.text3.setVisibility(View.VISIBLE);
			holder.text4.setVisibility(View.VISIBLE);
			holder.text5.setVisibility(View.GONE);
			holder.text3.setText(xings[0]);
			holder.text4.setText(xings[1]);
		} else if (xings.length == 3) {
			holder.text3.setVisibility(View.VISIBLE);
			holder.text4.setVisibility(View.VISIBLE);
			holder.text5.setVisibility(View.VISIBLE);
			holder.text3.setText(xings[0]);
			holder.text4.setText(xings[1]);
			holder.text5.setText(xings[2]);
		}

		// Rounds follow the same one-to-three layout in text7 to text9.
		String[] rounds = ab.RoundName.split(",");
		if (rounds.length == 1) {
			holder.text7.setVisibility(View.VISIBLE);
			holder.text8.setVisibility(View.GONE);
			holder.text9.setVisibility(View.GONE);
			holder.text7.setText(rounds[0]);
		} else if (rounds.length == 2) {
			holder.text7.setVisibility(View.VISIBLE);
			holder.text8.setVisibility(View.VISIBLE);
			holder.text9.setVisibility(View.GONE);
			holder.text7.setText(rounds[0]);
			holder.text8.setText(rounds[1]);
		} else if (rounds.length == 3) {
			holder.text7.setVisibility(View.VISIBLE);
			holder.text8.setVisibility(View.VISIBLE);
			holder.text9.setVisibility(View.VISIBLE);
			holder.text7.setText(rounds[0]);
			holder.text8.setText(rounds[1]);
			holder.text9.setText(rounds[2]);
		}

		// VipId is copied into a final local so each click listener captures this row's value.
		// Every bind replaces both listeners, so a recycled row never acts on an earlier item.
		final String vipid = ab.VipId;
		holder.text10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons call agree, and only the second argument differs: "1" here and "2"
				// below.
				mFragment.agree(vipid, "1");
			}
		});
		holder.text11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFragment.agree(vipid, "2");
			}
		});

		return convertView;
	}

	/**
	 * Holds references to one row's child views, so rebinding reads fields instead of searching
	 * the view tree.
	 */
	public final class ViewHolder {
		public ImageView iv;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public TextView text5;
		public TextView text6;
		public TextView text7;
		public TextView text8;
		public TextView text9;
		public TextView text10;
		public TextView text11;
	}
}
