package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper that reads the Industrydt array into a list of RoundBean entries.
 */
public class IntrusyListBean {
	@SerializedName("Industrydt")
	public List<RoundBean> Industrydt;
}
