/*
 * Wraps the "NewsTypeList" array into NewsType objects; if the response omits the key the list
 * stays null, so check before iterating.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻栏目的Bean类
 * 
 */
public class NewsTypeBean {

	@SerializedName("NewsTypeList")
	public List<NewsType> NewsTypeList;

	public List<NewsType> getNewsTypeList() {
		return NewsTypeList;
	}

	public void setNewsTypeList(List<NewsType> newsTypeList) {
		NewsTypeList = newsTypeList;
	}

}
