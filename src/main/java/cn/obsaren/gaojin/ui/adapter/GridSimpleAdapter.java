/*
 * Shows a list of RoundBean options as RadioButtons in a grid and allows one choice across all
 * rows. The staus map records each position's checked state. A click clears every entry, stores
 * the clicked position's state and redraws the grid. Each getView pass then recomputes
 * selectedIndex and selectedValue from the map. get returns the last value computed there, so it
 * reflects a click only after the rows have been bound again.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import cn.obsaren.gaojin.entry.RoundBean;

import com.obsaren.chuangxiangjia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridSimpleAdapter extends BaseAdapter {
	/**
	 * Maps position to checked state. Entries are added as rows are bound, so positions that have
	 * never been shown are absent.
	 */
	private Map<Integer, Boolean> staus = new HashMap<Integer, Boolean>();
	
	private int selectedIndex=-1;
	
	private String selectedValue = "";
	
	private LayoutInflater mInfater;
	@SuppressWarnings("unused")
	private Context mContext;
	private List<RoundBean> mlist; 

	public GridSimpleAdapter(Context context,
			List<RoundBean> list) {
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolders holder;
		if (convertView == null) {
			holder = new ViewHolders();
			convertView = mInfater.inflate(R.layout.grid_simple, null);
			holder.rb = convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolders) convertView.getTag();
		}
		holder.rb.setText(mlist.get(position).OptionText);
		
		
		
		holder.rb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only keys already in the map are cleared. That covers every bound row because
				// getView inserts false for each new position.
				for(Integer key : staus.keySet()){
					staus.put(key,false);
				}
				// The button's own checked state after the tap becomes this position's entry.
				// notifyDataSetChanged then rebinds every row from the map, so other rows show
				// unchecked.
				staus.put(position,holder.rb.isChecked() );
				notifyDataSetChanged();
				
			}
		});
		boolean res = false;
		if(staus.get(position )==null|| staus.get(position) == false){
			res = false;
			staus.put(position , false)	;
		}else {
			res = true;

		}
		boolean checked;
		holder.rb.setChecked(res);
		// selectedIndex ends on the last true key. If no entry is true, it keeps its previous value.
		for(int key :staus.keySet())
		{
			 checked= staus.get(key) ;
			 if(checked ){
				 selectedIndex = key;
			 }
		}
		
		// selectedIndex stays -1 until some option is checked, and selectedValue stays the empty
		// string until then.
		if(selectedIndex != -1)
		selectedValue = mlist.get(selectedIndex).OptionValue +"";
		Log.d("TAG", "bbb"+selectedValue);
		return convertView;
	}
	public String get(){
		return selectedValue;
	}
	public final class ViewHolders {
		
		public RadioButton rb ;
	}
}
