/*
 * Holds the total page count beside the rows of one page.
 */
package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.BaseEvent;

import java.util.List;

/** One page of the user's favourite events. */
public class ResultCollectEvent {
	public int PageCount;
	public List<BaseEvent> BookMarkList;
}
