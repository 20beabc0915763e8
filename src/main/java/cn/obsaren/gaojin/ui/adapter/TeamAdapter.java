/*
 * Shows a list of TeamInfo records as list rows, one row per record in list order. The constructor
 * keeps the caller's list and context, and getView inflates the entre_team layout only when no
 * recycled row is passed in. It then fills the row's head image and its name, position and remark
 * text from the record at that position.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.TeamInfo;

import com.ex.lib.ext.utils.ImageLoaderUtil;
import com.obsaren.chuangxiangjia.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TeamAdapter extends BaseAdapter {

	private LayoutInflater mInfater;
	private Context mContext;
	private List<TeamInfo> mlist;

	public TeamAdapter(Context context, List<TeamInfo> list) {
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
		if (convertView == null) {
			convertView = mInfater.inflate(R.layout.entre_team, null);
		}
		final ImageView headImage = convertView.findViewById(R.id.headImage);
		final TextView teamLoadName = convertView.findViewById(R.id.teamLoadName);
		final TextView teamLoadAdr = convertView.findViewById(R.id.teamLoadAdr);
		final TextView teamLoadDesc = convertView.findViewById(R.id.teamLoadDesc);
		
		TeamInfo it = mlist.get(position);
		String temUrl = it.HeadImgUrl;
		// A non-empty URL is loaded through ImageLoaderUtil. A null or empty URL falls back to the
		// bundled default image, which also replaces any picture a recycled row still shows from
		// an earlier record.
		if(!StringUtils.isEmpty(temUrl)){
			ImageLoaderUtil.displayImageByUrl(headImage, temUrl, 5);
		}else{
			headImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_image));
		}
		
		
		teamLoadName.setText(it.Name);
		teamLoadAdr.setText(it.Position);
		teamLoadDesc.setText(it.VipRemark);

		return convertView;
	}

}
