/*
 * Shows SMoneyBean amounts as radio buttons in a grid and keeps the checked state per position in
 * the static stautas map. getBackValue returns the amouentVlaue of the checked position, or ""
 * when none is checked. The selection is recomputed at the end of every getView, so backValue
 * follows a click only after the notifyDataSetChanged it triggers has rebound a row.
 */
package cn.obsaren.gaojin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import cn.obsaren.gaojin.entry.SMoneyBean;

import com.obsaren.chuangxiangjia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMoneyAdapter extends BaseAdapter {
    private LayoutInflater mInfater;
    private Context mContext;
    private List<SMoneyBean> mlist;
    /**
     * Rewritten on each getView from the map and then used to derive backValue.
     */
    private int selectedIndex = -1;
    private String backValue = "";
    /**
     * Static, so the screen can reset it; a new adapter starts it empty. Keys are positions.
     */
    public static Map<Integer, Boolean> stautas = new HashMap<Integer, Boolean>();

    public SMoneyAdapter(Context context, List<SMoneyBean> list) {
        mInfater = LayoutInflater.from(context);
        mContext = context;
        mlist = list;
        stautas.clear();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolderrs holder;
        if (convertView == null) {
            holder = new ViewHolderrs();
            convertView = mInfater.inflate(R.layout.grid_simple, null);
            holder.rb = convertView.findViewById(R.id.rb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderrs) convertView.getTag();
        }
        holder.rb.setText(mlist.get(position).amouentText);
        holder.rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every known key is set to false before this position is stored, which keeps at
                // most one true entry in the map.
                for (Integer key : stautas.keySet()) {
                    stautas.put(key, false);
                }
                stautas.put(position, holder.rb.isChecked());
                SMoneyAdapter.this.notifyDataSetChanged();
            }
        });
        boolean res;
        // A position missing from the map is entered as false, so after binding the map holds an
        // entry for every position shown so far.
        if (stautas.get(position) == null || stautas.get(position) != true) {
            res = false;
            stautas.put(position, false);
        } else
            res = true;
        holder.rb.setChecked(res);
        //循环遍历选中的RadioButton的key值，得到该选中的项
        selectedIndex = -1;
        for (Integer key : stautas.keySet()) {
            boolean checked = stautas.get(key);
            if (checked)
                selectedIndex = key;
        }
        // If position 2 is the true entry, backValue becomes mlist.get(2).amouentVlaue.
        if (selectedIndex != -1) {
            backValue = mlist.get(selectedIndex).amouentVlaue;
        } else {
            backValue = "";
        }
        return convertView;
    }

    public String getBackValue() {
        return backValue;
    }

    public final class ViewHolderrs {
        public RadioButton rb;
    }
}
