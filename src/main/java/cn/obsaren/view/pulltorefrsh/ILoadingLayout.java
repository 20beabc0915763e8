/*
 * Configures what a loading layout displays: the labels for its pull, release, refreshing and
 * last-updated states, its loading drawable, and its text typeface.
 */
package cn.obsaren.view.pulltorefrsh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 设置加载布局的文字、图标和字体
 */
public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);

	void setLoadingDrawable(Drawable imageDrawable);

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setTextTypeface(Typeface tf);

}
