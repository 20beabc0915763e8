/*
 * The queryList key of the reply is read into a list of QueryItem options.
 */
package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.QueryItem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The options of one member-query picker (GetDataCollList).
 */
public class ResultQuery {
	@SerializedName("queryList")
	public List<QueryItem> queryList;
}
