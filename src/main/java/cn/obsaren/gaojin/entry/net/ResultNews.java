package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.News;

import java.util.List;

/** One page of a news type's news. */
public class ResultNews {
	public int PageCount;
	public List<News> NewsList;
}
