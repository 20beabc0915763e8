/*
 * Builds the views that WheelView asks for, one per row, leaving subclasses to supply the item
 * count and getItemText. getItem and getEmptyItem share getView and getTextView, so one item
 * layout serves both filled and blank rows. Observers registered by the wheels are kept in a list
 * and told of changes through notifyDataChangedEvent.
 */
package cn.obsaren.gaojin.ui.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel adapters whose items are texts: each item is either a plain TextView made
 * here (itemResourceId -1) or a layout holding the TextView itemTextResourceId.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** The item is a plain TextView created by the adapter */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
	/**
	 * 0 means the item view is itself the TextView.
	 */
	protected int itemTextResourceId;
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/** The text of the item at index, or null when there is none. */
	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out of range gives null; WheelView then shows a blank TextView.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		TextView textView = getTextView(convertView, itemTextResourceId);
		if (textView != null) {
			CharSequence text = getItemText(index);
			// Null text becomes empty rather than leaving earlier text on the view.
			textView.setText(text == null ? "" : text);
			// Only the adapter's own TextViews are styled; an inflated layout keeps its own look.
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				configureTextView(textView);
			}
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(itemResourceId, parent);
		}
		// An inflated layout that is not a TextView is returned blank as inflated.
		if (convertView instanceof TextView) {
			((TextView) convertView).setText("");
			configureTextView((TextView) convertView);
		}
		return convertView;
	}

	/** Styles the adapter's own item TextViews: centred, one line, dark text. */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		view.setGravity(Gravity.CENTER);
		// The size is in sp and the padding below in raw pixels.
		view.setTextSize(18);
		view.setLines(1);
		view.setPadding(0, 8, 0, 8);
	}

	/** The TextView of an item: the item itself, or its child textResource. */
	protected TextView getTextView(View view, int textResource) {
		if (textResource == 0 && view instanceof TextView) {
			return (TextView) view;
		}
		// Resource 0 on a view that is not a TextView gives null, and getItem then sets no text.
		return textResource != 0 ? (TextView) view.findViewById(textResource) : null;
	}

	/** A new item view: a plain TextView for -1, else the layout resource inflated. */
	protected View getView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		}
		// Resource 0 gives no view; getItem then returns null and the wheel falls back to a blank
		// TextView.
		return resource == 0 ? null : inflater.inflate(resource, parent, false);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the wheels showing this adapter that its items changed. */
	public void notifyDataChangedEvent() {
		// Iterates over a copy so an observer may unregister during onChanged without breaking the
		// loop.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
