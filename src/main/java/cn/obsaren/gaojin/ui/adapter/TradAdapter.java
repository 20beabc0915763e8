/*
 * Shows a list of tradInfo records as list rows with round time, round name, amount, valuation and
 * investor. getView reuses a recycled row when one is passed, otherwise inflates entre_trad, and
 * then writes each field of the record at that position. A small marker view is styled so that
 * only the first row stands out.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.obsaren.gaojin.entry.tradInfo;

import com.obsaren.chuangxiangjia.R;

import java.util.List;

public class TradAdapter extends BaseAdapter {

	private LayoutInflater mInfater;
	private Context mContext;
	private List<tradInfo> mlist;

	public TradAdapter(Context context, List<tradInfo> list) {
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
			convertView = mInfater.inflate(R.layout.entre_trad, null);
		}
		final TextView trad_time = convertView.findViewById(R.id.trad_time);
		final TextView trad_name = convertView.findViewById(R.id.trad_name);
		final TextView trad_money = convertView.findViewById(R.id.trad_money);
		final TextView trad_money_about = convertView.findViewById(R.id.trad_money_about);
		final TextView trad_company = convertView.findViewById(R.id.trad_company);
		
		final TextView yuan  = convertView.findViewById(R.id.yuan);
		
		tradInfo ti = mlist.get(position);
		trad_time.setText(ti.RoundTime);
		trad_name.setText(ti.RoundName);
		// Appending an empty string turns the field into text, so setText receives a CharSequence
		// rather than a number.
		trad_money.setText(ti.FinancingAmount+"");
		trad_money_about.setText(ti.FinancingValuation+"");
		trad_company.setText(ti.Investor);
		
		// Position 0 gets red_yuan and every other row gets gray_yuan. Both branches set a
		// background because a recycled row may still carry the red one from position 0.
		if(position == 0){
			yuan.setBackground(convertView.getResources().getDrawable(R.drawable.red_yuan));
		}else{
			yuan.setBackground(convertView.getResources().getDrawable(R.drawable.gray_yuan));
		}
		
		return convertView;
	}

}
