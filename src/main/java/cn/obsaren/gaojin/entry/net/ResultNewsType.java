package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.NewsType;

import java.util.List;

/** The news types. */
public class ResultNewsType {
	public List<NewsType> NewsTypeList;
}
