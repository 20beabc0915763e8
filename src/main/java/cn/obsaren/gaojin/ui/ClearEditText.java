/*
 * Keeps the right compound drawable from the layout and shows or removes it as the text changes. A
 * touch released over that drawable clears the text.
 */
package cn.obsaren.gaojin.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText whose right-hand clear icon shows while it holds text; a tap on it empties the field.
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable; its bounds are set once because setCompoundDrawables
		// draws with the bounds a drawable already has.
		mClear = getCompoundDrawables()[2];
		if (mClear != null) {
			mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		}
		addTextChangedListener(this);
		showClear(false);
	}

	private void showClear(boolean show) {
		Drawable[] drawables = getCompoundDrawables();
		// The other three drawables are passed back unchanged, so only the right one is toggled.
		setCompoundDrawables(drawables[0], drawables[1], show ? mClear : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release counts when it falls past width minus total right padding: with width 600 and
		// padding 80, it acts on x above 520.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Emptying the text fires onTextChanged with length 0, which hides the icon.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// TextView calls this during its own construction too, before mClear is read.
		if (mClear != null) {
			showClear(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
