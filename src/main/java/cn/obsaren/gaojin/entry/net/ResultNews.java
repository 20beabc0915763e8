/*
 * Adds the total page count to the fields of NewsPopBean.
 */
package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.NewsPopBean;

/** One page of a news type's news. */
public class ResultNews extends NewsPopBean {
	public int PageCount;
}
