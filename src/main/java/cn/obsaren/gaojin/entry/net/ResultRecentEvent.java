/*
 * Adds the total page count to the fields of ActionListBean.
 */
package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.ActionListBean;

/** One page of the events of a type. */
public class ResultRecentEvent extends ActionListBean {
	public int PageCount;
}
