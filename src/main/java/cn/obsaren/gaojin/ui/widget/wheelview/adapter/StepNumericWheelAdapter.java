/*
 * Wheel adapter whose items are evenly spaced integers from zero: item i shows i times the step,
 * optionally through a format string, with an optional label appended. Item count and step are
 * fixed at construction. getItem inflates or reuses a view, fills its text view from getItemText,
 * and styles it only when the default text view resource is used.
 */
package cn.obsaren.gaojin.ui.widget.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class StepNumericWheelAdapter extends AbstractWheelTextAdapter {
	
	private static final int DEFAULT_STEP = 5;
	public  static final int DEFAULT_STEP_NUM = 12;

    /** The number of items */
    private int stepNumValue;

    /** The step between item values */
    private int stepValue;

    /** The format string */
    private String format;
    
    private String label;

    public StepNumericWheelAdapter(Context context) {
        // Defaults give 12 items, 0 through 55 in steps of 5.
        this(context, DEFAULT_STEP_NUM, DEFAULT_STEP);
    }
    
    public StepNumericWheelAdapter(Context context, int stepNumValue, int stepValue) {
        this(context, stepNumValue, stepValue, null);
    }

    public StepNumericWheelAdapter(Context context,
    		int stepNumValue, int stepValue, String format) {
        super(context);
        
        this.stepNumValue = stepNumValue;
        this.stepValue = stepValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An out-of-range index yields null, which getItem turns into empty text.
        if (index >= 0 && index < getItemsCount()) {
        	int vlaue = index * stepValue;
        	
            if (format != null) {
            	// For example, format "%02d" with index 1 and step 5 gives "05".
            	return String.format(format, vlaue);
            } else {
            	return Integer.toString(vlaue);
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return stepNumValue;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
    	View view = null;
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                convertView = getView(itemResourceId, parent);
            }
            TextView textView = getTextView(convertView, itemTextResourceId);
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                // The label is appended after formatting, so item 3 with step 5 and label "min"
                // reads "15min".
                textView.setText(label != null ? text+label : text);
                
                if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                    configureTextView(textView);
                }
            }
            view = convertView;
        }
        // Null when the index lies outside 0 to count minus one.
        return view;
    }

	public void setLabel(String label) {
		this.label = label;
	}
}
