/*
 * The SerializedName reads the BookMarkList key into NewsList, so the field keeps its news-list
 * name while holding bookmark rows.
 */
package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.News;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of the user's favourite news; the bookmark call answers them under BookMarkList. */
public class ResultCollectNews {
	public int PageCount;
	@SerializedName("BookMarkList")
	public List<News> NewsList;
}
