/*
 * Holds the total page count beside one page of Credits rows.
 */
package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.Credits;

import java.util.List;

/** One page of the recent reviews (news items). */
public class ResultReviewEvent {
	public int PageCount;
	public List<Credits> NewsList;
}
