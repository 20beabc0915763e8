/*
 * Builds the shared title bar by inflating public_title into itself. Its three texts change
 * through the setters, and getBack and getExt hand the views to a screen that needs more. Without
 * other setup, tapping the back text finishes the hosting activity.
 */
package cn.obsaren.gaojin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsaren.chuangxiangjia.R;

/**
 * The screens' title bar (public_title): a back control that closes the screen, the title and an
 * optional action on the right.
 */
public class GJTtitleBar extends RelativeLayout {
	private TextView mBack;
	private TextView mTitle;
	private TextView mExt;

	public GJTtitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attached to this layout, so the views can be found on it right after.
		LayoutInflater.from(context).inflate(R.layout.public_title, this, true);
		mBack = findViewById(R.id.pub_tv_back);
		mTitle = findViewById(R.id.pub_tv_title);
		mExt = findViewById(R.id.pub_tv_ext);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an activity context can be finished; otherwise the tap does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setBack(String text, boolean show) {
		mBack.setText(text);
		// INVISIBLE rather than GONE keeps the view's space in the layout while it is hidden.
		mBack.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	public void setTitle(String title, boolean show) {
		mTitle.setText(title);
		mTitle.setVisibility(show ? VISIBLE : INVISIBLE);
	}

	public void setExt(String text, boolean show, OnClickListener listener) {
		mExt.setText(text);
		mExt.setVisibility(show ? VISIBLE : INVISIBLE);
		// Each call replaces the right-hand listener, and passing null removes it.
		mExt.setOnClickListener(listener);
	}

	public TextView getExt() {
		return mExt;
	}

	public View getBack() {
		return mBack;
	}
}
