/*
 * Wraps the "NewsList" array so Gson builds a list of News; a missing key leaves the list null,
 * not empty.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsPopBean {

	@SerializedName("NewsList")
	public List<News> NewsList;

	public List<News> getNewsList() {
		return NewsList;
	}

	public void setNewsList(List<News> newsList) {
		NewsList = newsList;
	}
}
