/*
 * Builds a five-wheel picker from wheel_datetime_picker and reads the choice back as text. The
 * constructor gives each wheel its adapter and a starting item taken from the current time. A
 * shared listener on the year and month wheels resizes the day wheel's RangeAdapter to that
 * month's length. selectedDatePicker turns each wheel's current item text back into a number and
 * formats them.
 */
package cn.obsaren.gaojin.ui.widget.wheelview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.obsaren.gaojin.ui.widget.wheelview.adapter.AbstractWheelTextAdapter;
import cn.obsaren.gaojin.ui.widget.wheelview.adapter.StepNumericWheelAdapter;

import com.obsaren.chuangxiangjia.R;

import java.util.Calendar;

/**
 * Date and time picker (wheel_datetime_picker): year, month, day, hour and minute wheels, the
 * minutes in steps of five. It starts at the present moment; the day wheel follows the month.
 */
public class DateTimePickWheelView {
	private static final int YEARS = 10;
	private View view;
	private WheelView year, month, day, hour, min;
	private int startYear;
	private RangeAdapter days;

	public DateTimePickWheelView(Activity activity) {
		view = activity.getLayoutInflater().inflate(R.layout.wheel_datetime_picker, null);
		Calendar now = Calendar.getInstance();
		startYear = now.get(Calendar.YEAR);
		// Sized for the current month; the listener below resizes it when year or month changes.
		days = new RangeAdapter(activity, 1, now.getActualMaximum(Calendar.DAY_OF_MONTH), "日");
		StepNumericWheelAdapter hours = new StepNumericWheelAdapter(activity, 24, 1, "%02d");
		hours.setLabel("时");
		StepNumericWheelAdapter minutes = new StepNumericWheelAdapter(activity, 12, 5, "%02d");
		minutes.setLabel("分");
		// Ten years from this one, not cyclic and starting at index 0, so earlier years can't be
		// picked.
		year = wheel(R.id.year, new RangeAdapter(activity, startYear, YEARS, "年"), 0, false);
		// Calendar months count from 0, matching the index of each shown month.
		month = wheel(R.id.month, new RangeAdapter(activity, 1, 12, "月"), now.get(Calendar.MONTH), true);
		// The day index is the day of month minus one, since the range starts at 1.
		day = wheel(R.id.day, days, now.get(Calendar.DAY_OF_MONTH) - 1, true);
		hour = wheel(R.id.hour, hours, now.get(Calendar.HOUR_OF_DAY), true);
		// Minutes map to steps of five, rounding down: minute 37 gives index 7.
		min = wheel(R.id.min, minutes, now.get(Calendar.MINUTE) / 5, true);
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// clear() then the 1st of the picked month makes getActualMaximum give that
				// month's length. February gives 28 or 29 depending on the year, which is why the
				// year wheel shares this listener.
				Calendar firstDay = Calendar.getInstance();
				firstDay.clear();
				firstDay.set(startYear + year.getCurrentItem(), month.getCurrentItem(), 1);
				days.count = firstDay.getActualMaximum(Calendar.DAY_OF_MONTH);
				days.notifyDataChangedEvent();
			}
		};
		year.addChangingListener(monthChanged);
		month.addChangingListener(monthChanged);
	}

	private WheelView wheel(int id, AbstractWheelTextAdapter adapter, int current, boolean cyclic) {
		WheelView wheel = view.findViewById(id);
		wheel.setCyclic(cyclic);
		wheel.setViewAdapter(adapter);
		wheel.setCurrentItem(current);
		return wheel;
	}

	public View getView() {
		return view;
	}

	/** The picked moment as "yyyy-MM-dd HH:mm". */
	public String selectedDatePicker() {
		return String.format("%d-%02d-%02d %02d:%02d", value(year), value(month), value(day), value(hour), value(min));
	}

	private static int value(WheelView wheel) {
		// Parses the adapter's item text; for RangeAdapter that is the bare number, because the
		// label is added only to the shown view.
		return Integer.parseInt(((AbstractWheelTextAdapter) wheel.getViewAdapter()).getItemText(wheel.getCurrentItem())
				.toString());
	}

	/** count numbers from first, each followed by label. */
	private static class RangeAdapter extends AbstractWheelTextAdapter {
		private int first, count;
		private String label;

		RangeAdapter(Context context, int first, int count, String label) {
			super(context);
			this.first = first;
			this.count = count;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			return count;
		}

		@Override
		public CharSequence getItemText(int index) {
			// Indexes outside the range give null.
			return index >= 0 && index < count ? String.valueOf(first + index) : null;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			View item = super.getItem(index, convertView, parent);
			if (item != null) {
				// Appends the label after the number in the displayed item only.
				getTextView(item, itemTextResourceId).append(label);
			}
			return item;
		}
	}
}
