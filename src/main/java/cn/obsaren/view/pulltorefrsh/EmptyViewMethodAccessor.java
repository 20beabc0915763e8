/*
 * Exposes two ways to attach an empty view: a public setter and an internal one.
 */
package cn.obsaren.view.pulltorefrsh;

import android.view.View;

/**
 * 定义一个方法来设置空视图,封装setEmptyView()和setEmptyViewInternal()
 *
 */
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
}
