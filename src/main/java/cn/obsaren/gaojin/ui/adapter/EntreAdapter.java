/*
 * Lists project entries, filling each row from one CompanyInfoBean: a logo loaded from its URL or
 * a default drawable, four text fields, and the comma-separated industry names spread over three
 * tag views. Rows are recycled, so every view is set again on each bind. A tap on a row starts the
 * detail screen with the entry's PoineeringId in a Bundle.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.CompanyInfoBean;
import cn.obsaren.gaojin.ui.StringUtils;
import cn.obsaren.gaojin.ui.main.EntrepreneursDetailActivity;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

/**
 * The founders' projects: logo, title, city, round, up to three industries and the remark. A tap
 * opens the project's detail with its PoineeringId.
 */
public class EntreAdapter extends BaseAdapter {
	private LayoutInflater mInfater;
	private Context mContext;
	private List<CompanyInfoBean> mlist;

	public EntreAdapter(Context context, List<CompanyInfoBean> list) {
		mInfater = LayoutInflater.from(context);
		mContext = context;
		mlist = list;
	}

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
		if (convertView == null) {
			convertView = mInfater.inflate(R.layout.entrepreneurs, null);
		}
		final CompanyInfoBean cf = mlist.get(position);
		ImageView iv = convertView.findViewById(R.id.image);
		// A null or empty URL sets the default drawable, which also replaces the logo a recycled
		// row showed for its previous entry.
		if (StringUtils.isEmpty(cf.imgUrl)) {
			iv.setImageResource(R.drawable.default_image);
		} else {
			ImageLoaderUtil.displayImageByUrl(iv, cf.imgUrl, 5);
		}
		((TextView) convertView.findViewById(R.id.text1)).setText(cf.Title);
		((TextView) convertView.findViewById(R.id.text2)).setText(cf.City);
		((TextView) convertView.findViewById(R.id.text3)).setText(cf.RoundName);
		((TextView) convertView.findViewById(R.id.text7)).setText(cf.Remark);
		// A null name gives no tags, and "A,B" gives two. Extra parts are dropped: "A,B,C,D" shows
		// only A, B and C.
		String[] ss = cf.IndustryName == null ? new String[0] : cf.IndustryName.split(",");
		int[] ids = { R.id.text4, R.id.text5, R.id.text6 };
		for (int i = 0; i < ids.length; i++) {
			TextView tv = convertView.findViewById(ids[i]);
			// Visibility and text are both reset for all three views, so a recycled row loses tags
			// left from its previous entry; with two names, text6 is hidden.
			tv.setVisibility(i < ss.length ? View.VISIBLE : View.GONE);
			tv.setText(i < ss.length ? ss[i] : "");
		}
		// The listener is replaced on every bind, and the final cf ties the tap to the entry bound
		// last.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("PoineeringId", cf.PoineeringId);
				Ex.Activity(mContext).start(EntrepreneursDetailActivity.class, bundle);
			}
		});
		return convertView;
	}
}
